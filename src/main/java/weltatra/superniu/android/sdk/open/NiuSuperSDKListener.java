/*
 * Callbacks the SDK makes into the game; the channel helper skips each call while no listener is
 * set.
 */
package weltatra.superniu.android.sdk.open;

/**
 * 游戏实现的回调接口，每个方法对应SDK报告的一种结果。
 */
public interface NiuSuperSDKListener {
    void onLoginSuccess(String userId, String userToken);

    void onLoginFailed(String message);

    void onLogout();

    void onExitGame();

    /** 用户从支付界面返回游戏 */
    void onBackToGame();

    /** 直接下单成功 */
    void onOrderCreated(String orderId);
}
