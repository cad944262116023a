/*
 * Collects a DeviceInfo snapshot from Build, the display metrics, connectivity, telephony and
 * Wi-Fi. The identifier fields start as empty strings and are replaced only when a source returns
 * a non-null value.
 */
package mobi.zendanix.integrate.update;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceInfoProvider {

	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo info = new DeviceInfo();
		info.setPlatform(1);
		info.setModel(Build.MODEL);
		info.setOsVersion(Build.VERSION.SDK_INT);
		info.setNetworkType(NetworkUtil.getNetworkType(context));
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		info.setScreenWidth(dm.widthPixels);
		info.setScreenHeight(dm.heightPixels);
		// Set before the telephony block, so a SecurityException there still leaves these fields
		// as "" rather than null.
		info.setImei("");
		info.setImsi("");
		info.setMac("");
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			info.setImei(emptyIfNull(tm.getDeviceId()));
			info.setImsi(emptyIfNull(tm.getSubscriberId()));
		} catch (SecurityException e) {
			Logger.logDebug("无权限读取IMEI/IMSI");
		}
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null && wm.getConnectionInfo() != null) {
			info.setMac(emptyIfNull(wm.getConnectionInfo().getMacAddress()));
		}
		return info;
	}

	private static String emptyIfNull(String str) {
		return str == null ? "" : str;
	}
}
