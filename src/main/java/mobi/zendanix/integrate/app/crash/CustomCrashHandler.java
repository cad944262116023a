/*
 * Catches uncaught exceptions for the whole process: init records the previous default handler and
 * installs this one. On a crash, saveCrashLog logs the full trace and writes it to a timestamped
 * file when external storage is mounted. parseExceptionInfo then trims that trace into a short
 * name and head text, and NetMethod sends them as a crash report. The trace, name and head live in
 * instance fields shared by these steps, so they must run in that order. The previous handler, if
 * any, then receives the exception after a one-second pause.
 */
package mobi.zendanix.integrate.app.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import mobi.zendanix.integrate.app.online.NetMethod;

/**
 * 获得程序的崩溃信息,当程序崩溃时则调用本类解决
 */
public class CustomCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CustomCrashHandler";
	/**
	 * Full printed trace of the latest crash; saveCrashLog sets it and parseExceptionInfo reads
	 * it.
	 */
	private String stackTrace = "";
	/**
	 * Rebuilt on each parse: the head holds up to five leading trace lines plus the lines after
	 * the first "Caused by:", and the name holds the exception class text.
	 */
	private String exceptionHead = "";
	private String exceptionName = "";

	/**
	 * Read once when the class loads; crash files go into a crashLog folder directly under it.
	 */
	private static final String externalStorageDir = Environment
			.getExternalStorageDirectory().toString();

	/** 上下文变量context */
	private Context mContext;

	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
	 */
	private static CustomCrashHandler instance = new CustomCrashHandler();

	/**
	 * Whatever handler was installed before init, or null; each crash is passed on to it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * CustomCrashHandler 默认构造方法
	 */
	private CustomCrashHandler() {
	}

	/**
	 * 获得CustomCrashHandler 实例 ,单例模式
	 */
	public static CustomCrashHandler getInstance() {
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// handleException returns false on every path, so the previous handler is always
			// called here when one exists.
			if (!handleException(ex) && defaultHandler != null) {
				// 交给原先的默认处理器处理
				Thread.sleep(1000);
				defaultHandler.uncaughtException(thread, ex);
			}
		} catch (Exception e) {
			// A failure while saving or reporting, such as requireInstance throwing because
			// NetMethod was never created, still hands the original exception to the previous
			// handler.
			e.printStackTrace();
			Log.v("sdk_debug", "CustomCrashHandler inner Exception");
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}

	/**
	 * 自定义错误处理, 收集错误信息,发送错误报告等操作均在此完成.
	 * 
	 * @return 始终返回false
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		// Must run first, because it fills stackTrace, which the parse below reads.
		saveCrashLog(mContext, ex);

		parseExceptionInfo(stackTrace);

		// The parsed name goes out as the report key and the head as its content.
		NetMethod.requireInstance().reportCrash(exceptionName, exceptionHead,
				"");

		return false;
	}

	/**
	 * 取堆栈的前几行及Caused by之后的几行作为内容, 并解析出异常名称
	 */
	private void parseExceptionInfo(String exceptionString) {
		int maxHeadLineNum = 5;
		int causedbyLineNum = 5;
		exceptionHead = "";
		exceptionName = "";

		if (TextUtils.isEmpty(exceptionString)) {
			exceptionName = "java.lang.RuntimeException";
			exceptionHead = "java.lang.RuntimeException";
			return;
		}

		String[] arrayException = exceptionString.split("\n");
		if (arrayException == null) {
			exceptionName = "java.lang.RuntimeException";
			exceptionHead = "java.lang.RuntimeException";
			return;
		}

		int headLineNum = Math.min(arrayException.length, maxHeadLineNum);
		for (int i = 0; i < headLineNum; i++) {
			exceptionHead += arrayException[i] + "\n";
		}

		boolean hasCausedby = false;
		int causedbyIndex = -1;
		for (int i = 0; i < arrayException.length; i++) {
			String s = arrayException[i];
			int index = s.indexOf("Caused by:");
			if (!hasCausedby && -1 != index) {
				hasCausedby = true;
				causedbyIndex = i;
				if (i >= headLineNum) {
					exceptionHead += s + "\n";
				}
				// Example: for "Caused by: java.io.IOException: x", the start skips "Caused by:"
				// and one space, and the end stops after the first "Exception", giving
				// "java.io.IOException". If the line has no "Exception", the cut ends after
				// "Error" instead; if it has neither, the rest of the line is used.
				int indexTail = s.indexOf("Exception");
				if (-1 != indexTail) {
					exceptionName = s.substring(
							index + "Caused by:".length() + 1, indexTail
									+ "Exception".length());
				} else {
					indexTail = s.indexOf("Error");
					if (-1 != indexTail) {
						exceptionName = s.substring(
								index + "Caused by:".length() + 1, indexTail
										+ "Error".length());
					} else {
						exceptionName = s.substring(index + "Caused by:".length() + 1);
					}
				}
			}
			if (hasCausedby && i >= headLineNum && i > causedbyIndex && i < causedbyIndex + causedbyLineNum) {
				exceptionHead += s + "\n";
			}

			if (!hasCausedby) {
				index = s.indexOf("Exception");
				if (-1 != index && i == 0) {
					exceptionName = s.substring(0, index + "Exception".length());
				}
			}
		}

		if (TextUtils.isEmpty(exceptionHead)) {
			exceptionHead = "java.lang.RuntimeException";
		}

		// Drops the newline appended after the last kept line.
		if (exceptionHead.endsWith("\n")) {
			exceptionHead = exceptionHead.substring(0, exceptionHead.length()
					- "\n".length());
		}

		if (TextUtils.isEmpty(exceptionName)) {
			exceptionName = "java.lang.RuntimeException";
		} else {
			// Names over 100 characters are replaced. This happens, for example, when the first
			// "Exception" on the line lies deep inside the message text.
			if (exceptionName.length() > 100) {
				exceptionName = "java.lang.RuntimeException";
			}
		}
	}

	/**
	 * 初始化,注册context对象, 获取系统默认的UncaughtException处理器, 设置该CrashHandler为程序的默认处理器
	 */
	public void init(Context context) {
		// Saves the current default first so that it can be chained after reporting.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		mContext = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 显示提示信息,需要在线程中显示Toast
	 * 
	 * @param context
	 *            context
	 * @param msg
	 *            提示信息
	 */
	private void showToast(final Context context, final String msg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * 手机设备信息收集
	 */
	private HashMap<String, String> collectDeviceInfo(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();

		PackageManager mPackageManager = context.getPackageManager();
		PackageInfo mPackageInfo = null;
		try {
			mPackageInfo = mPackageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		map.put("versionName", mPackageInfo.versionName);
		map.put("versionCode", "" + mPackageInfo.versionCode);
		map.put("MODEL", "" + Build.MODEL);
		map.put("SDK_INT", "" + Build.VERSION.SDK_INT);
		map.put("PRODUCT", "" + Build.PRODUCT);

		return map;
	}

	private String getStackTraceString(Throwable throwable) {
		// Prints the whole trace, causes included, into a string and also logs it at error level.
		StringWriter mStringWriter = new StringWriter();
		PrintWriter mPrintWriter = new PrintWriter(mStringWriter);
		throwable.printStackTrace(mPrintWriter);
		mPrintWriter.close();
		Log.e(TAG, mStringWriter.toString());
		return mStringWriter.toString();
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @return 返回文件名称
	 */
	private String saveCrashLog(Context context, Throwable ex) {
		StringBuffer sb = new StringBuffer();
		sb.append(getStackTraceString(ex));
		// Kept even when no file can be written, because the parse step needs it either way.
		stackTrace = sb.toString();

		String fileName = null;
		// 写入SD卡需要读写权限
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(externalStorageDir + File.separator
					+ "crashLog" + File.separator);
			if (!dir.exists()) {
				// mkdir creates only the last folder level.
				dir.mkdir();
			}

			try {
				// The name has one-second resolution. Because FileOutputStream replaces an
				// existing file, a second crash in the same second overwrites the first.
				fileName = dir.toString() + File.separator
						+ formatTime(System.currentTimeMillis()) + ".log";
				FileOutputStream fos = new FileOutputStream(fileName);
				try {
					fos.write(sb.toString().getBytes());
					fos.flush();
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				// Write failures are only printed; the path is still returned because it was set
				// before the stream opened.
				e.printStackTrace();
			}
		}

		return fileName;
	}

	private String formatTime(long milliseconds) {
		// A fixed time zone makes file names independent of the device's zone setting; a new
		// formatter is built on each call.
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		format.setTimeZone(tz);
		return format.format(new Date(milliseconds));
	}
}
