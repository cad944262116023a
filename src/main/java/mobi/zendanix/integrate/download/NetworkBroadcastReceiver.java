/*
 * Handles connectivity broadcasts while a download is not yet finished, forwarding Wi-Fi and
 * non-Wi-Fi changes to DownloadManager for its progress handler.
 */
package mobi.zendanix.integrate.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import mobi.zendanix.integrate.update.Logger;
import mobi.zendanix.integrate.update.NetworkUtil;
import mobi.zendanix.integrate.update.UpdateManager;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.logDebug("NetworkBroadcastReceiver action:" + action);
		if (action != null
				&& action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// Once the stored download code is FINISH, network changes are ignored.
			if (UpdateManager.getDownloadCode(context) == DownloadInfo.FINISH) {
				return;
			}
			int connectType = NetworkUtil.getNetworkType(context);

			// Type 0 is only logged, 1 counts as Wi-Fi, and any other value as a non-Wi-Fi
			// network.
			if (connectType == 0) {
				Logger.logDebug("无网络连接");
			} else if (connectType == 1) {
				Logger.logDebug("切换到WIFI网络");
				DownloadManager.getInstance().notifyWifiChange();
			} else {
				Logger.logDebug("切换到非WIFI网络");
				DownloadManager.getInstance().notifyNotWifiChange();
			}

		}
	}

}
