/*
 * Payment parameters held in plain fields with public accessors. The class is Serializable, so it
 * can go into a Bundle or Intent extra. RequestOrderID reads only the amount, goods count,
 * multiple, goods code and CP order from it, and takes role and server values from NiuSuperData
 * instead.
 */
package weltatra.superniu.android.sdk.open;

import java.io.Serializable;

/**
 * 支付参数，payAmount 以分为单位。
 */
public class NiuSuperPayParams implements Serializable {
    private String gameName;
    private String userId;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int restCoinNum;
    private String serverId;
    private String serverName;
    private String currencyName;
    /**
     * Sent as goodsid in the order payload.
     */
    private String goodCode;
    /**
     * A double in fen that RequestOrderID divides by 100, so 600 fen is sent as 6.0 and 650 as
     * 6.5.
     */
    private double payAmount;
    private int goodCount;
    private int goodMultiple;
    /**
     * Sent as cp_order_id. RequestOrderID formats it directly without nonNull, so a null value
     * appears as the text null.
     */
    private String payCPOrder;
    private String orderDesc;
    /**
     * RequestOrderID does not read this field; it sends payexpanddata from NiuSuperData.
     */
    private String payExpandData;

    public String getGameName() { return gameName; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public int getRestCoinNum() { return restCoinNum; }
    public void setRestCoinNum(int restCoinNum) { this.restCoinNum = restCoinNum; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getCurrencyName() { return currencyName; }
    public void setCurrencyName(String currencyName) { this.currencyName = currencyName; }
    public String getGoodCode() { return goodCode; }
    public void setGoodCode(String goodCode) { this.goodCode = goodCode; }
    public double getPayAmount() { return payAmount; }
    public void setPayAmount(double payAmount) { this.payAmount = payAmount; }
    public int getGoodCount() { return goodCount; }
    public void setGoodCount(int goodCount) { this.goodCount = goodCount; }
    public int getGoodMultiple() { return goodMultiple; }
    public void setGoodMultiple(int goodMultiple) { this.goodMultiple = goodMultiple; }
    public String getPayCPOrder() { return payCPOrder; }
    public void setPayCPOrder(String payCPOrder) { this.payCPOrder = payCPOrder; }
    public String getOrderDesc() { return orderDesc; }
    public void setOrderDesc(String orderDesc) { this.orderDesc = orderDesc; }
    public String getPayExpandData() { return payExpandData; }
    public void setPayExpandData(String payExpandData) { this.payExpandData = payExpandData; }
}
