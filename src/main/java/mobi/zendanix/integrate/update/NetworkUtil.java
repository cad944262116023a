/*
 * Maps the active network to a small code. A null ConnectivityManager, no active network, or a
 * network that is not yet connected all give 0. Any connected type other than Wi-Fi, such as
 * mobile or ethernet, gives 2.
 */
package mobi.zendanix.integrate.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * @return 0:无网络 1:wifi 2:其他网络
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
