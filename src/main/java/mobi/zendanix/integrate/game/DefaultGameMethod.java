/*
 * Base implementation of the game SDK interface, with protected hooks (onSdkCreate, channelLogin,
 * onUserLogin, onOrderCreated) that a channel implementation can override. applicationInit reads
 * the game config named data.sm through FileStore, fills the Constants game and packet ids, and
 * sets up crash reporting and NetMethod. onCreate then starts a version check whose answer is kept
 * in strongUpdateState. login reads that state: it waits for the check when there is no answer
 * yet, refuses while an update is pending, and otherwise calls channelLogin; verifySession later
 * confirms the session with the server and fills the static loginAccount. pay, role submission and
 * device activation each build a JSON body and hand it to an HttpRequestTask whose callback
 * reports through the listener fields.
 */
package mobi.zendanix.integrate.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import mobi.zendanix.integrate.activity.view.GameUpdateActivity;
import mobi.zendanix.integrate.app.crash.CustomCrashHandler;
import mobi.zendanix.integrate.app.online.NetMethod;
import mobi.zendanix.integrate.app.request.HttpRequestTask;
import mobi.zendanix.integrate.app.request.ResultCallback;
import mobi.zendanix.integrate.model.ApiResult;
import mobi.zendanix.integrate.model.GameVersionInfo;
import mobi.zendanix.integrate.model.LoginResult;
import mobi.zendanix.integrate.model.PayOrder;
import mobi.zendanix.integrate.model.PayResult;
import mobi.zendanix.integrate.overlay.loading.LoadingDialog;
import mobi.zendanix.integrate.parse.DeviceIdParser;
import mobi.zendanix.integrate.parse.LoginResultParser;
import mobi.zendanix.integrate.parse.OrderParser;
import mobi.zendanix.integrate.parse.RoleParser;
import mobi.zendanix.integrate.parse.StrongUpdateParser;
import mobi.zendanix.integrate.update.DeviceInfo;
import mobi.zendanix.integrate.update.DeviceInfoProvider;
import mobi.zendanix.integrate.update.FileStore;
import mobi.zendanix.integrate.update.Logger;
import mobi.zendanix.integrate.update.PrefStore;
import mobi.zendanix.integrate.update.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultGameMethod implements GameMethodInterface {

	/**
	 * 游戏名称
	 */
	private String gameName = "未命名";

	//登陆后用户账号
	public static String loginAccount = "";

	/**
	 * Channel-side account id taken from the login verification result; the getter turns null into
	 * an empty string.
	 */
	private String channelOpenId = "";

	protected final boolean defaultEnabled = true;

	protected boolean sdkInitialized = false;

	/**
	 * Shared instance; getInstance throws while it is null, and applicationInit, requestOrderId,
	 * verifySession, activateDevice and submitRoleInfo all call through it, so it must be non-null
	 * before any of them run.
	 */
	protected static DefaultGameMethod instance;

	/**
	 * Stored by applicationInit; the constructor ignores its context argument, so this stays null
	 * until then.
	 */
	protected Context context;

	/**
	 * Set on every onCreate to the activity passed in.
	 */
	protected Activity currentActivity;

	/**
	 * Each listener is set through its setter. login, logout, payment failure and session
	 * verification call theirs without a null check, so those must be set first; only exitListener
	 * is checked before use.
	 */
	protected GameSDKInitListener initListener;

	protected GameSDKLoginListener loginListener;

	protected GameSDKLogoutListener logoutListener;

	protected GameSDKPaymentListener paymentListener;

	protected GameSDKExitListener exitListener;

	protected GameSDKWelcomeListener welcomeListener;

	/**
	 * Read and written only through getRoleInfo and setRoleInfo; saveRoleInfo submits its argument
	 * directly instead of storing it here.
	 */
	protected RoleInfo roleInfo;

	/**设备信息**/
	protected static DeviceInfo deviceInfo;

	//更新检查返回后是否已继续登录
	private boolean updateCheckDone = false;

  /**
   * <li>state 状态表示，
   * 0:接口还未返回
   * 1:接口已返回、无更新、可以登录
   * 2:接口已返回、有更新、不可登录
   * </li>
   */
	private int strongUpdateState = Constants.STRONG_UPDATE_INIT;

	/**
	 * Read by login to choose its branch, and by the update callback so that a second positive
	 * answer does not open the update screen again.
	 */
	private int getStrongUpdateState() {
		return strongUpdateState;
	}

	/**
	 * onCreate resets this to INIT, and the update callback sets YES or NO. A network failure with
	 * code -1 leaves it untouched, so the next login starts a new check.
	 */
	private void setStrongUpdateState(int strongUpdateState) {
		this.strongUpdateState = strongUpdateState;
	}

	//data.sm(存储了游戏配置信息)
	protected JSONObject gameConfig;

	protected RoleInfo getRoleInfo() {
		return roleInfo;
	}

	protected void setRoleInfo(RoleInfo cpRoleInfo) {
		this.roleInfo = cpRoleInfo;
	}

	/**
	 * 获取游戏名称
	 * @return
	 */
	public String getGameName() {
		return gameName;
	}

	/**
	 * 设置游戏名称
	 * @param gameName
	 */
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	/**
	 * The context argument is ignored; the context field is filled only by applicationInit.
	 */
	protected DefaultGameMethod(Context context){
	}

	/**
	 * Throws IllegalArgumentException, not a null return, while no instance is set, with a message
	 * naming applicationInit.
	 */
	public static DefaultGameMethod getInstance(){
		if(instance == null){
			throw new IllegalArgumentException("You should use applicationInit(Context context) to initialize sdk.");
		}
		return instance;
	}

	/**
	 * The context argument is not used; this behaves exactly like the no-argument form.
	 */
	public static DefaultGameMethod getInstance(Context context) {
		return getInstance();
	}

	/**
	 * <li>设置sdk初始化结果监听器</li>
	 * @param gameSDKInitListener
	 */
	public void setGameSDKInitListener(GameSDKInitListener gameSDKInitListener) {
		this.initListener = gameSDKInitListener;
	}

	/**
	 * <li>设置sdk登录结果监听器</li>
	 * @param gameSDKLoginListener
	 */
	public void setGameSDKLoginListener(GameSDKLoginListener gameSDKLoginListener) {
		this.loginListener = gameSDKLoginListener;
	}

	/**
	 * <li>设置sdk登出结果监听器</li>
	 * @param gameSDKLogoutListener
	 */
	public void setGameSDKLogoutListener(GameSDKLogoutListener gameSDKLogoutListener) {
		this.logoutListener = gameSDKLogoutListener;
	}

	/**
	 * <li>设置sdk支付结果监听器</li>
	 * @param gameSDKPaymentListener
	 */
	public void setGameSDKPaymentListener(GameSDKPaymentListener gameSDKPaymentListener) {
		this.paymentListener = gameSDKPaymentListener;
	}

	/**
	 * 设置sdk退出结果监听器
	 * @param gameSDKExitListener
	 */
	public void setGameSDKExitListener(GameSDKExitListener gameSDKExitListener) {
		this.exitListener = gameSDKExitListener;
	}

  /**
	 * <li>获取渠道标记<li>
	 * @return "白包"
	 */
	@Override
	public String getChannelLabel() {
		// This label is given to NetMethod as the channel, sent as channel_label in the update
		// query and in the order, login, activation and role bodies, and copied into UserInfo
		// after login.
		return "白包";
	}

  /**
	 * <li>获取渠道sdk版本<li>
	 * @return "0"
	 */
	@Override
	public String getVersion() {
		return "0";
	}

  /**
	 * <li>获取sdk版本<li>
	 * @return "1.3.7"
	 */
	@Override
	public String getZendanixVersion() {
		return "1.3.7";
	}

	/**
	 * 应用初始化：读取游戏配置并初始化统计
	 * @param context
	 */
	@Override
	public void applicationInit(Context context) {
		// Logged through logDebug, so this prints even when setDebug(false) is set.
		logDebug("super applicationInit");
		this.context = context;
    // 从data.sm文件读取游戏ID和包ID
		String jsonStr = FileStore.readText(context, "data.sm");
		Logger.logDebug(jsonStr);
		try {
			// If the text is not valid JSON or has no ZENDANIX_GAME_ID, the JSONException is
			// printed and both ids keep their earlier values; crash handling and NetMethod are
			// still set up below.
			gameConfig = new JSONObject(jsonStr);			
			// getInt throws on a missing key before optInt runs, so a config without the game id
			// also leaves the packet id unchanged.
			Constants.ZENDANIX_GAME_ID = gameConfig.getInt("ZENDANIX_GAME_ID");
			//未配置包ID时默认为0
			Constants.ZENDANIX_PACKET_ID = gameConfig.optInt("ZENDANIX_PACKET_ID", 0);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		logDebug("初始化统计");
    // 初始化程序崩溃统计
		CustomCrashHandler.getInstance().init(context.getApplicationContext());
		// NetMethod is set up only after the crash handler, so crashes during its own setup are
		// already captured; the channel and version setters below must follow getInstance, since
		// they go through the instance it creates.
		NetMethod.getInstance(context);
		// Goes through the static instance rather than this, so a subclass's overridden label and
		// versions reach NetMethod only if that instance is the subclass object.
		NetMethod.requireInstance().setChannel(instance.getChannelLabel());
		NetMethod.requireInstance().setChannelSdkVersion(instance.getVersion());
		NetMethod.requireInstance().setSdkVersion(instance.getZendanixVersion());
		NetMethod.requireInstance().applicationInit(context);
	}

	/**
	 * <i>activity 生命周期接口会传递过来</li>
	 * @param activity 
	 */
	@Override
	public void onCreate(Activity activity) {

		// Each new activity starts a fresh update check and gets a fresh chance to continue login
		// from its callback.
		logDebug("super onCreate");

		this.currentActivity = activity;

		updateCheckDone = false;

		// Resetting to INIT means a login made before this check answers will start its own check
		// and wait for it.
		setStrongUpdateState(Constants.STRONG_UPDATE_INIT);

		// 检查是否有更新
		checkVersionUpdate(activity, false);

		//平台SDK的初始化操作在此处理
		onSdkCreate(activity);

		//上传程序异常退出数据
		NetMethod.requireInstance().uploadPendingCrash();
	}

  /**
	 * <li>检查游戏包是否更新<li>
	 * @param activity
	 * @param isLogin
	 */
	private void checkVersionUpdate(final Activity activity, final boolean isLogin) {

		// Orientation is read before the request so the update screen can be opened in the same
		// orientation as the game.
		int ori = activity.getResources().getConfiguration().orientation; // 获取屏幕方向
		final boolean isLandscape;
		
		if (ori == Configuration.ORIENTATION_LANDSCAPE)
			isLandscape = true;
		else
			isLandscape = false;		
		
		// No loading dialog is passed here, unlike the order and login requests, so the check runs
		// without blocking the screen.
		HttpRequestTask<GameVersionInfo> request = new HttpRequestTask<GameVersionInfo>(activity, null, new StrongUpdateParser(), new ResultCallback<GameVersionInfo>() {

			@Override
			public void onSuccess(GameVersionInfo result) {
				// Only a strictly newer server build counts as an update: server 12 against
				// installed 11 opens the update screen, while 11 against 11 takes the no-update
				// branch.
				if (result.getVersionCode() > UpdateManager.getInstalledVersionCode(activity)) {

					Logger.logDebug("strongUpdate onSuccess");
					
					// onCreate and login can each have a check in flight; if both answer with an
					// update, only the first opens the screen.
					if(getStrongUpdateState()==Constants.STRONG_UPDATE_YES){
						Logger.logDebug("strongUpdate is already showed");
						return ;
					}
					
					// Set before the screen opens, so any later login call fails straight away
					// instead of logging in.
					setStrongUpdateState(Constants.STRONG_UPDATE_YES);
					UpdateManager.updateVersionCode(activity, result.getVersionCode());
					UpdateManager.updateDownloadUrl(activity, result.getUpdateUrl());
					// The exit listener is handed over statically, so the update screen can report
					// an exit to the game.
					GameUpdateActivity.setGameSDKExitListener(exitListener);
					
					Intent intent = new Intent(activity,GameUpdateActivity.class);
					// CLEAR_TOP removes activities above an existing GameUpdateActivity instance
					// in the task instead of stacking another one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					
					intent.putExtra("url", result.getUpdateUrl());
					intent.putExtra("content", result.getContent());
					intent.putExtra("isLandscape", isLandscape);
					activity.startActivity(intent);
					
				}else{
					setStrongUpdateState(Constants.STRONG_UPDATE_NO);
					
					// isLogin is true only for checks started by login. Several login calls before
					// the first answer each start a check, and updateCheckDone makes sure
					// channelLogin runs just once.
					if (isLogin && !updateCheckDone) {
						updateCheckDone = true;
						channelLogin(activity); //接口返回后继续登录
					}
				}
			}

			@Override
			public void onFailure(int code, String message) {
				// -1 表示网络错误
				if (code == -1) {
					if (isLogin) {
						showToast(activity, "无网络连接，请检查网络设置");
						loginListener.onLoginFailed(Constants.LOGIN_FAIL, "登录失败");
					}
					logDebug("更新信息获取失败:" + code + ":" + message);
				} else {

					// Any other failure is treated as no update, so a server error does not block
					// login.
					setStrongUpdateState(Constants.STRONG_UPDATE_NO);
					
					if (isLogin && !updateCheckDone) {
						updateCheckDone = true;
						channelLogin(activity); //接口返回后继续登录
					}
					logDebug("无更新信息:" + code + ":" + message);
				}
			}
		});
		// Query is built from the Constants ids set in applicationInit; if that parsing failed, it
		// carries whatever values the constants already held.
		request.execute(Constants.STRONG_UPDATE + "?game_id=" + Constants.ZENDANIX_GAME_ID + "&channel_label="+getChannelLabel()+"&package_id=" + Constants.ZENDANIX_PACKET_ID);	
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
		// Leaving the activity clears the account and destroys NetMethod through the same path as
		// a confirmed exit.
		logDebug("super onDestroy");
		exitSdk();
	}

	/**
	 * 退出游戏流程的处理
	 */
	protected void exitSdk(){
		logDebug("doExit");
		clearLoginAccount();
		// NetMethod.requireInstance is used after destroy; any later call that goes through it
		// depends on how NetMethod handles a destroyed instance.
		NetMethod.requireInstance().destroy();
	}
	
	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {
		

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onRestart(Activity activity) {

	}
  
	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
	}

	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {

	}

  /**
	 * <li>CP触发登录<li>
	 * @param activity 
	 */
	@Override
	public void login(Activity activity){
		// The update state decides the path: INIT waits for the check, NO continues, and YES or
		// any unknown value fails the login.
		logDebug("smSdk login");
    //检测游戏更新状态
		int strongUpdateState = getStrongUpdateState();
		if(strongUpdateState==Constants.STRONG_UPDATE_INIT){
			logDebug("smSdk strongUpdateState "+strongUpdateState);
			// Returns at once; channelLogin is called later from the check callback once the
			// answer is "no update".
			checkVersionUpdate(activity ,true); //等待接口返回之后，再通过checkVersionUpdate()调用channelLogin()
			return ;
		}else if(strongUpdateState==Constants.STRONG_UPDATE_NO){
			logDebug("smSdk strongUpdateState "+strongUpdateState);
			//继续登录
		}else if(strongUpdateState==Constants.STRONG_UPDATE_YES){
			logDebug("smSdk strongUpdateState "+strongUpdateState);
			//强制退出,不能登录
			loginListener.onLoginFailed(Constants.LOGIN_FAIL, "登录失败");
			return ;
		}else{
			logDebug("smSdk strongUpdateState 非法值"+strongUpdateState);
			//强制退出,不能登录
			loginListener.onLoginFailed(Constants.LOGIN_FAIL, "登录失败");
			return ;
		}
		// Reached only in the NO case; every other branch has returned above.
		channelLogin(activity);
	}

  /**
	 * <li>使用第三方SDK登录<li>
	 * @param activity
	 */
	protected void channelLogin(final Activity activity) {
		// The base version only logs, so unless it is overridden, a login that gets here never
		// reaches loginListener.
		logDebug("channelSdkLogin");
	}

  /**
	 * <li>CP触发支付<li>
	 * @param activity 
	 * @param payInfo 
	 */
	@Override
	public void pay(final Activity activity, final PayInfo payInfo) {
        // The action detail joins fee, the literal rmb and coin name with no separators: a fee of
        // 6 with coin name "钻石" gives "6rmb钻石".
        NetMethod.requireInstance().uploadUserAction("pay_show", 
                payInfo.getTotalFee()+"rmb"+ payInfo.getCoinName(), "");
		requestOrderId(activity, payInfo);
	}

  /**
	 * <li>CP触发账号退出<li>
	 * @param activity
	 */
	@Override
	public void logout(final Activity activity) {
		logDebug("super logout");
		// The timer is stopped and the account cleared before the listener fires, so the game sees
		// a logged-out state in onLogoutSuccess.
		NetMethod.requireInstance().stopOnlineTimer();
		clearLoginAccount();
		// The callback is posted to the UI thread, so logoutListener runs there even when logout
		// is called from another thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logoutListener.onLogoutSuccess();
			}
		});
	}

  /**
	 * <li>判断是否第一次运行（本地无设备ID）<li>
	 * @param activity
	 * @return 是：true
	 */
	protected boolean isFirstRun(Activity activity) {
		// As a side effect, Constants.DEVICE_ID is loaded from preferences here; a missing or
		// empty stored value means first run.
		Constants.DEVICE_ID = PrefStore.of(activity).getString("device_id", "");
		return TextUtils.isEmpty(Constants.DEVICE_ID);
	}

  /**
	 * <li>获取用户账号<li>
	 * @return
	 */
   protected String getLoginAccount() {
		// Never returns null, so request bodies always carry a string for the account.
		return loginAccount != null ? loginAccount : "";
	}

   protected void setLoginAccount(String loginAccount) {
		DefaultGameMethod.loginAccount = loginAccount;
	}

  /**
	 * <li>获取渠道用户账号<li>
	 * <li>渠道用户账号:当是第三方渠道时，为第三方的账号<li>
	 * @return 如果是第三方渠道时，返回第三方的账号，否则为空
	 */
	protected String getChannelOpenId() {
		return channelOpenId != null ? channelOpenId : "";
	}

	protected void setChannelOpenId(String channelOpenId) {
		this.channelOpenId = channelOpenId;
	}
  
  //清除用户账号
   protected void clearLoginAccount() {
		// An empty string, not null, marks the logged-out state that isLoggedIn tests for.
		setLoginAccount("");
	}

  /**
	 * 判断本地是否有登录账号
	 * @param activity
	 * @return
	 */
   protected boolean isLoggedIn(Activity activity) {
		// Checks only the local account; there is no server check, so a cleared account is the
		// only thing that reports "not logged in".
		if (TextUtils.isEmpty(getLoginAccount())) {
			logTrace("未登录");
			return false;
		}else {
			//默认返回true，不去网络验证
			return true;
		}
	}

	/**
	 * <li>全局退出<li>
	 * @param activity
	 */
	@Override
	public void exit(final Activity activity) {
		// Exactly one listener call follows from each outcome: "是" calls onExit with EXIT_CONFIRM,
		// "否" calls onCancel with EXIT_CANCEL, and dismissing with back calls onCancel with the
		// literal code 2.
		logDebug("super exit");
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("退出")
				.setMessage("确定要退出游戏吗？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						logTrace("确定退出");
						// exitSdk runs before onExit, so the account is already cleared and
						// NetMethod destroyed when the game is told to exit.
						exitSdk();
						if (exitListener != null) {
							exitListener.onExit(Constants.EXIT_CONFIRM, "exit");
						}
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						logTrace("退出取消");
						if (exitListener != null) {
							exitListener.onCancel(Constants.EXIT_CANCEL, "cancel");
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						logTrace("退出取消");
						if (exitListener != null) {
							exitListener.onCancel(2, "cancel");
						}
					}
				}).show();
			}
		});
	}

  /**
	 * <li>显示隐藏浮动按钮（切换账号和充值中心）<li>
	 * @param activity
	 * @param isShow 
	 */
	@Override
	public void showFloatButton(Activity activity, boolean isShow) {
	}

  /**
   * <li>保存角色信息<li>
   * @param activity
   * @param roleInfo:角色信息
   */
	@Override
	public void saveRoleInfo(Activity activity, RoleInfo roleInfo) {
		// Submits without calling validateRoleInfo, so incomplete role data is still sent to the
		// server.
		submitRoleInfo(activity, roleInfo);
	}

	/**
	 * <li>获得游戏币<li>
	 * @param activity
	 * @param gameCoinInfo:游戏现有游戏币信息
	 */
	@Override
	public void gainGameCoin(Activity activity, GameCoinInfo gameCoinInfo) {
		// toString is called on the argument, so a null gameCoinInfo throws NullPointerException.
		logDebug("获得游戏币接口已调用" + gameCoinInfo.toString());
	}

	/**
	 * <li>消耗游戏币<li>
	 * @param activity
	 * @param gameCoinInfo:游戏现有游戏币信息
	 */
	@Override
	public void consumeGameCoin(Activity activity, GameCoinInfo gameCoinInfo) {
		logDebug("消耗游戏币接口已调用" + gameCoinInfo.toString());
	}

	/**
	 * <li>角色数据校验</li>
	 * @param activity
	 * @param roleInfo
	 * @param isShowSuccess true:只要角色数据校验成功，就弹出toast提示
	 * @param isCheckRoleCTime
	 * @return
	 */
	protected boolean validateRoleInfo(Activity activity, RoleInfo roleInfo, boolean isShowSuccess, boolean isCheckRoleCTime) {
		// Checks stop at the first failure, which is logged and shown as a toast prefixed by the
		// scene name; for example roleType "levelUp" with an empty role name shows "升级角色 角色名 为空".
		String showTxt = "";
		String resultTxt = "";
		// showToast returns early on a null activity, so this case is only logged.
		if (activity == null) {
			showTxt = "saveRoleInfo() activty is null";
			logDebug(showTxt);
			showToast(activity, showTxt);
			return false;
		}
		if (roleInfo == null) {
			showTxt = "saveRoleInfo() roleInfo is null";
			logDebug(showTxt);
			showToast(activity, showTxt);
			return false;
		}
		logDebug("saveRoleInfo():" + roleInfo.toString());
		String roleType = roleInfo.getRoleType();
		// Only the four scene strings below are accepted; the comparison is case-sensitive.
		if(TextUtils.isEmpty(roleType)){
			showTxt = "角色上传场景为空";
			logDebug(showTxt);
			showToast(activity, showTxt);
			return false;
		} else if (roleType.equals("createRole")) {
			showTxt = "创建角色";
		} else if (roleType.equals("levelUp")) {
			showTxt = "升级角色";
		} else if (roleType.equals("enterServer")) {
			showTxt = "登录角色";
		} else if (roleType.equals("exitServer")) {
			showTxt = "退出角色";
		}else{
			showTxt = "未定义的角色场景";
			logDebug(showTxt);
			showToast(activity, showTxt);
			return false;
		}
		// resultTxt keeps only the scene name, so the success message reads like "创建角色成功" whatever
		// was appended to showTxt later.
		resultTxt = showTxt;
		if (TextUtils.isEmpty(roleInfo.getRoleId())) {
			showTxt = showTxt + " 角色ID 为空";
			logDebug(showTxt);
			showToast(activity, showTxt);
			return false;
		}
		if (TextUtils.isEmpty(roleInfo.getRoleName())) {
			showTxt = showTxt + " 角色名 为空";
			logDebug(showTxt);
			showToast(activity, showTxt);
			return false;
		}
		if (TextUtils.isEmpty(roleInfo.getLevel())) {
			showTxt = showTxt + " 角色等级 为空";
			logDebug(showTxt);
			showToast(activity, showTxt);
			return false;
		}
		if (TextUtils.isEmpty(roleInfo.getAreaId())) {
			showTxt = showTxt + " 角色区服ID 为空";
			logDebug(showTxt);
			showToast(activity, showTxt);
			return false;
		}
		if (TextUtils.isEmpty(roleInfo.getArea())) {
			showTxt = showTxt + " 角色区服名称 为空";
			logDebug(showTxt);
			showToast(activity, showTxt);
			return false;
		}
		//如果需要检查角色创建时间，则进行检查
		if (isCheckRoleCTime) {
			// A creation time of 0 is taken as unset; any other value passes, negative ones
			// included.
			long roleCTime = roleInfo.getRoleCreateTime();
			if (roleCTime == 0) {
				showTxt = showTxt + " 角色创建时间错误";
				logDebug(showTxt);
				showToast(activity, showTxt);
				return false;
			}
		}
		resultTxt = resultTxt + "成功";
		logDebug(resultTxt);
		// Failures always toast, but success toasts only when asked.
		if(isShowSuccess){
			showToast(activity, resultTxt);
		}
		return true;
	}

	/**
	 * <li>设置游戏横屏/竖屏模式<li>
	 * @param what : 1 竖屏    2 横屏  4 都可以
	 */
	public static void setScreentOrient(int what) {
		// Only the three known constants are stored; any other value leaves SCREENT_ORIENT
		// unchanged.
		if (what == Constants.PORTRAIT || what == Constants.LANDSCAPE || what == Constants.AUTO_SCREENT) {
			Constants.SCREENT_ORIENT = what;
		}
	}

  /**
	 * <li>设置SDK的调试日志开关<li>
	 * @param isDebug: true是开
	 */
	public static void setDebug(boolean isDebug) {
		// Affects Logger.logDebug, which logTrace uses; logDebug below writes to Log.v without
		// reading this flag.
		Logger.debugEnabled = isDebug;
	}

	/**
	 * 自定义的调试保存日志方法
	 * @param text
	 */
	protected void logTrace(String text) {
		// Goes through Logger, so setDebug controls whether these messages are written.
		Logger.logDebug(text);
	}

	/**
	 * 打印调试日志
	 * @param text
	 */
	protected void logDebug(String text) {
		// The + "" turns a null text into the string "null", so Log.v is never handed a null
		// message.
		Log.v("gamesdk_debug", text + "");
	}

	/**
	 * sdk创建完成
	 * @param activity
	 */
	protected void onSdkCreate(Activity activity){
	}

	/**
	 * 供子类扩展，传入用户ID
	 * @param activity
	 * @param userId
	 */
	protected void onUserLogin(final Activity activity, String userId){
	}

	/**
	 * 订单号获取完成
	 * @param activity
	 * @param payInfo
	 * @param orderInfo
	 */
	protected void onOrderCreated(final Activity activity, final PayInfo payInfo, final PayOrder orderInfo){
	}

	//----------sdk公共内部处理逻辑----------//

	/*** 设备信息 ***/
	protected static DeviceInfo getDeviceInfo(Context ctx){
		// Cached in a static field on first use, so later calls return the info built from the
		// first context passed in.
		if(deviceInfo==null)
			deviceInfo = DeviceInfoProvider.getDeviceInfo(ctx);
		return deviceInfo;
	}

	/**
	 * <li>从服务器请求订单编号</li>
	 * @param activity
	 * @param payInfo
	 */
	protected void requestOrderId(final Activity activity, final PayInfo payInfo) {
		// A loading dialog is shown while the order is created. Success passes the order to the
		// onOrderCreated hook, and failure forwards the server code to paymentListener, which must
		// be set.
		HttpRequestTask<PayOrder> request = new HttpRequestTask<PayOrder>(activity, new LoadingDialog(activity), new OrderParser(), new ResultCallback<PayOrder>() {

			@Override
			public void onSuccess(PayOrder orderInfo) {
				onOrderCreated(activity, payInfo, orderInfo);
			}

			@Override
			public void onFailure(int code, String message) {
				logTrace("获取订单失败");
				paymentListener.onPayFailed(code, "获取订单失败");
			}
		});
		JSONObject jsonObject = new JSONObject();
		try {
			// DEVICE_ID is whatever isFirstRun or activation last stored and may still be empty.
			jsonObject.put("device_id", Constants.DEVICE_ID);
			jsonObject.put("packet_id", Constants.ZENDANIX_PACKET_ID);
			jsonObject.put("game_id", Constants.ZENDANIX_GAME_ID);
			jsonObject.put("channel_label", instance.getChannelLabel());
			jsonObject.put("channel_order_id", payInfo.getChannelOrderId());
			jsonObject.put("channel_version", instance.getVersion());
			jsonObject.put("sdk_version", instance.getZendanixVersion());

			jsonObject.put("game_server_id", payInfo.getGameServerId());
			jsonObject.put("cp_order_id", payInfo.getCpOrderId());
			// Empty when no one is logged in, because getLoginAccount maps null to an empty
			// string.
			jsonObject.put("user_id", getLoginAccount());
			jsonObject.put("amount", payInfo.getTotalFee());
			jsonObject.put("ratio", payInfo.getRatio());
			jsonObject.put("coin_name", payInfo.getCoinName());
			jsonObject.put("app_id", payInfo.getAppId());
			jsonObject.put("ext", payInfo.getExt());
		} catch (Exception e) {
			e.printStackTrace();
		}

		request.execute(Constants.GET_ORDER_ID, jsonObject.toString());
	}

	/**
	 * <li>调用登陆验证接口 <li> <li>认证成功后执行{@link GameSDKLoginListener}
	 * onLoginSuccess(UserInfo)</li>
	 * @param activity
	 * @param appId
	 * @param user_id
	 * @param token
	 * @param sign
	 */
	protected void verifySession(final Activity activity, String appId, final String user_id, final String token, final String sign) {
		logTrace("第三方登录成功，开始登录验证...");
		DeviceInfo deviceInfo = getDeviceInfo(activity);
		// On success, the account and channel id are stored first, then login is reported, the
		// online timer starts, and loginListener is told last.
		HttpRequestTask<LoginResult> request = new HttpRequestTask<LoginResult>(activity, new LoadingDialog(activity), new LoginResultParser(), new ResultCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult result) {
				logTrace("登录验证成功：LoginAccount=" + result.getLoginAccount());
				setLoginAccount(result.getLoginAccount());
				setChannelOpenId(result.getChannelOpenId());
				UserInfo userInfo = new UserInfo();
				userInfo.setLoginAccount(result.getLoginAccount());
				userInfo.setChannelLabel(instance.getChannelLabel());
				userInfo.setSessionId(result.getSessionId());
				//上报登录账号
				NetMethod.requireInstance().onLogin(userInfo.getLoginAccount());
				//开启在线时长统计器
				NetMethod.requireInstance().startOnlineTimer();
				loginListener.onLoginSuccess(userInfo);
			}

			@Override
			public void onFailure(int code, String message) {
				logTrace("获取验证失败：" + code + "，" + message);
				loginListener.onLoginFailed(code, message);
			}

		});
		// Milliseconds since the epoch, sent as a number.
		long timeStamp = System.currentTimeMillis();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imsi", deviceInfo.getImsi());
			jsonObject.put("imei", deviceInfo.getImei());
			jsonObject.put("mac", deviceInfo.getMac());
			jsonObject.put("app_id", appId);
			jsonObject.put("packet_id", Constants.ZENDANIX_PACKET_ID);
			jsonObject.put("game_id", Constants.ZENDANIX_GAME_ID);
			jsonObject.put("channel_label", instance.getChannelLabel());
			jsonObject.put("channel_version", instance.getVersion());
			jsonObject.put("sdk_version", instance.getZendanixVersion());
			jsonObject.put("user_id", user_id);
			jsonObject.put("token", token);
			jsonObject.put("timestamp", timeStamp);
			// For this one channel label, the sign text is parsed and nested as a JSON object.
			// Malformed text throws a JSONException, which the catch below prints, and the request
			// is then sent without a sign field.
			if("yxf".equals(getChannelLabel())){
				JSONObject o = new JSONObject(sign);
				jsonObject.put("sign", o);
			}else{
				jsonObject.put("sign", sign);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		request.execute(Constants.LOGIN_VERIFY, jsonObject.toString());
	}

  /**
	 * <li>调用激活接口 <li> <li>认证成功后，保存软件内DEVICE_ID执行</li>
	 * @param activity
	 * @param appId
	 */
	protected void activateDevice(final Activity activity, String appId) {
		logDebug("initActivate");
		// Runs only when no device id is stored; once activation succeeds, later calls return
		// here.
		if (!isFirstRun(activity)) {
			return;
		}
		DeviceInfo deviceInfo = getDeviceInfo(activity);
		HttpRequestTask<ApiResult> request = new HttpRequestTask<ApiResult>(activity, null, new DeviceIdParser(), new ResultCallback<ApiResult>() {

			@Override
			public void onSuccess(ApiResult result) {
				// Saving to both Constants and preferences makes the new id usable at once by
				// order requests and makes isFirstRun false on later runs.
				if (result != null) {
					Constants.DEVICE_ID = result.getDeviceId();
					PrefStore.of(activity).putString("device_id", Constants.DEVICE_ID);
					logTrace("激活接口成功：DEVICE_ID=" + Constants.DEVICE_ID);
				}
			}

			@Override
			public void onFailure(int code, String message) {
				logTrace("激活接口失败：" + code + "，" + message);
			}

		});
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imsi", deviceInfo.getImsi());
			jsonObject.put("imei", deviceInfo.getImei());
			jsonObject.put("mac", deviceInfo.getMac());
			jsonObject.put("app_id", appId);
			// This body uses the camelCase keys packageId and gameId, unlike the snake_case keys
			// in the other requests.
			jsonObject.put("packageId", Constants.ZENDANIX_PACKET_ID);
			jsonObject.put("gameId", Constants.ZENDANIX_GAME_ID);
			jsonObject.put("channel_label", instance.getChannelLabel());
			jsonObject.put("channel_version", instance.getVersion());
			jsonObject.put("sdk_version", instance.getZendanixVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.execute(Constants.INIT_ACTIVATE, jsonObject.toString());
	}

  /**
	 * <li>提交角色信息</li>
	 * @param activity
	 * @param info
	 */
	protected void submitRoleInfo(Activity activity, RoleInfo info) {
		// Runs without a loading dialog; both outcomes are only logged, and the caller gets no
		// result back.
		HttpRequestTask<PayResult> request = new HttpRequestTask<PayResult>(activity, null, new RoleParser(), new ResultCallback<PayResult>() {

			@Override
			public void onSuccess(PayResult result) {
				if (result != null) {
					logTrace("角色提交接口成功：" + result.getResult() + " " + result.getMsg());
				}
			}

			@Override
			public void onFailure(int code, String message) {
				logTrace("角色提交接口失败：" + code + "，" + message);
			}
		});
		JSONObject object = new JSONObject();
		try {
			object.put("vip", info.getVip());
			object.put("level", info.getLevel());
			object.put("role_name", info.getRoleName());
			object.put("role_id", info.getRoleId());
			object.put("area_id", info.getAreaId());
			object.put("area", info.getArea());
			object.put("sociaty", info.getSociaty());
			object.put("ext_info", info.getExtInfo());
			object.put("game_id", Constants.ZENDANIX_GAME_ID);
			object.put("login_account", getLoginAccount());
			object.put("channel_label",instance.getChannelLabel());
			object.put("channel_version", instance.getVersion());
			object.put("sdk_version", instance.getZendanixVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Role scene and creation time are not part of this body; only the fields put above are
		// sent.
		request.execute(Constants.ROLE, object.toString());
	}

  /**
	 * <li>toast提示<li>
	 * @param activity
	 * @param text
	 */
	protected void showToast(final Activity activity, final String text) {
		// A null activity or empty text does nothing. Otherwise the toast is posted to the UI
		// thread, so network callbacks on other threads can call this.
		if (activity == null || TextUtils.isEmpty(text)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
