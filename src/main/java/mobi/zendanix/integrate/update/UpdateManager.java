/*
 * Tracks a pending self-update: a target version code, the APK download url and a download state
 * code. Each value is stored twice, as a PrefStore preference and as a file written through
 * StorageHelper, under the same key. Getters read the preference first and fall back to the file,
 * then copy the value into whichever store lacks it. Setting a different version or url flags
 * DownloadFiles.hasNewVersion and resets the download code to DownloadInfo.INIT. installApk finds
 * the file downloaded for a url, checks that its package name matches the running app, starts the
 * system installer and reports through InstallListener.
 */
package mobi.zendanix.integrate.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import mobi.zendanix.integrate.download.DownloadFiles;
import mobi.zendanix.integrate.download.DownloadInfo;

public class UpdateManager {

	/**
	 * installApk passes STATUS_INSTALL_FAILED and STATUS_FILE_MISSING to
	 * InstallListener.onFailure.
	 */
	public static final int STATUS_READY = 1;
	public static final int STATUS_INSTALL_FAILED = 2;
	public static final int STATUS_FILE_MISSING = 3;

	/**
	 * Each key names both a preference entry and the file that mirrors it.
	 */
	public static final String KEY_VERSION_CODE = "sm_update_app_version_code";
	public static final String KEY_DOWNLOAD_URL = "sm_update_app_download_url";
	public static final String KEY_DOWNLOAD_CODE = "sm_update_app_download_code";

	/**
	 * Runs after a new version code or url is saved, so the download state starts over from INIT.
	 */
	public static void resetDownloadState(Context context) {
		DownloadFiles.hasNewVersion = true;
		saveDownloadCode(context, DownloadInfo.INIT);
	}

	public static void saveDownloadCode(Context context, int code) {
		PrefStore.of(context).putInt(KEY_DOWNLOAD_CODE, code);
		StorageHelper.saveEncodedFile(context, Integer.toString(code), KEY_DOWNLOAD_CODE);
	}

	public static void saveVersionCode(Context context, int vc) {
		PrefStore.of(context).putInt(KEY_VERSION_CODE, vc);
		StorageHelper.saveEncodedFile(context, Integer.toString(vc), KEY_VERSION_CODE);
	}

	public static void saveDownloadUrl(Context context, String url) {
		PrefStore.of(context).putString(KEY_DOWNLOAD_URL, url);
		StorageHelper.saveEncodedFile(context, url, KEY_DOWNLOAD_URL);
	}

