/*
 * Static access to the application Context, which the rest of the SDK uses for toasts, resource
 * lookup, preferences and Wi-Fi info. setGlobalApplicationContext must run before any of those,
 * because they use the stored context and fail while it is null. The meta-data readers take their
 * own Context and work before that call.
 */
package weltatra.superniu.android.sdk.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 读取应用的META数据和资源，弹出提示。渠道初始化时保存应用的Context。
 */
public class NiuSuperActivityHelper {
    private static Context sApplicationContext;

    public static void setGlobalApplicationContext(Context context) {
        // Stores the application context rather than the one passed in, so an activity given here
        // is not held after it finishes.
        sApplicationContext = context.getApplicationContext();
    }

    public static Context getGlobalApplicationContext() {
        return sApplicationContext;
    }

    public static String getMetaTDCHANNEL(Context context) {
        return getMetaData(context, "TDCHANNEL");
    }

    public static String getMetaSDKHost(Context context) {
        return getMetaData(context, "NIUSUPER_SDK_HOST");
    }

    public static String getMetaRHSDKHost(Context context) {
        return getMetaData(context, "NIUSUPER_RSDK_HOST");
    }

    public static String getMetaINShost(Context context) {
        return getMetaData(context, "NIUSUPER_INS_HOST");
    }

    /**
     * Returns null when the package is not found, the application has no meta-data or the key is
     * absent. Other values are turned into text with toString, so a numeric entry comes back as
     * its digits.
     */
    private static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void showToast(String msg) {
        Toast.makeText(sApplicationContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        showToast(sApplicationContext.getString(resId));
    }

    public static int getLayoutResId(String name) {
        return getResId(name, "layout");
    }

    public static int getIdResId(String name) {
        return getResId(name, "id");
    }

    public static int getStringResId(String name) {
        return getResId(name, "string");
    }

    /**
     * Resources are looked up by name at run time. getIdentifier returns 0 when nothing matches,
     * and the caller then fails when it uses 0 as a layout or view id.
     */
    private static int getResId(String name, String type) {
        return sApplicationContext.getResources().getIdentifier(name, type, sApplicationContext.getPackageName());
    }

    public static String getMacAddress() {
        WifiInfo info = ((WifiManager) sApplicationContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // Returns an empty string when no connection info is available and otherwise passes on the
        // address the platform reports.
        return info == null ? "" : info.getMacAddress();
    }
}
