/*
 * Base WebChromeClient that only keeps the hosting activity in a final field for subclasses to
 * use.
 */
package weltatra.superniu.android.sdk.util;

import android.app.Activity;
import android.webkit.WebChromeClient;

public class NiuSuperCommonWebChromeClient extends WebChromeClient {
    protected final Activity mActivity;

    public NiuSuperCommonWebChromeClient(Activity activity) {
        mActivity = activity;
    }
}
