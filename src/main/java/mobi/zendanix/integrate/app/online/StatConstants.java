/*
 * Shared names for the statistics client: event keys, PrefStore keys and the four POST endpoints.
 */
package mobi.zendanix.integrate.app.online;

public class StatConstants {
	public static final String CRASH_EVENT = "crash";
	public static final String USER_ACTION_EVENT = "user action";
	public static final String ONLINE_TIME_EVENT = "online time";
	public static final String START_APP_EVENT = "start app";
	/**
	 * Keys of online-time uploads: START_EVENT at login, RUN_EVENT on each timer upload tick.
	 */
	public static final String START_EVENT = "start";
	public static final String RUN_EVENT = "run";

	public static final String START_DEVICE_ID_KEY = "start_device_id";
	/**
	 * The login account is appended to this prefix, giving one counter per account.
	 */
	public static final String ONLINE_TIME_KEY_PREFIX = "online_time_";
	/**
	 * These five keys hold one crash saved while offline; "0" under CRASH_FLAG_KEY means none is
	 * pending.
	 */
	public static final String CRASH_FLAG_KEY = "crash_flag_key";
	public static final String CRASH_FLAG_CONTENT_KEY = "crash_flag_content";
	public static final String CRASH_FLAG_NETWORK_TYPE_KEY = "crash_flag_networktype";
	public static final String CRASH_FLAG_LOGIN_ACCOUNT_KEY = "crash_flag_loginaccount";
	public static final String CRASH_FLAG_TIME_KEY = "crash_flag_time";
	
	public static final String START_APP_URL = "https://stat.example/api/start_app";
	public static final String EVENT_URL = "https://stat.example/stat/event";
	public static final String ONLINE_URL = "https://stat.example/stat/online";
	public static final String CRASH_URL = "https://stat.example/stat/crash";
}
