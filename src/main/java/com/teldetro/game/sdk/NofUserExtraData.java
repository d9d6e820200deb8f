/*
 * Plain bean describing the player's role at a given moment, passed to the channel plugin through
 * TanwanUser.submitExtraData.
 */
package com.teldetro.game.sdk;

/**
 * 角色数据；dataType：1 代理，2 创建角色，3 进入游戏，4 升级，5 退出
 */
public class NofUserExtraData {
	/**
	 * Accepted as any int; nothing here checks it against the values listed in the class comment.
	 */
	private int dataType;
	/**
	 * Kept as a long, and nothing here converts or checks it.
	 */
	private long roleCreateTime;
	private String serverID;
	private String serverName;
	private String roleID;
	private String roleName;
	/**
	 * Level and currency amount are strings, so callers convert numbers themselves; unset fields
	 * stay null.
	 */
	private String roleLevel;
	private String moneyNum;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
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

	public String getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
	}
}
