/*
 * Stand-in for the channel SDK (com.sdklm), which no registry serves: only the members
 * GameMethod calls. Sign-in and billing are not rebuilt here.
 */
package com.sdklm.entity;

public class SDKPaymentInfo {

	private String cpOrderId;
	private String gameGold;
	private int money;
	private int rate;
	private int payType;
	private String productName;
	private String roleId;
	private String roleName;
	private String extStr;

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setGameGold(String gameGold) {
		this.gameGold = gameGold;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setExtStr(String extStr) {
		this.extStr = extStr;
	}
}
