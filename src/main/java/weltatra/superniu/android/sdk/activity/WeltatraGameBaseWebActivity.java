/*
 * Base for SDK screens that host one WebView. A subclass inflates its layout and then calls init,
 * which finds the WebView with id mWebView_niusuper_payment. getWebView returns null until that
 * has happened. Subclasses supply the WebViewClient and the refresh logic.
 */
package weltatra.superniu.android.sdk.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import weltatra.superniu.android.sdk.helper.HeaderHelper;
import weltatra.superniu.android.sdk.helper.NiuSuperActivityHelper;

/**
 * 含一个WebView的SDK界面基类。
 */
public abstract class WeltatraGameBaseWebActivity extends Activity {
    private WebView mWebView;

    /**
     * Must run after setContentView, because findViewById finds nothing before the layout is
     * inflated.
     */
    protected void init() {
        mWebView = findViewById(NiuSuperActivityHelper.getIdResId("mWebView_niusuper_payment"));
    }

    protected WebView getWebView() {
        return mWebView;
    }

    /**
     * SDK的请求头
     */
    protected Map<String, String> getHeader() {
        // A new map on each call, so callers may add headers without affecting later requests.
        Map<String, String> header = new HashMap<String, String>();
        header.put("User-Agent", HeaderHelper.getUserAgent());
        return header;
    }

    protected abstract WebViewClient createWebViewClient();

    protected abstract void refreshWebView();
}
