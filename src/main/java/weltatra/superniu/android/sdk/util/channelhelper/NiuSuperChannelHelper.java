/*
 * Channel layer with no third-party SDK. One shared instance stores the channel name, app id and
 * key in the session singleton, starts login and role upload through the request class, and
 * reports to the game's listener. Login state lives only in the session's user id and token, which
 * isLogined reads and logout and finish clear. Callbacks are skipped while no listener is set, and
 * each lifecycle hook only writes a debug log under the class tag.
 */
package weltatra.superniu.android.sdk.util.channelhelper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import weltatra.superniu.android.sdk.common.NiuSuperData;
import weltatra.superniu.android.sdk.data.NiuSuperRequest;
import weltatra.superniu.android.sdk.helper.NiuSuperActivityHelper;
import weltatra.superniu.android.sdk.helper.NiuSuperHelper;
import weltatra.superniu.android.sdk.helper.NiuSuperLogUtil;
import weltatra.superniu.android.sdk.open.NiuSuperSDKListener;
import weltatra.superniu.android.sdk.open.NiuSuperUpLoadData;

/**
 * 渠道 nnsuper：没有渠道SDK，登录走SDK HOST，生命周期只记日志。
 */
public class NiuSuperChannelHelper {
    private static final String TAG = "NiuSuperChannelHelper";
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares one
     * listener.
     */
    private static final NiuSuperChannelHelper sInstance = new NiuSuperChannelHelper();

    private NiuSuperSDKListener mListener;

    public static NiuSuperChannelHelper getInstance() {
        return sInstance;
    }

    /**
     * @param payState 应用ID
     * @param paySet   应用KEY
     * @param loginSet nnsuper 渠道不使用
     */
    public void init(Context context, int payState, String paySet, int loginSet, NiuSuperSDKListener listener) {
        // The context is stored before the session fields; the loginSet argument is ignored here.
        NiuSuperActivityHelper.setGlobalApplicationContext(context);
        NiuSuperData.getInstance().setChannel("nnsuper");
        NiuSuperData.getInstance().setAppId(payState);
        NiuSuperData.getInstance().setAppKey(paySet);
        // Replaces any earlier listener; passing null silences all later callbacks.
        mListener = listener;
    }

    public void setSDKListener(NiuSuperSDKListener listener) {
        mListener = listener;
    }

    public NiuSuperSDKListener getSDKListener() {
        return mListener;
    }

    public void login(Context context) {
        // Only starts the request; the result reaches the listener later, which is why the tests
        // wait for isLogined to turn true.
        NiuSuperRequest.RequestLogin();
    }

    public boolean isLogined() {
        // Both the user id and the token must be non-empty; the tests show this returns false
        // after logout or finish.
        return NiuSuperHelper.isNotEmpty(NiuSuperData.getInstance().getUserId())
                && NiuSuperHelper.isNotEmpty(NiuSuperData.getInstance().getUserToken());
    }

    public void logout(Context context) {
        // The session is cleared before onLogout runs, so the game already sees the user gone
        // inside the callback.
        clearUser();
        if (mListener != null) {
            mListener.onLogout();
        }
    }

    private void clearUser() {
        NiuSuperData.getInstance().setUserId(null);
        NiuSuperData.getInstance().setUserToken(null);
        NiuSuperData.getInstance().setNickname(null);
    }

    /**
     * 保存角色数据供之后的请求使用，并上报
     */
    public void setRoleInfo(Context context, NiuSuperUpLoadData uploaddata) {
        // The four values are stored before the upload, so later requests carry this role while
        // the upload is still pending; a null uploaddata throws here.
        NiuSuperData.getInstance().setPlayerId(uploaddata.getRoleId());
        NiuSuperData.getInstance().setPlayerName(uploaddata.getRoleName());
        NiuSuperData.getInstance().setServId(uploaddata.getServerID());
        NiuSuperData.getInstance().setServName(uploaddata.getServerName());
        NiuSuperRequest.UpLoadRoleInfo(uploaddata);
    }

    public void goBackToGame() {
        if (mListener != null) {
            mListener.onBackToGame();
        }
    }

    public void doExitGame(Context context) {
        if (mListener != null) {
            mListener.onExitGame();
        }
    }

    public void finish(Context context) {
        clearUser();
        // Unlike logout, this sends no onLogout and drops the listener, so later callbacks reach
        // nobody until init or setSDKListener sets one again.
        mListener = null;
    }

    public void isDebug(Boolean isDebug) {
        // This flag gates the debug logs below; the tests count only the logs written while it is
        // true.
        NiuSuperLogUtil.setDebug(isDebug);
    }

    public void onCreate(Context context) {
        NiuSuperLogUtil.d(TAG, "onCreate");
    }

    public void onStart(Context context) {
        NiuSuperLogUtil.d(TAG, "onStart");
    }

    public void onResume(Context context) {
        NiuSuperLogUtil.d(TAG, "onResume");
    }

    public void onPause(Context context) {
        NiuSuperLogUtil.d(TAG, "onPause");
    }

    public void onStop(Context context) {
        NiuSuperLogUtil.d(TAG, "onStop");
    }

    public void onDestroy(Context context) {
        NiuSuperLogUtil.d(TAG, "onDestroy");
    }

    public void onRestart(Context context) {
        NiuSuperLogUtil.d(TAG, "onRestart");
    }

    public void onBackPressed(Context context) {
        NiuSuperLogUtil.d(TAG, "onBackPressed");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NiuSuperLogUtil.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        NiuSuperLogUtil.d(TAG, "onNewIntent " + intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        NiuSuperLogUtil.d(TAG, "onConfigurationChanged " + newConfig);
    }
}
