/*
 * Logs through android.util.Log only while the static flag is on. The flag starts false, so
 * nothing is written until setDebug(true) is called.
 */
package weltatra.superniu.android.sdk.helper;

import android.util.Log;

/**
 * 日志，仅在调试开关打开时输出。
 */
public class NiuSuperLogUtil {
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }
}
