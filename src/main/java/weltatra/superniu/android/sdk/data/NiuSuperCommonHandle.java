/*
 * Main-thread handler that lets background work show a toast, open a waiting dialog and close it,
 * while every other message code goes to the screen's HandleMessage. The dialog is kept in one
 * field, so the open and close messages must go to the same instance.
 */
package weltatra.superniu.android.sdk.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import weltatra.superniu.android.sdk.helper.NiuSuperActivityHelper;

/**
 * 主线程Handler：101 提示 msg.obj，102 显示等待框，103/104 关闭等待框，其余交给 HandleMessage。
 */
public class NiuSuperCommonHandle extends Handler {
    public interface HandleMessage {
        void doHandleMessage(Message msg);
    }

    private final Activity mActivity;
    private final HandleMessage mHandleMessage;
    private ProgressDialog mWaitDialog;

    public NiuSuperCommonHandle(Activity activity, HandleMessage handleMessage) {
        // Always uses the main looper, since Toast and ProgressDialog have to be used on the UI
        // thread.
        super(Looper.getMainLooper());
        mActivity = activity;
        mHandleMessage = handleMessage;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                NiuSuperActivityHelper.showToast((String) msg.obj);
                break;
            case 102:
                // A second 102 while a dialog is showing is ignored, so repeated requests never
                // stack dialogs.
                if (mWaitDialog == null) {
                    mWaitDialog = ProgressDialog.show(mActivity, null, "请稍候…");
                }
                break;
            case 103:
            case 104:
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                    // Clearing the field lets a later 102 open a new dialog.
                    mWaitDialog = null;
                }
                break;
            default:
                mHandleMessage.doHandleMessage(msg);
                break;
        }
    }
}
