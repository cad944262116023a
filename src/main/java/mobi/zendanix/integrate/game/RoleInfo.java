/*
 * A mutable holder for a game role's details, passed to saveRoleInfo: VIP level, level, name, id,
 * area and area id, role type, creation and level-change times, guild name and extra info. Nothing
 * is validated. Fields that their docs mark as required can still be left null, and both time
 * fields default to 0.
 */
package mobi.zendanix.integrate.game;

/**
 * 游戏角色信息实体
 */
public class RoleInfo {
	/**
	 * VIP等级，如果没有，可为空。
	 */
	private String vip;
	/**
	 * 游戏角色等级，必填
	 */
	private String level;

	/**
	 * 游戏角色名称，必填
	 */
	private String roleName;

	/**
	 * 角色在游戏中的唯一标识，比如账号ID，必填
	 */
	private String roleId;

	/**
	 * 角色在游戏中所属的大区，必填
	 */
	private String area;

	/**
	 * 角色在游戏中所属大区的唯一标识 ，必填
	 */
	private String areaId;

	/**
	 * 角色类型 role_type 1.createRole: 创建角色 2.levelUp: 等级提升 3.enterServer:
	 * 进入游戏（比如选择角色） 4.exitServer: 退出游戏，如退出游戏主界面 必填
	 */
	private String roleType;

	/**
	 * 角色在游戏中创建时间，13位
	 */
	private long roleCreateTime;

	/**
	 * 角色等级改变时间精确到毫秒
	 */
	private long levelChangeTime;

	/**
	 * 角色帮派名称，必填,如果没有，可为空
	 */
	private String sociaty;

	/**
	 * 额外信息，可为空
	 */
	private String extInfo;

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getLevel() {
		return level;
	}

	/**
	 * The level is kept as a String, so a reader that compares levels numerically has to parse it
	 * first.
	 */
	public void setLevel(String level) {
		this.level = level;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getRoleType() {
		return roleType;
	}

	/**
	 * Accepts any string. The documented values are the same as Constants.ROLE_TYPE_CREATE_ROLE,
	 * ROLE_TYPE_LEVEL_UP, ROLE_TYPE_ENTER_SERVER and ROLE_TYPE_EXIT_SERVER, but nothing here
	 * checks the value against them.
	 */
	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	/**
	 * Stored without conversion. The documented 13-digit form is a millisecond value, and a
	 * 10-digit seconds value would be accepted just the same.
	 */
	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public long getLevelChangeTime() {
		return levelChangeTime;
	}

	public void setLevelChangeTime(long levelChangeTime) {
		this.levelChangeTime = levelChangeTime;
	}

	public String getSociaty() {
		return sociaty;
	}

	public void setSociaty(String sociaty) {
		this.sociaty = sociaty;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	/**
	 * String fields print in quotes, and unset ones print as the text null. The two times print as
	 * raw longs, 0 when unset.
	 */
	@Override
	public String toString() {
		return "RoleInfo{" +
				"vip='" + vip + '\'' +
				", level='" + level + '\'' +
				", roleName='" + roleName + '\'' +
				", roleId='" + roleId + '\'' +
				", area='" + area + '\'' +
				", areaId='" + areaId + '\'' +
				", roleType='" + roleType + '\'' +
				", roleCreateTime=" + roleCreateTime +
				", levelChangeTime=" + levelChangeTime +
				", sociaty='" + sociaty + '\'' +
				", extInfo='" + extInfo + '\'' +
				'}';
	}
}
