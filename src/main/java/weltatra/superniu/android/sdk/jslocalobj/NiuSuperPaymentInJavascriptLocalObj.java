/*
 * The object given to the voucher page's scripts. Its two annotated methods are the only ones
 * scripts can call, and each one forwards to the callback passed in. The WebView calls them on its
 * own background thread, not the UI thread.
 */
package weltatra.superniu.android.sdk.jslocalobj;

import android.webkit.JavascriptInterface;

/**
 * 代金充值页面的 nsdk_obj 对象。
 */
public class NiuSuperPaymentInJavascriptLocalObj {
    public interface NiuSuperPaymentInJavascriptCallback {
        void onpay(String jsonStringParam);

        void closeweb();
    }

    private final NiuSuperPaymentInJavascriptCallback mCallback;

    public NiuSuperPaymentInJavascriptLocalObj(NiuSuperPaymentInJavascriptCallback callback) {
        mCallback = callback;
    }

    @JavascriptInterface
    public void onpay(String jsonStringParam) {
        mCallback.onpay(jsonStringParam);
    }

    @JavascriptInterface
    public void closeweb() {
        mCallback.closeweb();
    }
}
