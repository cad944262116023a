package mobi.zendanix.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import mobi.zendanix.integrate.app.crash.CustomCrashHandler;
import mobi.zendanix.integrate.app.online.NetMethod;
import mobi.zendanix.integrate.example.ExampleActivity;
import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.integrate.update.PrefStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** NetMethod's reports and CustomCrashHandler, read from what the stand-in received. */
public class StatsTest extends SdkTestBase {

	private static String pref(String key) {
		return PrefStore.of(RuntimeEnvironment.getApplication()).getString(key);
	}

	/**
	 * Online seconds are kept per account under online_time_ plus the account, 0 when absent;
	 * signing in as timer stores them under sm_timer.
	 */
	private static long onlineTime(String account) {
		return PrefStore.of(RuntimeEnvironment.getApplication()).getLong("online_time_" + account, 0L);
	}

	private static void idleFor(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void firstStartReportsTheDeviceAndALaterStartSendsNone() throws Exception {
		// The start report comes from the application Robolectric creates before the test, so the
		// test waits for the stored device code instead of sending anything.
		waitFor("device code stored", () -> !pref("start_device_id").isEmpty());
		String report = server.lastBody("/api/start_app");
		for (String field : new String[] { "game_id=1001", "package_id=2001", "channel=smtest", "sdk_version=1.3.7",
				"channel_sdk_version=2.5.3", "app_version_name=1.0", "app_version_code=10", "platform=1", "model=",
				"screen_width=" }) {
			assertTrue(field, report.contains(field));
		}
		int reports = server.requestCount("/api/start_app");
		Application app = RuntimeEnvironment.getApplication();
		// A second applicationInit, with a device code already stored, must not add a start
		// report: the count read before is compared after drainRequests.
		GameMethod.getInstance(app).applicationInit(app);
		drainRequests();
		assertEquals(reports, server.requestCount("/api/start_app"));
	}

	@Test
	@Config(application = mobi.zendanix.integrate.app.GameApplication.class)
	public void theStatsOnlyApplicationReportsItsStartToo() throws Exception {
		waitFor("device code stored", () -> !pref("start_device_id").isEmpty());
	}

	@Test
	public void onlineTimeIsTickedUploadedAndStoppedByLogoutAndExit() throws Exception {
		ExampleActivity game = startGame();
		signIn(game, "timer");
		idleFor(10);
		// Ten seconds of looper time give 10 stored seconds.
		assertEquals(10, onlineTime("sm_timer"));

		CountDownLatch hold = new CountDownLatch(1);
		// Blocks the serial executor until hold counts down, so the upload queued at the 5 minute
		// mark cannot run yet.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		// at 5 minutes the upload tick sends the 290 s ticked so far; the tick due with it adds 10
		// while the upload is held back
		idleFor(290);
		hold.countDown();
		drainRequests();
		String upload = server.lastBody("/stat/online");
		assertTrue(upload, upload.contains("key=run") && upload.contains("long_time=290")
				&& upload.contains("login_account=sm_timer"));
		// After the upload 10 remain: the 290 sent are gone, and the tick counted while the upload
		// was held stays.
		assertEquals(10, onlineTime("sm_timer"));

		GameMethod.getInstance(game).logout(game);
		idleFor(60); // a channel logout stops the ticks too
		// Still 10 after a minute, so logout stopped the ticks.
		assertEquals(10, onlineTime("sm_timer"));
		signIn(game, "timer");
		upload = server.lastBody("/stat/online");
		assertTrue(upload, upload.contains("key=start") && upload.contains("long_time=10"));
		// Signing in again sends the leftover 10 with key=start and clears the store.
		assertEquals(0, onlineTime("sm_timer"));

		GameMethod.getInstance(game).exit(game);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(60);
		// Confirming the exit dialog stops ticking: 0 stays 0 after a minute.
		assertEquals(0, onlineTime("sm_timer"));
	}

	/**
	 * Mounts storage and makes sure the parent of the handler's crashLog folder exists. It sets
	 * the network (-1 for none), crashes a new thread and waits for it, then returns the first
	 * crash log file. listFiles gives null when the folder was never made, which fails the
	 * assertion.
	 */
	private static File crashThenFindLog(int network) throws Exception {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		java.lang.reflect.Field dirField = CustomCrashHandler.class.getDeclaredField("externalStorageDir");
		dirField.setAccessible(true);
		File crashDir = new File((String) dirField.get(null), "crashLog");
		crashDir.getParentFile().mkdirs(); // the storage folder the handler captured when first loaded
		setNetwork(network);
		Thread thread = new Thread(() -> {
			throw new RuntimeException("outer", new IllegalStateException("inner"));
		});
		thread.start();
		thread.join();
		File[] logs = crashDir.listFiles();
		assertTrue(logs != null && logs.length > 0);
		return logs[0];
	}

	@Test
	public void aCrashIsLoggedAndReportedByItsCause() throws Exception {
		int reports = server.requestCount("/stat/crash");
		File log = crashThenFindLog(ConnectivityManager.TYPE_WIFI);
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Caused by: java.lang.IllegalStateException: inner"));
		waitFor("crash report", () -> server.requestCount("/stat/crash") == reports + 1);
		String report = server.lastBody("/stat/crash");
		// The body is form-encoded: the colon in the outer exception's toString becomes %3A and
		// the space becomes +. The key is the cause's class, the content the outer exception.
		assertTrue(report, report.contains("key=java.lang.IllegalStateException")
				&& report.contains("content=java.lang.RuntimeException%3A+outer"));

		// a report that cannot be sent still hands the crash on, so the process ends
		AtomicReference<Throwable> handedOn = new AtomicReference<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.set(ex));
		// init runs after the recorder is set as default handler, so the recorder is what the
		// crash handler hands the crash on to.
		CustomCrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		setStatic(NetMethod.class, "instance", null);
		crashThenFindLog(ConnectivityManager.TYPE_WIFI);
		assertEquals("outer", handedOn.get().getMessage());
	}

	@Test
	public void aCrashWithoutNetworkIsStoredAndUploadedByTheNextStart() throws Exception {
		int reports = server.requestCount("/stat/crash");
		crashThenFindLog(-1);
		// With no network the cause class is kept under crash_flag_key and no request is made.
		assertEquals("java.lang.IllegalStateException", pref("crash_flag_key"));
		assertEquals(reports, server.requestCount("/stat/crash"));

		setNetwork(ConnectivityManager.TYPE_WIFI);
		startGame();
		assertEquals(reports + 1, server.requestCount("/stat/crash"));
		assertTrue(server.lastBody("/stat/crash").contains("key=java.lang.IllegalStateException"));
		// The next start sends the kept crash, then resets the flag to 0 and drops the message
		// from crash_flag_content.
		assertEquals("0", pref("crash_flag_key"));
		assertFalse(pref("crash_flag_content").contains("outer"));
	}
}
