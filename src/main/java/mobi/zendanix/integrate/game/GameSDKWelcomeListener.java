/*
 * Deprecated callbacks for a welcome screen closing or failing to load.
 */
package mobi.zendanix.integrate.game;

@Deprecated
public interface GameSDKWelcomeListener {
	/**
	 * 欢迎界面关闭时调用
	 */
	public void onWelcomeSuccess();

	/**
	 * 欢迎界面加载失败时调用
	 */
	public void onWelcomeFailed(int code, String msg);
}
