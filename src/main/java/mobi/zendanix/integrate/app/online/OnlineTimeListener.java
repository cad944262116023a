/*
 * Timer callbacks: elapsed time to add, and upload-due signals.
 */
package mobi.zendanix.integrate.app.online;

public interface OnlineTimeListener {
	void onTimeTick(long onlineTime);
	void onUploadTick(long onlineTime);
}
