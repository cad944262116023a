/*
 * Runs SDK setup once when the app process starts, before any activity, so applicationInit counts
 * as called.
 */
package mobi.zendanix.integrate.game.method;

import android.app.Application;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化SDK
        GameMethod.getInstance(this).applicationInit(this);
    }
}
