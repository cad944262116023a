package mobi.zendanix.integrate.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Methods the game calls; each lifecycle method matches the Activity or Application callback of
 * the same name and should be called from it.
 */
public interface GameMethodInterface {
	/**
	 * 获取当前版本号
	 * 
	 * @return
	 */
	public abstract String getVersion();
	
	/**
	 * 获取当前程序使用的sdk版本号
	 * @return
	 */
	public abstract String getZendanixVersion();

	/**
	 * 获取渠道标签
	 * 
	 * @return 渠道标签
	 */
	public abstract String getChannelLabel();

	/**
	 * 在Application的onCreate方法中调用
	 * 
	 * @param application
	 */
	public abstract void applicationInit(Context application);

	/**
	 * 在Activity的onCreate方法中调用
	 * 
	 * @param activity
	 */
	public abstract void onCreate(final Activity activity);

	/**
	 * Activity的onStop调用
	 * 
	 * @param activity
	 */
	public abstract void onStop(Activity activity);

	/**
	 * Activity的onDestroy调用
	 * 
	 * @param activity
	 */
	public abstract void onDestroy(Activity activity);

	/**
	 * Activity的onResume调用
	 * 
	 * @param activity
	 */
	public abstract void onResume(Activity activity);

	/**
	 * Activity的onPause调用
	 * 
	 * @param activity
	 */
	public abstract void onPause(Activity activity);

	/**
	 * Activity的onStart调用
	 * 
	 * @param activity
	 */
	public abstract void onStart(Activity activity);

	/**
	 * Activity的onRestart调用
	 * 
	 * @param activity
	 */
	public abstract void onRestart(Activity activity);

	/**
	 * Activity的onConfigurationChanged调用
	 * 
	 * @param activity
	 * @param newConfig
	 */
	public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

	/**
	 * Activity的onActivityResult调用
	 * 
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	/**
	 * Activity调用onNewIntent方法时，调用此方法
	 * 
	 * @param activity
	 * @param intent
	 */
	public abstract void onNewIntent(Activity activity, Intent intent);

	/**
	 * 进行用户登录 在Activity中使用
	 * 
	 * @param activity
	 */
	public abstract void login(Activity activity);

	/**
	 * 进行支付 在Activity中使用
	 * 
	 * @param activity
	 * @param payInfo
	 *            支付信息
	 */
	public abstract void pay(Activity activity, PayInfo payInfo);

	/**
	 * 进行用户注销登录 在Activity中使用
	 * 
	 * @param activity
	 */
	public abstract void logout(Activity activity);

	/**
	 * 退出SDK并退出游戏 在Activity中使用
	 * 
	 * @param activity
	 */
	public abstract void exit(Activity activity);

	/**
	 * 显示或隐藏浮标
	 * 
	 * @param activity
	 * @param show
	 *            是否显示浮标
	 */
	public abstract void showFloatButton(Activity activity, boolean show);

	/**
	 * 保存角色信息，由游戏开发者在合适的位置调用。
	 * 
	 * @param activity
	 *            当前窗口类实例
	 * @param roleInfo
	 *            角色信息
	 */
	public abstract void saveRoleInfo(Activity activity, RoleInfo roleInfo);

	/**
	 * 获取游戏币
	 *
	 * @param activity
	 * @param gameCoinInfo
	 */
	public abstract void gainGameCoin(Activity activity, GameCoinInfo gameCoinInfo);

	/**
	 * 消费游戏币
	 *
	 * @param activity
	 * @param gameCoinInfo
	 */
	public abstract void consumeGameCoin(Activity activity, GameCoinInfo gameCoinInfo);
}
