package mobi.zendanix.integrate.game;

/**
 * Cancel has no arguments; failure gives a code such as LOGIN_FAIL.
 */
public interface GameSDKLoginListener {
	/**
	 * 登录成功。可通过userInfo获取用户信息
	 * 
	 * @param userInfo
	 *            用户信息
	 */
	public void onLoginSuccess(UserInfo userInfo);

	/**
	 * 登录失败
	 * 
	 * @param code
	 *            错误码
	 * @param msg
	 *            错误信息
	 */
	public void onLoginFailed(int code, String msg);

	/**
	 * 登录取消
	 */
	public void onLoginCancel();
}
