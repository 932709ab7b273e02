/*
 * Shows a dialog with an icon, title and message; its single button has a null listener, so it
 * only dismisses the dialog.
 */
package weltatra.superniu.android.sdk.third.alipay;

import android.app.Activity;
import android.app.AlertDialog;

public class BaseHelper {
    public static void showDialog(Activity activity, String title, String message, int iconResId) {
        new AlertDialog.Builder(activity).setIcon(iconResId).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null).show();
    }
}
