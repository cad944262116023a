/*
 * Adapts the channel SDK to the DefaultGameMethod interface. Login, payment, logout, exit and the
 * floating button are forwarded to the SDK manager, and sdkListener turns the SDK's integer states
 * into calls on the game's init, login, logout and payment listeners. One instance is shared
 * through getInstance, and the static appId read in applicationInit is later used by onSdkCreate
 * and pay. onSdkCreate builds sdkManager and dbHelper, which onResume, onPause, onDestroy, onStop
 * and exit use directly, so it must run before them. Overridden methods set flags, and some write
 * SQLite markers, so that subscribe can name the first step the game has not wired up.
 */
package mobi.zendanix.integrate.game.method;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.sdklm.entity.CallbackInfo;
import com.sdklm.entity.SDKInitInfo;
import com.sdklm.entity.SDKLoginInfo;
import com.sdklm.entity.SDKPaymentInfo;
import com.sdklm.listener.OnSDKListener;
import com.sdklm.zendanix.sdk.game.ExitCallback;
import com.sdklm.zendanix.sdk.game.ZendaNixSDKManager;

import java.lang.reflect.Method;
import java.util.List;

import mobi.zendanix.integrate.app.online.NetMethod;
import mobi.zendanix.integrate.model.PayOrder;
import mobi.zendanix.integrate.update.Logger;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.GameCoinInfo;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ************************************************** 
 * smSdk 版本：2.5.3
 * ****************************************************
 */
public class GameMethod extends DefaultGameMethod {

	/**
	 * Read from the APP_ID key of gameConfig in applicationInit; if that key is missing, the
	 * JSONException is only printed and appId stays empty.
	 */
	private static String appId = "";
	private static boolean initFlag = false;
	/**
	 * Set by login and read later in the onLogin callback, which has no activity of its own, to
	 * verify the session and show the float button.
	 */
	private static Activity currentActivity;
	/**
	 * Assigned in initSdk; onDestroy, onResume and onPause call it with no null check.
	 */
	private ZendaNixSDKManager sdkManager;

	private GameMethod(Context context) {
		super(context);
	}

	/**
	 * Creates the shared instance on first call and keeps it in the inherited static field; the
	 * context passed on later calls is ignored.
	 */
	public static DefaultGameMethod getInstance(Context context) {
		if (instance == null) {
			instance = new GameMethod(context);
		}
		return instance;
	}

	@Override
	public void pay(Activity activity, PayInfo payInfo) {
		// The flag is set before subscribe runs, so the pay check inside subscribe passes on the
		// first payment.
		payCalled = true;
		// 以下代码无需集成商改变
		subscribe(activity);
		// subscribe only shows dialogs and returns nothing, so the payment still goes on after a
		// failed check, with appId stamped on the request.
		payInfo.setAppId(appId);
		super.pay(activity, payInfo);
	}

	/********** 本地开发调试时，使用此渠道，不要集成到代码中 ***********/
	@Override
	public String getChannelLabel() {
		return "smtest";
	}

	@Override
	public String getVersion() {
		return "2.5.3";
	}

