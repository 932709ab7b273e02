/*
 * Plain holder for one role's data, filled by the game through setters and handed to the SDK's
 * role upload. Every field is a String that starts as null, with no checks or defaults, so unset
 * values travel as null. The channel helper's setRoleInfo copies the role id, role name, server id
 * and server name into the shared session data, then uploads the whole object. The tests fill only
 * those four.
 */
package weltatra.superniu.android.sdk.open;

/**
 * 游戏上报的角色数据。
 */
public class NiuSuperUpLoadData {
    private String uploadType;
    private String userID;
    /**
     * setRoleInfo stores this as the session's player id and roleName as the player name, so a
     * null here is stored as null.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleCTime;
    private String roleLevelMTime;
    private String power;
    /**
     * setRoleInfo copies this and serverName into the session's server id and name; the remaining
     * fields go only into the upload.
     */
    private String serverID;
    private String serverName;
    private String partyName;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;

    public String getUploadType() { return uploadType; }
    public void setUploadType(String uploadType) { this.uploadType = uploadType; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getRoleCTime() { return roleCTime; }
    public void setRoleCTime(String roleCTime) { this.roleCTime = roleCTime; }
    public String getRoleLevelMTime() { return roleLevelMTime; }
    public void setRoleLevelMTime(String roleLevelMTime) { this.roleLevelMTime = roleLevelMTime; }
    public String getPower() { return power; }
    public void setPower(String power) { this.power = power; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getPartyName() { return partyName; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public String getGuildId() { return guildId; }
    public void setGuildId(String guildId) { this.guildId = guildId; }
    public String getGuildName() { return guildName; }
    public void setGuildName(String guildName) { this.guildName = guildName; }
    public String getGuildLevel() { return guildLevel; }
    public void setGuildLevel(String guildLevel) { this.guildLevel = guildLevel; }
    public String getGuildLeader() { return guildLeader; }
    public void setGuildLeader(String guildLeader) { this.guildLeader = guildLeader; }
}
