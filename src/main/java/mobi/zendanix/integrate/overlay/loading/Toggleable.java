/*
 * Contract for objects that can be shown and closed on demand.
 */
package mobi.zendanix.integrate.overlay.loading;

public interface Toggleable {

	/**
	 * 显示。如果调用的对象是View，则从系统把它从GONE状态变成VISIBLE
	 */
	public void show();
	
	/**
	 * 关闭。如果调用的对象是View，则从系统把它从VISIBLE状态变成GONE
	 */
	public void close();
	
}
