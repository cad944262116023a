/*
 * Looks up this app's own package info with no extra flags, and returns null when the package
 * manager does not know the name.
 */
package mobi.zendanix.integrate.app.online;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

	/**
	 * @return 本应用的PackageInfo，找不到时返回null
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
