/*
 * Logging helpers under one tag. Debug text and exception traces appear only while debugEnabled is
 * true, but logVerbose always writes.
 */
package mobi.zendanix.integrate.update;

import android.util.Log;

public class Logger {
	public static boolean debugEnabled = false;
	public static final String TAG = "zendanix_debug";

	public static void logDebug(String text) {
		if (debugEnabled) {
			Log.v(TAG, text + "");
		}
	}

	public static void logVerbose(String text) {
		Log.v(TAG, text + "");
	}

	public static void logException(Exception exception) {
		if (debugEnabled) {
			exception.printStackTrace();
		}
	}
}
