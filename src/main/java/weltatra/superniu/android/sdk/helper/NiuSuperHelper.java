/*
 * Static helpers that check for null and empty text, give the current time in seconds and look up
 * a drawable by name. isEmpty treats both null and "" as empty.
 */
package weltatra.superniu.android.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

public class NiuSuperHelper {
    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /** 当前UNIX时间（秒） */
    public static String getUnixDate() {
        // Integer division drops the milliseconds, so 1700000000999 ms gives 1700000000.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static int getImageResId(Context context, String packageName, String name) {
        // Returns 0 when the given package has no drawable of that name.
        return context.getResources().getIdentifier(name, "drawable", packageName);
    }
}
