/*
 * Keeps the three hosts in one shared instance and builds each endpoint by concatenating a host
 * with a fixed path at call time. The four SDK endpoints use gameSDKHost and the two upload
 * endpoints use gameINSHost. A host must therefore be set before its getters are called, because
 * an unset host is concatenated as the text null. A host value H gives H/sdk/login, and a trailing
 * slash on H would double the slash.
 */
package weltatra.superniu.android.sdk.common;

/**
 * 三个HOST（SDK主HOST、容灾HOST、数据采集HOST）及由它们拼出的接口地址。
 */
public class NiuSuperURLControl {
    private static final NiuSuperURLControl sInstance = new NiuSuperURLControl();

    private String gameSDKHost;
    private String gameSDKRHost;
    private String gameINSHost;

    public static NiuSuperURLControl getInstance() {
        return sInstance;
    }

    public String getGameSDKHost() { return gameSDKHost; }
    public void setGameSDKHost(String gameSDKHost) { this.gameSDKHost = gameSDKHost; }
    public String getGameSDKRHost() { return gameSDKRHost; }
    public void setGameSDKRHost(String gameSDKRHost) { this.gameSDKRHost = gameSDKRHost; }
    public String getGameINSHost() { return gameINSHost; }
    public void setGameINSHost(String gameINSHost) { this.gameINSHost = gameINSHost; }

    /** 代金充值页面 */
    public String getVoucherApi() { return gameSDKHost + "/sdk/voucher"; }
    /** 订单信息 */
    public String getOrderinfoApi() { return gameSDKHost + "/sdk/orderinfo"; }
    /** 代金券开关 */
    public String getVoucherSwitchApi() { return gameSDKHost + "/sdk/voucherswitch"; }
    /** 登录 */
    public String getLoginApi() { return gameSDKHost + "/sdk/login"; }
    /** 设备信息上报 */
    public String getDeviceInfoApi() { return gameINSHost + "/ins/device"; }
    /** 角色信息上报 */
    public String getRoleInfoApi() { return gameINSHost + "/ins/role"; }
}
