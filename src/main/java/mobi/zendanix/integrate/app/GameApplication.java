/*
 * Installs the process-wide crash handler, then creates the NetMethod singleton that handler
 * reports through, and runs its first-start request.
 */
package mobi.zendanix.integrate.app;

import android.app.Application;

import mobi.zendanix.integrate.app.crash.CustomCrashHandler;
import mobi.zendanix.integrate.app.online.NetMethod;

public class GameApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
		CustomCrashHandler.getInstance().init(getApplicationContext());
		
		NetMethod.getInstance(this).applicationInit(this);
	}
}