	@Override
	public void applicationInit(Context context) {
		super.applicationInit(context);
		// subscribe reads this flag to report when GameApplication, or an equivalent call, was not
		// used.
		applicationInitCalled = true;
		// 以下代码无需集成商改变
		try {
			appId = gameConfig.getString("APP_ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSdkCreate(Activity activity) {
		// The entry check only shows a toast; SDK setup goes on either way.
		checkEntryActivity(activity);
		// 以下代码无需集成商改变
		initSdk(activity);
		activateDevice(activity, appId);
		dbHelper = new BaseOpenHelper(activity);
	}

	/**
	 * smSdk初始化
	 * 
	 * 参数说明：
	 * 
	 * sdkIslandspace: 屏幕方向为横屏时为true
	 */
	private void initSdk(Activity activity) {
		sdkManager = ZendaNixSDKManager.getInstance(activity);
		// SDK初始化信息
		SDKInitInfo sdkInitInfo = new SDKInitInfo();
		sdkInitInfo.setContext(activity);
		// SDK logging follows the wrapper's own debug switch.
		sdkInitInfo.setDebug(Logger.debugEnabled);
		sdkInitInfo.setSdkListener(sdkListener);
		JSONObject jsonObject = new JSONObject();
		try {
			// true only when the configured orientation constant equals LANDSCAPE; the flag
			// reaches the SDK as a JSON string through setExtStr.
			jsonObject.put("sdkIslandspace",
					Constants.LANDSCAPE == Constants.SCREENT_ORIENT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sdkInitInfo.setExtStr(jsonObject.toString());
		// The result arrives later in sdkListener.onInit, which calls the init listener.
		sdkManager.sdkInit(sdkInitInfo);
	}

	/**
	 * 登录，如果需要登录的地方直接调用这个就可以调起SDK的登陆界面
	 */
	private void sdkLogin(Activity activity) {
		SDKLoginInfo sdkLoginInfo = new SDKLoginInfo();
		sdkLoginInfo.setActivity(activity);
		// The result arrives in sdkListener.onLogin.
		ZendaNixSDKManager.getInstance(activity).sdkLogin(sdkLoginInfo);
	}

	/**
	 * 注销，结果由sdkListener的onLogout回调
	 */
	private void sdkLogout(Activity activity) {
		ZendaNixSDKManager.getInstance(activity).sdkLogout();
	}

	/**
	 * In every callback, state 0 means success; every other state maps to a failure or cancel
	 * call, except where noted.
	 */
	private OnSDKListener sdkListener = new OnSDKListener() {

		public void onPay(int state) {
			if (0 == state) {// 支付成功
				logTrace("onPay支付结果：支付成功->" + state);
				paymentListener.onPaySuccess();
			} else if (402 == state) {// 待确认
				logTrace("onPay支付结果：待确认->" + state);
				// Pending confirmation is reported through onPayFailed with state 402, so the game
				// can tell it apart from other failures only by code.
				paymentListener.onPayFailed(state, "待确认");
			} else {// 支付失败或者取消支付
				logTrace("onPay支付结果：支付失败或取消支付->" + state);
				paymentListener.onPayFailed(state, "支付失败或取消支付");
			}
		}

		@Override
		public void onLogout(int state) {
			if (0 == state) {// 注销成功
				// 同父类logout：先停在线计时、清除账号，游戏在回调里看到的是已登出
				NetMethod.requireInstance().stopOnlineTimer();
				clearLoginAccount();
				logoutListener.onLogoutSuccess();
			} else {// 注销失败
				logoutListener.onLogoutFailed(state, "登出失败");
			}
		}

		public void onLogin(CallbackInfo callbackInfo, int state) {
			if (0 == state) {// 登陆成功
				// With state 0 but a null callbackInfo, neither verification nor any listener call
				// happens.
				if (callbackInfo != null) {
					UserInfo info = new UserInfo();
					info.setLoginAccount(callbackInfo.getUserAccount());
					info.setChannelLabel(instance.getChannelLabel());
					// The session is checked with the activity saved by login, the SDK account and
					// token, and an empty last argument.
					verifySession(currentActivity, appId,
							callbackInfo.getUserAccount(),
							callbackInfo.getTokenInfo(), "");
					//跳转到开发者的服务器校验用户登录的合法性
					showFloatButton(currentActivity, true);
				}
			}else if(201 == state){// 用户取消登陆
				loginListener.onLoginCancel();
			}else if(203 == state){// 登陆失败
				loginListener.onLoginFailed(state, "登录失败");
			}
		}

		@Override
		public void onInit(int state) {
			if (0 == state) { // 初始化成功
				logTrace("smSdk INIT_SUCCESS");
				initListener.onInitSuccess();
			} else {
				//初始化失败
				initListener.onInitFailed(state, "");
			}
		}
	};

	private void setFloatButtonVisible(Activity activity, boolean flag) {
		ZendaNixSDKManager.getInstance(activity).sdkFloat(flag);
	}

	// 游戏启动时，初始化一下浮点
	private void showFloatButtonOnCreate(Activity activity) {
		setFloatButtonVisible(activity, true);
	}

	@Override
	public void showFloatButton(Activity activity, boolean flag) {
		// The base class is told first, then the SDK float is shown or hidden to match flag.
		super.showFloatButton(activity, flag);
		// 以下代码无需集成者修改
		setFloatButtonVisible(activity, flag);
		showFloatButtonCalled = true;
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		// Shows the float button as soon as the activity is created.
		showFloatButtonOnCreate(activity);
		onCreateCalled = true;
	}

	@Override
	public void onDestroy(Activity activity) {
		sdkManager.sdkDestroy();
		onDestroyCalled = true;
		// Flags reset with the process, so this marker is kept in SQLite; a later run's subscribe
		// can then see that onDestroy was reached.
		dbHelper.save("onDestroyCall");
		super.onDestroy(activity);
	}

	@Override
	public void onResume(Activity activity) {
		sdkManager.onSdkResume(activity);
		onResumeCalled = true;
		super.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		sdkManager.onSdkPause(activity);
		onPauseCalled = true;
		super.onPause(activity);
	}

	@Override
	public void onStart(Activity activity) {
		onStartCalled = true;
		super.onStart(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		onRestartCalled = true;
		super.onRestart(activity);
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration config) {
		onConfigurationChangedCalled = true;
		super.onConfigurationChanged(activity, config);
		// Always passes true, so a hidden float button is shown again and redrawn for the new
		// orientation.
		showFloatButton(activity, true);// 切换横竖屏需要更新浮点位置
	}

	@Override
	public void login(Activity activity) {
		loginCalled = true;
		// Saved for the onLogin callback, which runs after the SDK's login page closes.
		currentActivity = activity;
		super.login(activity);
	}

	@Override
	protected void channelLogin(Activity activity) {
		super.channelLogin(activity);
		// Base login handling runs before the SDK login page is opened.
		sdkLogin(activity);
	}

	@Override
	protected void onOrderCreated(Activity activity, PayInfo payInfo,
			PayOrder orderInfo) {
		// Runs once an order exists; its order id becomes the order id sent to the SDK.
		sdkPay(activity, payInfo, orderInfo);
	}

	private void sdkPay(Activity activity, PayInfo payInfo, PayOrder orderInfo) {
		SDKPaymentInfo sdkPaymentInfo = new SDKPaymentInfo();
		sdkPaymentInfo.setCpOrderId(orderInfo.getOrderId()); // 游戏订单号
		sdkPaymentInfo.setGameGold(payInfo.getCoinName()); // 游戏币名称
		sdkPaymentInfo.setMoney(payInfo.getTotalFee()); // 支付金额
		sdkPaymentInfo.setRate(payInfo.getRatio()); // 兑换比例
		// isChange true gives pay type 0, otherwise 1.
		sdkPaymentInfo.setPayType(payInfo.isChange() ? 0 : 1);
		sdkPaymentInfo.setProductName(payInfo.getCoinName());
		// Role id, role name and the server id below are fixed values, not taken from payInfo or
		// the saved role.
		sdkPaymentInfo.setRoleId("4104");
		sdkPaymentInfo.setRoleName("无名");
		JSONObject json = new JSONObject();
		try {
			json.put("serverId", "91"); // 服务器id
		} catch (JSONException e) {

		}
		// If put throws, the empty catch leaves extStr as an empty JSON object.
		sdkPaymentInfo.setExtStr(json.toString());
		ZendaNixSDKManager.getInstance(activity).sdkPay(sdkPaymentInfo);
	}

	@Override
	public void logout(Activity activity) {
		logoutCalled = true;
		// No super call here; the result comes only through sdkListener.onLogout.
		sdkLogout(activity);
	}

	@Override
	public void exit(Activity activity) {
		exitCalled = true;
		// 以下代码无需集成者更改
		dbHelper.save("exitCall");
		ZendaNixSDKManager.getInstance(activity).exit(activity,
				new ExitCallback() {
					public void onCancel() {// 不退出游戏
						logTrace("退出取消");
						// exitListener may be null, so both callbacks check it before use.
						if (exitListener != null) {
							exitListener.onCancel(Constants.EXIT_CANCEL, "cancel");
						}
					}

					public void onExit() {
						logTrace("确定退出");
						// SDK exit cleanup runs before the game's onExit callback.
						exitSdk();
						if (exitListener != null) {
							exitListener.onExit(Constants.EXIT_CONFIRM, "exit");
						}
					}
				});
	}

	/**
	 * Compares the top and base activity of the running task; they differ when setup is called
	 * from an activity other than the one that started the task.
	 */
	private void checkEntryActivity(Activity activity) {
		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> appTask = activityManager
				.getRunningTasks(1);
		if (null != appTask && appTask.size() > 0) {
			String topActivity = appTask.get(0).topActivity.getClassName();
			String baseActivity = appTask.get(0).baseActivity.getClassName();
			Logger.logDebug("topActivity:" + topActivity);
			Logger.logDebug("baseActivity:" + baseActivity);
			if (!topActivity.equals(baseActivity)) {
				Toast.makeText(activity, "请在入口Activity初始化SDK", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	public void onStop(Activity activity) {
		onStopCalled = true;
		// Kept in SQLite like the other markers, so subscribe sees it only in a later run.
		dbHelper.save("onStopCall");
		Logger.logDebug("onStop");
		super.onStop(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		onActivityResultCalled = true;
	}

	@Override
	public void onNewIntent(Activity activity, Intent newIntent) {
		super.onNewIntent(activity, newIntent);
		onNewIntentCalled = true;
	}

	@Override
	public void saveRoleInfo(Activity activity, RoleInfo roleInfo) {
		saveRoleInfoCalled = true;
		// Goes to validateRoleInfo instead of super.saveRoleInfo.
		validateRoleInfo(activity, roleInfo, true, true);
	}

	@Override
	public void gainGameCoin(Activity activity, GameCoinInfo gameCoinInfo) {
		super.gainGameCoin(activity, gameCoinInfo);
		// The toast follows the base call and only confirms that the call reached this wrapper.
		showToast(activity, "获得游戏币接口已调用");
	}

	@Override
	public void consumeGameCoin(Activity activity, GameCoinInfo gameCoinInfo) {
		super.consumeGameCoin(activity, gameCoinInfo);
		showToast(activity, "消耗游戏币接口已调用");
	}

	// ---------------------------------------------------------------------------------
	// 以下代码无需集成商改变
	// ---------------------------------------------------------------------------------

	private BaseOpenHelper dbHelper;

	/**
	 * These flags live in memory and reset on each process start; subscribe reads them.
	 */
	private boolean applicationInitCalled = false;

	private boolean onCreateCalled = false;

	private boolean onStopCalled = false;

	private boolean onDestroyCalled = false;

	private boolean onResumeCalled = false;

	private boolean onPauseCalled = false;

	private boolean onStartCalled = false;

	private boolean onRestartCalled = false;

	private boolean onConfigurationChangedCalled = false;

	private boolean onActivityResultCalled = false;

	private boolean onNewIntentCalled = false;

	private boolean loginCalled = false;

	private boolean payCalled = false;

	private boolean logoutCalled = false;

	private boolean exitCalled = false;

	private boolean showFloatButtonCalled = false;

	private boolean saveRoleInfoCalled = false;

	/**
	 * Runs its checks in a fixed order (listeners, applicationInit, onCreate, lifecycle
	 * forwarding, API calls, stored markers) and stops at the first failure, so at most one dialog
	 * is shown per call.
	 */
	public void subscribe(Activity activity) {
		if (null == exitListener) {
			showErrorDialog(activity, "SDK的 GameSDKExitListener 为 null 请初始化！");
			return;
		}
		if (null == initListener) {
			showErrorDialog(activity, "SDK的 GameSDKInitListener 为 null 请初始化！");
			return;
		}
		if (null == loginListener) {
			showErrorDialog(activity, "SDK的 GameSDKLoginListener 为 null 请初始化！");
			return;
		}
		if (null == logoutListener) {
			showErrorDialog(activity, "SDK的 GameSDKLogoutListener 为 null 请初始化！");
			return;
		}
		if (null == paymentListener) {
			showErrorDialog(activity, "SDK的 GameSDKPaymentListener 为 null 请初始化！");
			return;
		}
		if (!applicationInitCalled) {
			showErrorDialog(activity, "SDK的 applicationInit 方法未调用，或未使用GameApplication类！");
			return;
		}
		if (!onCreateCalled) {
			showErrorDialog(activity, "SDK的 onCreate 方法未调用！");
			return;
		}
		try {
			// Calls the activity's own onPause, onResume and onRestart by reflection, so the flags
			// are set when the activity forwards them here. getDeclaredMethod finds only methods
			// declared on that exact class, so a method not overridden there throws
			// NoSuchMethodException. The catch then skips any remaining calls, and the checks
			// below show the dialog.
			Method method = activity.getClass().getDeclaredMethod("onPause");
			method.setAccessible(true);
			method.invoke(activity);

			method = activity.getClass().getDeclaredMethod("onResume");
			method.setAccessible(true);
			method.invoke(activity);

			method = activity.getClass().getDeclaredMethod("onRestart");
			method.setAccessible(true);
			method.invoke(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!onResumeCalled) {
			showErrorDialog(activity, "SDK的 onResume 方法未调用！");
			return;
		}
		if (!onPauseCalled) {
			showErrorDialog(activity, "SDK的 onPause 方法未调用！");
			return;
		}
		if (!onRestartCalled) {
			showErrorDialog(activity, "SDK的 onRestart 方法未调用！");
			return;
		}
		// Tried only while the flag is unset, with a fresh Configuration. If the activity does not
		// declare the method, the exception is caught and the check passes with no dialog.
		if (!onConfigurationChangedCalled) {
			try {
				Method method = activity.getClass().getDeclaredMethod(
						"onConfigurationChanged", Configuration.class);
				method.setAccessible(true);
				method.invoke(activity, new Configuration());
				if (!onConfigurationChangedCalled) {
					showErrorDialog(activity,
							"SDK的 onConfigurationChanged 方法未调用！");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!onActivityResultCalled) {
			// Same pattern, with request and result codes 0 and an empty Intent.
			try {
				Method method = activity.getClass().getDeclaredMethod(
						"onActivityResult", int.class, int.class,
						Intent.class);
				method.setAccessible(true);
				method.invoke(activity, 0, 0, new Intent());
				if (!onActivityResultCalled) {
					showErrorDialog(activity, "SDK的 onActivityResult 方法未调用！");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!onNewIntentCalled) {
			try {
				// Same pattern with an empty Intent; a missing declaration again passes with no
				// dialog.
				Method method = activity.getClass().getDeclaredMethod(
						"onNewIntent", Intent.class);
				method.setAccessible(true);
				method.invoke(activity, new Intent());
				if (!onNewIntentCalled) {
					showErrorDialog(activity, "SDK的 onNewIntent 方法未调用！");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!loginCalled) {
			showErrorDialog(activity, "SDK的 login 方法未调用！");
			return;
		}
		if (!payCalled) {
			showErrorDialog(activity, "SDK的 pay 方法未调用！");
			return;
		}
		if (!saveRoleInfoCalled) {
			showErrorDialog(activity, "SDK的 saveRoleInfo 方法未调用！\n" + "角色创建、登录成功、升级、退出游戏时调用");
			return;
		}
		// These markers come from SQLite, so exit, onStop and onDestroy pass only after an earlier
		// run reached them. On a fresh install, the exit check fails first. The onStart flag is
		// checked between the onStop and onDestroy markers.
		if (!dbHelper.check("exitCall")) {
			showErrorDialog(activity,
					"SDK的 exit 方法未调用！\n" + "按返回键弹出SDK退出页，确定退出游戏，重启再试");
			return;
		}
		if (!dbHelper.check("onStopCall")) {
			showErrorDialog(activity,
					"SDK的 onStop 方法未调用！\n" + "按返回键弹出SDK退出页，确定退出游戏，重启再试");
			return;
		}
		if (!onStartCalled) {
			showErrorDialog(activity, "SDK的 onStart 方法未调用！");
			return;
		}
		if (!dbHelper.check("onDestroyCall")) {
			showErrorDialog(activity,
					"SDK的 onDestroy 方法未调用！\n" + "按返回键弹出SDK退出页，确定退出游戏，重启再试");
			return;
		}
	}

	private void showErrorDialog(Activity activity, String message) {
		// The dialog has a title and a message but no buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("自检错误").setMessage(message);
		builder.show();
	}
}
