/*
 * Callbacks reporting whether the user confirmed or cancelled exiting the game.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKExitListener {
	/**
	 * 游戏退出确认时调用
	 */
	public void onExit(int code, String message);

	/**
	 * 游戏退出取消时调用
	 */
	public void onCancel(int code, String message);
}
