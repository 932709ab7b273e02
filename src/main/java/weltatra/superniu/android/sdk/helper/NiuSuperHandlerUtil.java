/*
 * Sends a message with a code, an optional arg1 and an object to a handler, taking it from the
 * message pool through obtainMessage. arg2 is always 0, and arg1 is 0 unless given.
 */
package weltatra.superniu.android.sdk.helper;

import android.os.Handler;

public class NiuSuperHandlerUtil {
    public static void sendMessage(Handler handler, int what) {
        sendMessage(handler, what, 0, null);
    }

    public static void sendMessage(Handler handler, int what, Object obj) {
        sendMessage(handler, what, 0, obj);
    }

    public static void sendMessage(Handler handler, int what, int arg1, Object obj) {
        handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
    }
}
