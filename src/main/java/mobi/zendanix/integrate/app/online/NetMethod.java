/*
 * A client for a statistics server. One process-wide instance sends a first-start device report,
 * crash reports, user actions and accumulated online time as POST requests through
 * HttpRequestTask, each with its own parser and callback. Lasting state lives in PrefStore: the
 * device id returned by the start request (its absence marks a first start), one pending crash
 * saved while offline, and an online-time counter per account. getInstance(Context) must run
 * before requireInstance, and onLogin sets the account whose counter the timer and the uploads
 * use.
 */
package mobi.zendanix.integrate.app.online;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.integrate.app.request.HttpRequestTask;
import mobi.zendanix.integrate.app.request.ResultCallback;
import mobi.zendanix.integrate.app.response.CrashResponse;
import mobi.zendanix.integrate.app.response.OnlineTimeResponse;
import mobi.zendanix.integrate.app.response.StartAppResponse;
import mobi.zendanix.integrate.app.response.UserActionResponse;
import mobi.zendanix.integrate.app.response.parser.CrashParser;
import mobi.zendanix.integrate.app.response.parser.OnlineTimeParser;
import mobi.zendanix.integrate.app.response.parser.StartAppParser;
import mobi.zendanix.integrate.app.response.parser.UserActionParser;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.update.DeviceInfo;
import mobi.zendanix.integrate.update.DeviceInfoProvider;
import mobi.zendanix.integrate.update.Logger;
import mobi.zendanix.integrate.update.PrefStore;
import mobi.zendanix.integrate.update.StringUtil;

public class NetMethod {
	public static final String TAG = "NetMethod:";
	/**
	 * Gates logDebug only; logMessage always goes through Logger.
	 */
	public static boolean debugEnabled = true;

	private Context context;
	/**
	 * PrefStore key of the online-time counter. It is the bare prefix until onLogin appends the
	 * account.
	 */
	private String onlineTimeKey = StatConstants.ONLINE_TIME_KEY_PREFIX;
	private DeviceInfo deviceInfo;
	/**
	 * Copy of the counter as last read or written; it is reloaded from PrefStore before each use.
	 */
	private long onlineTime = 0L;
	private OnlineTimer onlineTimer;
	/**
	 * True while a crash saved earlier is being re-sent. It makes uploadCrashInfo send the stored
	 * account, network type and time instead of current ones, and it stays true until reportCrash
	 * clears it.
	 */
	private boolean isCrashRecovery = false;
	private String lastCrashLoginAccount = "";
	private String lastCrashNetworkType = "";
	private String lastCrashTime = "";
	private String sdkVersion = "";
	private String channelSdkVersion = "";
	private String channel = "";
	private String loginAccount;

	private static NetMethod instance;

	private NetMethod(Context context) {
		this.context = context;
	}

	/**
	 * The first context passed is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static NetMethod getInstance(Context context) {
		if (instance == null) {
			instance = new NetMethod(context);
		}

		return instance;
	}

	/**
	 * The crash handler reaches the instance this way; it throws if getInstance has not run yet.
	 */
	public static NetMethod requireInstance() {
		if (instance == null) {
			throw new IllegalArgumentException(
					"You should use getInstance(Context context) to initialize NetMethod.");
		}

		return instance;
	}
	
	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getChannelSdkVersion() {
		return channelSdkVersion;
	}

	public void setChannelSdkVersion(String channelSdkVersion) {
		this.channelSdkVersion = channelSdkVersion;
	}

