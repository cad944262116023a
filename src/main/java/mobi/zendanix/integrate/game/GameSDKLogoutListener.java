/*
 * Logout outcome callbacks. Only failure carries an error code and message.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKLogoutListener {
	/**
	 * 游戏注销登录成功时调用
	 */
	public void onLogoutSuccess();

	/**
	 * 游戏注销登录失败时调用
	 */
	public void onLogoutFailed(int code, String msg);
}