	/**
	 * Returns true only if vc differs from the stored value and both saves succeed. Example:
	 * stored 5, vc 6 saves 6, resets the download state and returns true; vc 5 changes nothing. If
	 * nothing is stored, the stored value reads as -1, so any other vc counts as new.
	 */
	public static boolean updateVersionCode(Context context, int vc) {
		boolean isNewVc = false;
		int versionCode = getVersionCode(context);
		if (vc != versionCode) {
			try {
				saveVersionCode(context, vc);
				resetDownloadState(context);
				isNewVc = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isNewVc;
	}

	/**
	 * -1 means the preference is missing and no file value was found. A preference value is
	 * written back to the file, and a value found only in the file is copied into the preference.
	 */
	public static int getVersionCode(Context context) {
		int vc = -1;
		try {
			vc = PrefStore.of(context).getInt(KEY_VERSION_CODE, -1);
			if (vc == -1) {
				vc = StringUtil.parseInt(StorageHelper.readEncodedFile(context, KEY_VERSION_CODE));
				if (vc != -1) {
					PrefStore.of(context).putInt(KEY_VERSION_CODE, vc);
				}
			} else {
				StorageHelper.saveEncodedFile(context, Integer.toString(vc), KEY_VERSION_CODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Logger.logVerbose("getVersionCode vc:" + vc);
		}
		return vc;
	}

	/**
	 * A null or empty url returns false without reading storage. Nothing stored reads as "", so
	 * the first non-empty url always counts as new.
	 */
	public static boolean updateDownloadUrl(Context context, String url) {
		boolean isNewUrl = false;
		if (!TextUtils.isEmpty(url)) {
			String downloadUrl = getDownloadUrl(context);
			if (!url.equals(downloadUrl)) {
				try {
					saveDownloadUrl(context, url);
					resetDownloadState(context);
					isNewUrl = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return isNewUrl;
	}

	/**
	 * Same restore pattern as getVersionCode, with the empty string marking a missing value.
	 */
	public static String getDownloadUrl(Context context) {
		String url = "";
		try {
			url = PrefStore.of(context).getString(KEY_DOWNLOAD_URL, "");
			if (TextUtils.isEmpty(url)) {
				url = StorageHelper.readEncodedFile(context, KEY_DOWNLOAD_URL);
				if (!TextUtils.isEmpty(url)) {
					PrefStore.of(context).putString(KEY_DOWNLOAD_URL, url);
				}
			} else {
				StorageHelper.saveEncodedFile(context, url, KEY_DOWNLOAD_URL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Logger.logVerbose("getDownloadUrl url:" + url);
		}
		return url;
	}

	/**
	 * Same restore pattern as getVersionCode, with -1 marking a missing value.
	 */
	public static int getDownloadCode(Context context) {
		int code = -1;
		try {
			code = PrefStore.of(context).getInt(KEY_DOWNLOAD_CODE, -1);
			if (code == -1) {
				code = StringUtil.parseInt(StorageHelper.readEncodedFile(context, KEY_DOWNLOAD_CODE));
				if (code != -1) {
					PrefStore.of(context).putInt(KEY_DOWNLOAD_CODE, code);
				}
			} else {
				StorageHelper.saveEncodedFile(context, Integer.toString(code), KEY_DOWNLOAD_CODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Logger.logVerbose("getDownloadCode code:" + code);
		}
		return code;
	}

	/**
	 * 获取apk包的信息
	 * 
	 * @param archiveFilePath
	 *            apk文件的路径
	 */
	private static PackageInfo getArchiveInfo(Context context, String archiveFilePath) {
		// getPackageArchiveInfo returns null when the file cannot be parsed as a package, so
		// callers treat null as a bad archive.
		if (TextUtils.isEmpty(archiveFilePath)) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		return pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
	}

	/**
	 * onSuccess means only that the installer screen was started, not that the installation
	 * finished.
	 */
	public interface InstallListener {
		void onSuccess();

		void onFailure(int status, String message);
	}

	/**
	 * 安装apk文件
	 */
	public static void installApk(Context context, String url, InstallListener installApkListener) {
		// With no context, the method returns quietly and never calls the listener.
		if (context == null) {
			String text = "installApk context is null";
			Logger.logVerbose(text);
			return;
		}
		// An empty url shows a toast and also returns without calling the listener.
		if (TextUtils.isEmpty(url)) {
			String text = "installApk download url is null";
			Logger.logVerbose(text);
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			return;
		}

		// The path comes from the url, so the same url used for the download must be passed here.
		String filePath = DownloadFiles.getFilePath(url);
		File apkFile = new File(filePath);
		if (apkFile != null && apkFile.exists()) {
			String text;
			text = "apk文件:" + apkFile.getAbsolutePath();
			Logger.logVerbose(text);
			PackageInfo packageInfo = getArchiveInfo(context, filePath);
			// A file that cannot be parsed or belongs to another package is deleted, so the next
			// attempt has to download it again.
			if (packageInfo == null || !isSamePackage(packageInfo, context)) {
				text = "安装包错误，是否重新下载？";
				Logger.logVerbose(text);
				FileDeleter.delete(new File(filePath));
				if (installApkListener != null) {
					installApkListener.onFailure(STATUS_INSTALL_FAILED, text);
				}
				return;
			}
			Intent install = new Intent(Intent.ACTION_VIEW);
			// Needed because the context may not be an Activity, and starting an activity from
			// such a context requires a new task.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			context.startActivity(install);
			if (installApkListener != null) {
				installApkListener.onSuccess();
			}
		} else {
			String text = "安装包已被删除，是否重新下载？";
			Logger.logVerbose(text);
			if (installApkListener != null) {
				installApkListener.onFailure(STATUS_FILE_MISSING, text);
			}
		}
	}

	/**
	 * Compares package names only; the version and signature are not checked here.
	 */
	private static boolean isSamePackage(PackageInfo apkInfo, Context context) {
		if (apkInfo == null) {
			return false;
		} else {
			String localPackage = context.getPackageName();
			if (apkInfo.packageName.equals(localPackage)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Returns the running app's own versionCode, or -1 if the lookup throws.
	 */
	public static int getInstalledVersionCode(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
}