	public void applicationInit(Context context) {
		startApp(context);
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public static void logMessage(String text) {
		Logger.logDebug(text);
	}

	public static void logDebug(String text) {
		if (debugEnabled) {
			Log.v("sdk_debug", text + "");
		}
	}

	/**
	 * The device id is saved only when a start request succeeds, so a failed request leaves the
	 * app counted as first start and it is retried on the next launch.
	 */
	private boolean isFirstStart(Context context) {
		boolean isFirst = false;
		String deviceId = PrefStore.of(context).getString(StatConstants.START_DEVICE_ID_KEY, "");
		if(TextUtils.isEmpty(deviceId)){
			isFirst = true;
		}
		return isFirst;
	}

	/**
	 * Re-reads device info on every call and stamps the game and package ids; a null IMSI is sent
	 * as an empty string.
	 */
	private DeviceInfo initDeviceInfo(Context context) {
		deviceInfo = DeviceInfoProvider.getDeviceInfo(context);
		deviceInfo.setGameId(Constants.ZENDANIX_GAME_ID);
		deviceInfo.setPackageId(Constants.ZENDANIX_PACKET_ID);
		if (null == deviceInfo.getImsi()) {
			deviceInfo.setImsi("");
		}
		return deviceInfo;
	}

	private void startApp(Context context) {
		logDebug("startApp");
		
		if(!isFirstStart(context)){
			return;
		}
		
		if (deviceInfo == null) {
			initDeviceInfo(context);
		}

		HttpRequestTask<StartAppResponse> request = new HttpRequestTask<>(
				context, null, new StartAppParser(),
				new ResultCallback<StartAppResponse>() {

					@Override
					public void onSuccess(StartAppResponse data) {
						onStartAppResult(data);
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						logDebug("启动接口失败");
					}

					// Any parsed response stores its data as the device id, which ends first-start
					// mode.
					private void onStartAppResult(StartAppResponse result) {
						if (result != null) {
							PrefStore.of(context).putString(
									StatConstants.START_DEVICE_ID_KEY,
									result.getData());
							logDebug("启动接口成功");
						}
					}
				});

		Map<String, String> map = new HashMap<String, String>();
		map.put("imsi", deviceInfo.getImsi());
		map.put("imei", deviceInfo.getImei());
		map.put("mac", deviceInfo.getMac());
		map.put("game_id", deviceInfo.getGameId() + "");
		map.put("package_id", deviceInfo.getPackageId() + "");
		map.put("platform", deviceInfo.getPlatform() + "");
		map.put("model", deviceInfo.getModel() + "");
		map.put("os_version", deviceInfo.getOsVersion() + "");
		map.put("net_work_type", deviceInfo.getNetworkType() + "");
		map.put("screen_width", deviceInfo.getScreenWidth() + "");
		map.put("screen_height", deviceInfo.getScreenHeight() + "");
		map.put("sdk_version", getSdkVersion());
		map.put("channel_sdk_version", getChannelSdkVersion());
		map.put("channel", getChannel());
		// Version fields are added only when package info can be read.
		PackageInfo packageInfo = PackageUtil.getPackageInfo(context);
		if (packageInfo != null) {
			map.put("app_version_name", packageInfo.versionName);
			map.put("app_version_code", packageInfo.versionCode + "");
		}

		String api = StatConstants.START_APP_URL;
		String reqContent = StringUtil.toParamString(map);
		logDebug("启动接口 url = " + api);
		logDebug("启动接口数据：" + reqContent);

		// The request runs in the background; the callbacks above run on the main thread after it
		// finishes.
		request.execute(api, reqContent);
	}

	/**
	 * An empty or "0" flag means nothing is pending. Otherwise the stored values are copied into
	 * the fields and recovery mode is set, so uploadCrashInfo sends them as they were at crash
	 * time.
	 */
	public void uploadPendingCrash() {
		String key = PrefStore.of(context).getString(StatConstants.CRASH_FLAG_KEY, "0");
		if (TextUtils.isEmpty(key) || "0".equals(key)) {
			return;
		}
		String content = PrefStore.of(context).getString(StatConstants.CRASH_FLAG_CONTENT_KEY, "0");
		String lastCrashLoginAccount = PrefStore.of(context).getString(StatConstants.CRASH_FLAG_LOGIN_ACCOUNT_KEY, "0");
		String lastCrashNetworkType = PrefStore.of(context).getString(StatConstants.CRASH_FLAG_NETWORK_TYPE_KEY,"0");
		String lastCrashTime = PrefStore.of(context).getString(StatConstants.CRASH_FLAG_TIME_KEY, "0");
		
		this.lastCrashLoginAccount = lastCrashLoginAccount;
		this.lastCrashNetworkType = lastCrashNetworkType;
		this.lastCrashTime = lastCrashTime;
		isCrashRecovery = true;

		uploadCrashInfo(key,content,"");
	}
	
	public void reportCrash(String key, String content, String loginAccount){
		// Clears recovery mode so the current account, network type and time are used.
		isCrashRecovery = false;
		uploadCrashInfo(key,content,"");
	}

	public void uploadCrashInfo(String key, String content, String loginAccount){
		Log.v("sdk_debug", "uploadCrashInfo");

		String api = StatConstants.CRASH_URL;

		// Refreshed on every report so that the network type reflects the moment of sending.
		initDeviceInfo(context);

		String account;
		String networkType;
		String time;
		if (isCrashRecovery) {
			account = lastCrashLoginAccount;
			networkType = lastCrashNetworkType;
			time = lastCrashTime;
		} else {
			account = this.loginAccount;
			networkType = deviceInfo.getNetworkType() + "";
			time = (System.currentTimeMillis() / 1000) + "";
			// 无网络时先保存, 下次再上传
			if(deviceInfo.getNetworkType() == 0){
				PrefStore.of(context).putString(StatConstants.CRASH_FLAG_KEY,key+ "");
				PrefStore.of(context).putString(StatConstants.CRASH_FLAG_CONTENT_KEY, content + "");
				PrefStore.of(context).putString(StatConstants.CRASH_FLAG_LOGIN_ACCOUNT_KEY,account + "");
				PrefStore.of(context).putString(StatConstants.CRASH_FLAG_NETWORK_TYPE_KEY,networkType + "");
				PrefStore.of(context).putString(StatConstants.CRASH_FLAG_TIME_KEY, time + "");
				
				return;
			}
		}

		// This is empty when no start request has succeeded yet.
		String deviceId = PrefStore.of(context).getString(StatConstants.START_DEVICE_ID_KEY, "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_code", deviceId + "");
		map.put("game_id", deviceInfo.getGameId() + "");
		map.put("package_id", deviceInfo.getPackageId() + "");
		map.put("key", key + "");
		map.put("content", content + "");
		map.put("login_account", account + "");
		map.put("network_type", networkType + "");
		map.put("time", time + "");

		map.put("screen_width", deviceInfo.getScreenWidth() + "");
		map.put("screen_height", deviceInfo.getScreenHeight() + "");
		map.put("platform", deviceInfo.getPlatform() + "");
		map.put("model", deviceInfo.getModel() + "");
		map.put("os_version", deviceInfo.getOsVersion() + "");

		map.put("sdk_version", getSdkVersion());
		map.put("channel_sdk_version", getChannelSdkVersion());
		map.put("channel", getChannel());

		PackageInfo packageInfo = PackageUtil.getPackageInfo(context);
		if (packageInfo != null) {
			map.put("app_version_name", packageInfo.versionName);
			map.put("app_version_code", packageInfo.versionCode + "");
		}

		String reqContent = StringUtil.toParamString(map);
		logDebug("crash接口 url = " + StatConstants.CRASH_URL);
		logDebug("crash接口数据：" + reqContent);

		HttpRequestTask<CrashResponse> request = new HttpRequestTask<CrashResponse>(
				context, null, new CrashParser(), new ResultCallback<CrashResponse>() {
					@Override
					public void onSuccess(CrashResponse data) {
						onCrashResult(data);
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						Log.v("sdk_debug", "crash接口失败");
					}

					private void onCrashResult(CrashResponse result) {
						// Any parsed response resets all five crash keys to "0", which
						// uploadPendingCrash reads as nothing pending. A successful live report
						// therefore also clears an older crash that is still pending.
						if (result != null) {
							PrefStore.of(context).putString(
									StatConstants.CRASH_FLAG_KEY, "0");
							PrefStore.of(context).putString(
									StatConstants.CRASH_FLAG_CONTENT_KEY, "0");
							PrefStore.of(context).putString(
									StatConstants.CRASH_FLAG_LOGIN_ACCOUNT_KEY,
									"0");
							PrefStore.of(context).putString(
									StatConstants.CRASH_FLAG_NETWORK_TYPE_KEY,
									"0");
							PrefStore.of(context).putString(
									StatConstants.CRASH_FLAG_TIME_KEY, "0");
							Log.v("sdk_debug", "crash接口成功");
						}
					} 
				});
		request.execute(api, reqContent);
	}
	
    public void uploadUserAction(String key, String content, String loginAccount) {
        Log.v("sdk_debug", "uploadUserAction");

        String api = StatConstants.EVENT_URL;
        // Uses cached device info, so its network type may be stale, which is unlike crash
        // reports.
        if (deviceInfo == null) {
            initDeviceInfo(context);
        }

        HttpRequestTask<UserActionResponse> request = new HttpRequestTask<>(
                context, new UserActionParser(),
                new ResultCallback<UserActionResponse>() {

                    @Override
                    public void onSuccess(UserActionResponse data) {
                        onUserActionResult(data);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        logMessage("user action fail");
                    }

                    private void onUserActionResult(UserActionResponse result) {
                        if (result != null) {
                            // A successful reply overwrites the saved device id with the response
                            // data.
                            PrefStore.of(context).putString(StatConstants.START_DEVICE_ID_KEY,
                            		result.getData());
                            logMessage("user action success");
                        }
                    }
                });

        Map<String, String> map = new HashMap<String, String>();
        String deviceId = PrefStore.of(context).getString(StatConstants.START_DEVICE_ID_KEY, "");
        map.put("device_code", deviceId + "");
        map.put("game_id", deviceInfo.getGameId() + "");
        map.put("package_id", deviceInfo.getPackageId() + "");
        map.put("channel", getChannel());
        map.put("key", key + "");
        map.put("content", content + "");
        map.put("login_account", this.loginAccount + "");

        String reqContent = StringUtil.toParamString(map);

        request.execute(api, reqContent);
    }

	/**
	 * Switches the counter key to this account and at once sends any time already stored under it,
	 * tagged with the start event.
	 */
	public void onLogin(String loginAccount) {
		this.loginAccount = loginAccount;
		onlineTimeKey = StatConstants.ONLINE_TIME_KEY_PREFIX + loginAccount;
		uploadOnlineTime(StatConstants.START_EVENT);
	}
	
	private void uploadOnlineTime(String key){
        onlineTime = PrefStore.of(context).getLong(onlineTimeKey, 0L);
		// Nothing is sent while the stored counter is zero or negative.
		if (0L >= onlineTime) {
			return;
		}
		// Snapshot of the amount being sent, so that time added during the request is not lost.
		final long localOnlineTime = onlineTime;
		String api = StatConstants.ONLINE_URL;
		if (deviceInfo == null) {
			initDeviceInfo(context);
		}

		HttpRequestTask<OnlineTimeResponse> request = new HttpRequestTask<>(
				context, null, new OnlineTimeParser(),
				new ResultCallback<OnlineTimeResponse>() {

					@Override
					public void onSuccess(OnlineTimeResponse data) {
						onOnlineTimeResult(data);
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						Log.v("sdk_debug", "upload online time：fail");
					}

					private void onOnlineTimeResult(OnlineTimeResponse result) {
						if (result != null) {
	                        // 扣除已上传的时长, 保留上传期间新增的时长
	                        long tempOnlineTime = PrefStore.of(context).getLong(onlineTimeKey, 0L);
	                        
	                        // Example: 120 is sent, and ticks raise the stored counter to 150
	                        // while the request runs; on success 150 − 120 leaves 30 to send next
	                        // time. The clamp keeps the counter at 0 if it was reset meanwhile.
	                        onlineTime = tempOnlineTime - localOnlineTime;
	                        if (onlineTime < 0) {
	                            onlineTime = 0;
	                        }
	                        
	                        PrefStore.of(context).putLong(onlineTimeKey, onlineTime);
	                        
							 Log.v("sdk_debug",
							 "upload online time：success");
						}
					}
				});

		String deviceId = PrefStore.of(context).getString(StatConstants.START_DEVICE_ID_KEY, "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", key + "");
		map.put("long_time", onlineTime + "");
		map.put("device_code", deviceId + "");
		map.put("game_id", deviceInfo.getGameId() + "");
		map.put("package_id", deviceInfo.getPackageId() + "");
		map.put("channel", getChannel());
		map.put("login_account", loginAccount + "");

		String reqContent = StringUtil.toParamString(map);
		logMessage("loginAccount=" + loginAccount + ",upload online time："
				+ onlineTime + "s");

		request.execute(api, reqContent);		
	}
	
	public void startOnlineTimer() {
		logDebug("NetMethod:startOnline");
		
		// Stops any running timer first so that two never add time at once; the timer object is
		// reused.
		stopOnlineTimer();

		if (onlineTimer == null) {
			onlineTimer = new OnlineTimer();
		}
		
		onlineTimer.start(new OnlineTimeListener() {
			
			@Override
			public void onTimeTick(long onlineTime) {
		        // Re-reads the stored counter before adding, so that deductions made by a finished
		        // upload are kept.
		        NetMethod.this.onlineTime = PrefStore.of(context).getLong(onlineTimeKey, 0L);
		        NetMethod.this.onlineTime += onlineTime;
		        PrefStore.of(context).putLong(onlineTimeKey, NetMethod.this.onlineTime);
			}
			
			@Override
			public void onUploadTick(long onlineTime) {
				// Each upload tick sends the stored total under the run event.
				uploadOnlineTime(StatConstants.RUN_EVENT);
			}
		});
		
	}
	
	public void stopOnlineTimer() {
		logDebug("NetMethod:stopOnline");
		if (onlineTimer != null) {
			onlineTimer.stop();
		}
	}
	
	public void destroy() {
		logDebug("NetMethod:destroy");
		stopOnlineTimer();
	}
	
}
