/*
 * Builds the SDK's device description from the SDK version, the Android release and the model,
 * once as a User-Agent value and once as name=value pairs. Version 1.2, Android 9 and model X give
 * NiuSuperSDK/1.2 (Android 9; X) and sdk_version=1.2&os_version=9&model=X.
 */
package weltatra.superniu.android.sdk.helper;

import android.os.Build;

import weltatra.superniu.android.sdk.open.WeltatraSuper;

/**
 * SDK请求的设备标识：User-Agent头，及拼在签名参数后的同样信息。
 */
public class HeaderHelper {
    public static String getUserAgent() {
        return String.format("NiuSuperSDK/%s (Android %s; %s)",
                WeltatraSuper.getInstance().getSdkVersion(), Build.VERSION.RELEASE, Build.MODEL);
    }

    public static String getUserAgentParams() {
        return String.format("sdk_version=%s&os_version=%s&model=%s",
                WeltatraSuper.getInstance().getSdkVersion(), Build.VERSION.RELEASE, Build.MODEL);
    }
}
