/*
 * Stand-in for the channel SDK (com.sdklm), which no registry serves: only the members
 * GameMethod calls. Sign-in and billing are not rebuilt here.
 */
package com.sdklm.entity;

/** 渠道登录结果：账号与令牌 */
public class CallbackInfo {

	private final String userAccount;
	private final String tokenInfo;

	public CallbackInfo(String userAccount, String tokenInfo) {
		this.userAccount = userAccount;
		this.tokenInfo = tokenInfo;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getTokenInfo() {
		return tokenInfo;
	}
}
