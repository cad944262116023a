/*
 * A plain mutable holder for one game-currency event of a role: time, role id, name, level, server
 * id, amount and an extra string. GameMethodInterface passes it to gainGameCoin and
 * consumeGameCoin. It has no validation and no logic beyond getters, setters and toString.
 */
package mobi.zendanix.integrate.game;

public class GameCoinInfo {

    // 获取游戏币的时间
    private long coinTime;

    // 角色ID
    private String roleId;

    // 游戏币数量
    private int coinNumber;

    // 角色名
    private String roleName;

    // 角色等级
    private String roleLevel;

    // 服务器ID
    private String serverId;

    // 额外字段
    private String extStr;

    /**
     * The time is stored as a long, exactly as given. No unit or range is enforced, and it is 0
     * until set.
     */
    public long getCoinTime() {
        return coinTime;
    }

    public void setCoinTime(long coinTime) {
        this.coinTime = coinTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * An int with no sign or range check, so a negative amount is stored unchanged.
     */
    public int getCoinNumber() {
        return coinNumber;
    }

    public void setCoinNumber(int coinNumber) {
        this.coinNumber = coinNumber;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExtStr() {
        return extStr;
    }

    public void setExtStr(String extStr) {
        this.extStr = extStr;
    }

    /**
     * String fields print inside single quotes, and an unset one prints as the text null. For
     * example, a new object prints roleId='null' and coinNumber=0.
     */
    @Override
    public String toString() {
        return "GameCoinInfo{" +
                "coinTime=" + coinTime +
                ", roleId='" + roleId + '\'' +
                ", coinNumber=" + coinNumber +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", extStr='" + extStr + '\'' +
                '}';
    }
}
