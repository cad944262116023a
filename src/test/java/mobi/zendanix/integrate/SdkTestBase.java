package mobi.zendanix.integrate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sdklm.zendanix.sdk.game.ZendaNixSDKManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import mobi.zendanix.integrate.app.crash.CustomCrashHandler;
import mobi.zendanix.integrate.app.online.NetMethod;
import mobi.zendanix.integrate.download.DownloadFiles;
import mobi.zendanix.integrate.download.DownloadManager;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.integrate.example.ExampleActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import sdkserver.SdkServerStub;

/**
 * Starts the server stand-in before the app of each test starts, and clears the SDK's
 * process-wide singletons after each test, since Robolectric keeps one class loader per run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected static SdkServerStub server;
	private static Thread.UncaughtExceptionHandler originalHandler;

	@BeforeClass
	public static void startServer() throws Exception {
		// Kept so resetSingletons can restore it after a test or CustomCrashHandler.init replaces
		// the default handler.
		originalHandler = Thread.getDefaultUncaughtExceptionHandler();
		server = SdkServerStub.start(0);
		server.useAsProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void resetSingletons() throws Exception {
		drainRequests(); // a request still on its way when the class's server stops waits out its read timeout
		setStatic(DefaultGameMethod.class, "instance", null);
		setStatic(DefaultGameMethod.class, "deviceInfo", null);
		setStatic(NetMethod.class, "instance", null);
		setStatic(DownloadManager.class, "instance", null);
		setStatic(ZendaNixSDKManager.class, "instance", null);
		// A fresh instance rather than null, built through its non-public constructor.
		Constructor<CustomCrashHandler> crashHandler = CustomCrashHandler.class.getDeclaredConstructor();
		crashHandler.setAccessible(true);
		setStatic(CustomCrashHandler.class, "instance", crashHandler.newInstance());
		DefaultGameMethod.loginAccount = "";
		Constants.ZENDANIX_GAME_ID = 0;
		Constants.ZENDANIX_PACKET_ID = 0;
		Constants.DEVICE_ID = "";
		DownloadFiles.hasNewVersion = false;
		Thread.setDefaultUncaughtExceptionHandler(originalHandler);
	}

	/**
	 * getDeclaredField sees only fields declared on this class, not inherited ones. A renamed
	 * field fails the test with NoSuchFieldException.
	 */
	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Sets the active network to one of ConnectivityManager's types, or to none for -1. */
	protected static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any negative type leaves no active network, so getActiveNetworkInfo returns null.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts the example game activity and waits for its start-up requests. */
	protected static ExampleActivity startGame() throws Exception {
		// setup() drives the activity through create, start, resume and visible.
		ExampleActivity game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		drainRequests();
		return game;
	}

	protected static void waitForLog(ExampleActivity game, String line) throws Exception {
		waitFor(line, () -> game.getLog().toString().contains(line));
	}

	protected static void signIn(ExampleActivity game, String account) throws Exception {
		GameMethod.getInstance(game).login(game);
		drainRequests();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(account);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the click, then the channel's answer, start the verification
		drainRequests();
		drainRequests(); // what the verification's answer sent: the online time upload
	}

	/** The first view of this type under view, with this text when text is not null. */
	protected static <T extends View> T find(View view, Class<T> type, String text) {
		// Depth-first, so the first match in child order wins. A non-null text casts to TextView,
		// so it is only meant for TextView types.
		if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until every request already handed to AsyncTask's serial executor has finished and been delivered. */
	protected static void drainRequests() throws InterruptedException {
		AtomicBoolean done = new AtomicBoolean();
		// The serial executor runs tasks one at a time in order, so this marker runs only after
		// every task queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor("pending requests", done::get);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Wall-clock time, since the requests run on real worker threads. The main looper is idled
		// between 10 ms sleeps.
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle delivers results the final task posted to the main looper before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}
}
