/*
 * Mutable holder for a login verification reply. Only the account, the session id and the channel
 * open id have getters.
 */
package mobi.zendanix.integrate.model;

/**
 * 登录验证接口结果
 */
public class LoginResult {

	private int result;
	private String message;
	private String deviceId;
	private String loginAccount;
	private String sessionId;
	/** 渠道用户账号，接口字段open_id */
	private String channelOpenId;
	private int isNew;

	public void setResult(int result) {
		this.result = result;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getChannelOpenId() {
		return channelOpenId;
	}

	/**
	 * Named after the reply field open_id, but it stores into channelOpenId, which is the value
	 * getChannelOpenId returns.
	 */
	public void setOpenId(String openId) {
		this.channelOpenId = openId;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
}
