/*
 * Holds the SDK's runtime values in one instance shared by every caller in the process. Login and
 * the voucher switch request write the user ID, token, nickname and the two voucher flags into it
 * from main-thread callbacks. The request builders read the app ID, app key, channel, player and
 * server fields from it when they form parameters and signatures. The fields are plain, with no
 * locking or volatile. Until they are set, strings are null, appId is 0 and both flags are false.
 */
package weltatra.superniu.android.sdk.common;

/**
 * SDK运行期数据，进程内单例。
 */
public class NiuSuperData {
    /**
     * Created at class load, so getInstance never returns null and needs no synchronization.
     */
    private static final NiuSuperData sInstance = new NiuSuperData();

    private String package_name;
    private String channel;
    private String subChannel;
    /**
     * Set by RequestVoucher from the server's open field, where 1 means true.
     */
    private boolean openVoucher;
    /**
     * Set from the server's show field in the same way, and stays false if that request never
     * succeeds.
     */
    private boolean showVoucher;
    private String payExpandData;
    private int appId;
    /**
     * Used in the MD5 request signatures and, through its MD5 digest, as the AES key in
     * NiuSuperEncryptHelper.
     */
    private String appKey;
    /**
     * Filled only after a successful login. Before that, the request builders send it as an empty
     * string through nonNull.
     */
    private String userId;
    private String userToken;
    private String nickname;
    private String playerId;
    private String playerName;
    private String servId;
    private String servName;

    public static NiuSuperData getInstance() {
        return sInstance;
    }

    public String getPackage_name() { return package_name; }
    public void setPackage_name(String package_name) { this.package_name = package_name; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getSubChannel() { return subChannel; }
    public void setSubChannel(String subChannel) { this.subChannel = subChannel; }
    public boolean isOpenVoucher() { return openVoucher; }
    public void setOpenVoucher(boolean openVoucher) { this.openVoucher = openVoucher; }
    public boolean isShowVoucher() { return showVoucher; }
    public void setShowVoucher(boolean showVoucher) { this.showVoucher = showVoucher; }
    public String getPayExpandData() { return payExpandData; }
    public void setPayExpandData(String payExpandData) { this.payExpandData = payExpandData; }
    public int getAppId() { return appId; }
    public void setAppId(int appId) { this.appId = appId; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserToken() { return userToken; }
    public void setUserToken(String userToken) { this.userToken = userToken; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getPlayerId() { return playerId; }
    public void setPlayerId(String playerId) { this.playerId = playerId; }
    public String getPlayerName() { return playerName; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }
    public String getServId() { return servId; }
    public void setServId(String servId) { this.servId = servId; }
    public String getServName() { return servName; }
    public void setServName(String servName) { this.servName = servName; }
}
