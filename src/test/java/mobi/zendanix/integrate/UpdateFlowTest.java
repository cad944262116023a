package mobi.zendanix.integrate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import mobi.zendanix.integrate.activity.view.DownloadProgressDialog;
import mobi.zendanix.integrate.activity.view.GameUpdateActivity;
import mobi.zendanix.integrate.activity.view.UpdateDialog;
import mobi.zendanix.integrate.download.DownloadFiles;
import mobi.zendanix.integrate.download.DownloadManager;
import mobi.zendanix.integrate.example.ExampleActivity;
import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.integrate.update.UpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The forced update, from the game's onCreate to the install step, against the stand-in. */
public class UpdateFlowTest extends SdkTestBase {

	private static final String APK = "target/integrate.apk";

	/**
	 * Set by openUpdateScreen and read by the cancel test for the game's log.
	 */
	private ExampleActivity game;

	@Before
	public void newerVersionOnWifi() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setNetwork(ConnectivityManager.TYPE_WIFI);
		server.setNewestVersionCode(11);
		server.setApkFile(APK);
	}

	/** The game starts, the check finds version 11, and the update screen opens as onCreate asks. */
	private GameUpdateActivity openUpdateScreen(String url) throws Exception {
		game = startGame();
		// The first activity the game started is taken as the update screen.
		Intent intent = shadowOf(game).getNextStartedActivity();
		if (url != null) {
			intent.putExtra("url", url);
		}
		return Robolectric.buildActivity(GameUpdateActivity.class, intent).setup().get();
	}

	private static void press(Dialog dialog, String label) {
		find(dialog.getWindow().getDecorView(), Button.class, label).performClick();
	}

	/** Presses an AlertDialog button; its listener runs from the main looper. */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static DownloadProgressDialog progress() {
		return (DownloadProgressDialog) ShadowDialog.getLatestDialog();
	}

	private static void waitForTitle(String title) throws Exception {
		// Matches only when the latest dialog is a DownloadProgressDialog whose title equals title
		// exactly.
		waitFor(title, () -> ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog
				&& title.contentEquals(progress().getTitleView().getText()));
	}

	private static File downloaded(GameUpdateActivity screen) {
		File dir = new File(Environment.getExternalStorageDirectory(), "zendanix/" + screen.getPackageName() + "/apk");
		File[] files = dir.listFiles();
		// Exactly one file must be in the app's apk folder; a missing folder gives null and fails
		// here.
		assertEquals(1, files.length);
		return files[0];
	}

	@Test
	public void newerVersionOpensTheUpdateScreenOnceAndBlocksLogin() throws Exception {
		// Built without startGame's wait, then login is called; the loop counts every started
		// activity that names GameUpdateActivity, and there must be exactly one.
		ExampleActivity game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		GameMethod.getInstance(game).login(game);
		drainRequests();
		int opened = 0;
		for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null;) {
			opened += GameUpdateActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
		}
		assertEquals(1, opened);

		GameMethod.getInstance(game).login(game);
		// Once the update is required, a further login is refused, which shows in the game's log
		// with code -1.
		waitFor("login refused", () -> game.getLog().toString().contains("onLoginFailed -1 登录失败"));
	}

	@Test
	public void updateOnWifiDownloadsWithProgressAndStartsTheInstall() throws Exception {
		GameUpdateActivity screen = openUpdateScreen(null);
		UpdateDialog update = (UpdateDialog) ShadowDialog.getLatestDialog();
		assertNotNull(find(update.getWindow().getDecorView(), TextView.class, "版本 11 已发布\n请更新后进入游戏"));
		press(update, "立即更新");
		waitForTitle("下载完成");
		// Progress text shows sizes with one decimal in MB, such as 1.2MB / 3.4MB, and 100.00% at
		// the end.
		assertTrue(progress().getUpdateText().getText().toString().matches("\\d+\\.\\dMB / \\d+\\.\\dMB"));
		assertEquals("100.00%", progress().getProgressText().getText().toString());
		File apk = downloaded(screen);
		assertArrayEquals(Files.readAllBytes(Paths.get(APK)), Files.readAllBytes(apk.toPath()));

		// The install intent starts without a press once the download is done; pressing the
		// install button starts another with the same data.
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		press(progress(), "立即安装");
		assertEquals(install.getData(), shadowOf(screen).getNextStartedActivity().getData());
	}

	@Test
	public void aFileThatIsNoApkOffersADownloadAgain() throws Exception {
		File notApk = File.createTempFile("not-an-apk", ".apk");
		Files.write(notApk.toPath(), "not an apk".getBytes());
		// A temporary non-APK file is served, so the downloaded file fails the install check.
		server.setApkFile(notApk.getPath());
		GameUpdateActivity screen = openUpdateScreen(null);
		press(ShadowDialog.getLatestDialog(), "立即更新");
		waitFor("install error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("安装包错误，是否重新下载？", shadowOf(error).getMessage());

		// Download requests are counted on the url path the screen was started with.
		String path = Uri.parse(screen.getIntent().getStringExtra("url")).getPath();
		int downloads = server.requestCount(path);
		press(error, AlertDialog.BUTTON_NEGATIVE); // 是
		// The second download fails the same way, so a new error dialog replaces the first.
		waitFor("second download", () -> ShadowAlertDialog.getLatestAlertDialog() != error);
		assertEquals(downloads + 1, server.requestCount(path));
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE); // 否
		// Declining leaves the update dialog on top.
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
	}

	@Test
	public void mobileNetworkAsksFirstAndNoNetworkRefuses() throws Exception {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		openUpdateScreen(null);
		UpdateDialog update = (UpdateDialog) ShadowDialog.getLatestDialog();
		press(update, "立即更新");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前不是Wi-Fi连接，继续下载？", shadowOf(ask).getMessage());
		// On mobile data the download starts only after the question is confirmed.
		press(ask, AlertDialog.BUTTON_NEGATIVE); // 是
		waitForTitle("下载完成");

		setNetwork(-1);
		// Clears Robolectric's recorded dialogs so the latest dialog comes from the second screen.
		ShadowDialog.reset();
		openUpdateScreen("http://download.sdk-api.example/apk/other.apk");
		press(ShadowDialog.getLatestDialog(), "立即更新");
		assertEquals("无网络连接，无法下载", ShadowToast.getTextOfLatestToast());
		// With no network a toast is shown and the update dialog stays.
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
	}

	@Test
	public void cancelReturnsToTheUpdateDialogAndExitCallsTheExitListener() throws Exception {
		GameUpdateActivity screen = openUpdateScreen(null);
		press(ShadowDialog.getLatestDialog(), "立即更新");
		press(progress(), "取消下载");
		// Cancelling leaves DownloadManager idle and the update dialog back on top; drainRequests
		// then waits for any queued request before the exit.
		assertTrue(DownloadManager.getInstance().isIdle());
		UpdateDialog update = (UpdateDialog) ShadowDialog.getLatestDialog();
		drainRequests();

		press(update, "退出游戏");
		assertTrue(screen.isFinishing());
		// The exit button finishes the screen, and the game's exit listener logs code 0.
		assertTrue(game.getLog().toString().contains("onExit 0 退出游戏"));
	}

	@Test
	public void aStoppedHalfFileIsResumedWithARangeRequest() throws Exception {
		GameUpdateActivity first = openUpdateScreen(null);
		byte[] whole = Files.readAllBytes(Paths.get(APK));
		File apk = new File(DownloadFiles.getFilePath(first.getIntent().getStringExtra("url")));
		// Leaves half the APK at the path DownloadFiles maps the url to, with download code 4
		// saved, as a stopped download would.
		Files.write(apk.toPath(), Arrays.copyOf(whole, whole.length / 2));
		UpdateManager.saveDownloadCode(first, 4);
		DownloadFiles.hasNewVersion = false; // as in the next process, which finds the same version

		// A new screen built from the same intent completes the half file to the whole APK.
		Robolectric.buildActivity(GameUpdateActivity.class, first.getIntent()).setup();
		waitForTitle("下载完成");
		assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));

		// a host that ignores Range sends the whole file again, which replaces the half
		Files.write(apk.toPath(), Arrays.copyOf(whole, whole.length / 2));
		UpdateManager.saveDownloadCode(first, 4);
		server.setRangeServed(false);
		try {
			Robolectric.buildActivity(GameUpdateActivity.class, first.getIntent()).setup();
			waitForTitle("下载完成");
		} finally {
			server.setRangeServed(true);
		}
		assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void anUnservedUrlFailsWithTheServerToast() throws Exception {
		openUpdateScreen("http://download.sdk-api.example/missing/game.apk");
		press(ShadowDialog.getLatestDialog(), "立即更新");
		waitForTitle("下载失败");
		assertEquals("服务器配置错误，请联系客服", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWifiBroadcastRestartsAStoppedDownload() throws Exception {
		openUpdateScreen(null);
		System.setProperty("http.proxyPort", "1");
		try {
			press(ShadowDialog.getLatestDialog(), "立即更新");
			setNetwork(-1);
			waitFor("network lost", () -> "无网络连接，无法下载".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.useAsProxy();
		}
		setNetwork(ConnectivityManager.TYPE_WIFI);
		// With wifi active again, a connectivity broadcast restarts the download, which then
		// completes.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForTitle("下载完成");
	}
}
