/*
 * Exercises each public SDK call through ExampleActivity under Robolectric, using the base class's
 * server, which records request bodies and counts by path. Each test starts the game, calls
 * GameMethod.getInstance directly, answers dialogs through shadows and drains pending requests. It
 * then checks the logged listener lines, toasts, preferences, check-database rows and request
 * bodies. Tests that point a proxy port property at 1 restore it in finally through
 * server.useAsProxy, because system properties are shared by every later test in the JVM.
 */
package mobi.zendanix.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.EditText;

import com.sdklm.zendanix.sdk.game.ZendaNixSDKManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import mobi.zendanix.integrate.example.ExampleActivity;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.GameCoinInfo;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.method.BaseOpenHelper;
import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.integrate.update.PrefStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The calls a game makes, each from the example game activity, against the server stand-in. */
public class GameFlowTest extends SdkTestBase {

	@Test
	public void startInitialisesActivatesAndShowsTheFloat() throws Exception {
		ExampleActivity game = startGame();
		waitForLog(game, "onInitSuccess");
		// Activation must leave the same non-empty device id in Constants and in preferences under
		// device_id.
		assertFalse(Constants.DEVICE_ID.isEmpty());
		assertEquals(Constants.DEVICE_ID, PrefStore.of(game).getString("device_id"));
		assertTrue(ZendaNixSDKManager.getInstance(game).isFloatShown());

		// A second launch must not repeat activation: the request count for the init path has to
		// stay the same.
		int activations = server.requestCount("/api/lyzh/init");
		startGame();
		assertEquals(activations, server.requestCount("/api/lyzh/init"));
	}

	@Test
	public void loginVerifiesTheChannelAccountWithTheServer() throws Exception {
		System.setProperty("http.proxyPort", "1"); // only https:// reaches the stand-in
		try {
			ExampleActivity game = startGame();
			signIn(game, "player1");
			waitForLog(game, "onLoginSuccess sm_player1 smtest ");
			// The account typed into the dialog must reach the verification request as user_id,
			// and the listener sees it with an sm_ prefix and the channel label smtest.
			assertTrue(server.lastBody("/api/lyzh/verify_session_id").contains("\"user_id\":\"player1\""));
		} finally {
			server.useAsProxy();
		}
	}

	@Test
	public void loginCancelAndEmptyAccountReachTheListener() throws Exception {
		ExampleActivity game = startGame();
		GameMethod.getInstance(game).login(game);
		// The negative button of the account dialog must end in onLoginCancel, not in a failure.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForLog(game, "onLoginCancel");

		// An empty account counts as a failure with code 203, not as a cancel.
		signIn(game, "");
		waitForLog(game, "onLoginFailed 203 登录失败");
	}

	@Test
	public void loginWithoutServerFailsWithNetworkToast() throws Exception {
		// Points https at port 1 so login cannot reach the server. The listener must then get code
		// -1, and the user must see the network toast.
		System.setProperty("https.proxyPort", "1");
		try {
			ExampleActivity game = startGame();
			GameMethod.getInstance(game).login(game);
			drainRequests();
			waitForLog(game, "onLoginFailed -1 登录失败");
			assertEquals("无网络连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
		} finally {
			server.useAsProxy();
		}
	}

	@Test
	public void payReportsOrdersAndAnswersUnpaidUnlessTheChannelPaid() throws Exception {
		ExampleActivity game = startGame();
		signIn(game, "payer");
		GameMethod.getInstance(game).saveRoleInfo(game, game.roleInfo("createRole", "勇者"));
		GameMethod.getInstance(game).pay(game, game.payInfo(600));
		// The first pay in a launch without a recorded exit opens a warning dialog; only the
		// prefix of its message is checked.
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
				.startsWith("SDK的 exit 方法未调用！"));
		drainRequests();
		// With the channel's pay state left as it is, the order is still placed, but the listener
		// gets failure code 1.
		waitForLog(game, "onPayFailed 1 支付失败或取消支付");
		String action = server.lastBody("/stat/event");
		// The pay_show event must carry the shown amount with its coin name and the signed-in
		// account, and the order request must carry the amount 600.
		assertTrue(action, action.contains("key=pay_show") && action.contains("content=600rmb%E5%85%83%E5%AE%9D")
				&& action.contains("login_account=sm_payer"));
		assertTrue(server.lastBody("/api/lyzh/get_order_id").contains("\"amount\":600"));

		// After setPayState(0), the next pay must end in onPaySuccess.
		ZendaNixSDKManager.getInstance(game).setPayState(0);
		PayInfo payInfo = game.payInfo(600);
		payInfo.setExt(new JSONObject().put("server", "s1"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(); // as a game passes it between screens
		// Serialising and reading back checks that PayInfo survives with its JSONObject ext, and
		// that ext then reaches the order request as nested JSON.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(payInfo);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			GameMethod.getInstance(game).pay(game, (PayInfo) in.readObject());
		}
		drainRequests();
		waitForLog(game, "onPaySuccess");
		assertTrue(server.lastBody("/api/lyzh/get_order_id").contains("\"ext\":{\"server\":\"s1\"}"));

		// A zero amount must fail at order creation with code 0.
		GameMethod.getInstance(game).pay(game, game.payInfo(0));
		drainRequests();
		waitForLog(game, "onPayFailed 0 获取订单失败");
	}

	@Test
	public void logoutAndExitReachTheirListeners() throws Exception {
		ExampleActivity game = startGame();
		GameMethod.getInstance(game).logout(game);
		waitForLog(game, "onLogoutSuccess");

		// Exit asks first. The negative button gives onCancel with code 1, and the positive button
		// gives onExit with code 0 and records exitCall in the check database.
		GameMethod.getInstance(game).exit(game);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForLog(game, "onCancel 1 cancel");
		GameMethod.getInstance(game).exit(game);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForLog(game, "onExit 0 exit");
		assertTrue(new BaseOpenHelper(game).check("exitCall"));
	}

	@Test
	public void roleCoinAndFloatCallsToastAndToggle() throws Exception {
		ExampleActivity game = startGame();
		GameMethod sdk = (GameMethod) GameMethod.getInstance(game);
		// Each saveRoleInfo answers only by toast: one for a named createRole, one for an empty
		// name, and one for an unknown role type.
		sdk.saveRoleInfo(game, game.roleInfo("createRole", "勇者"));
		assertEquals("创建角色成功", ShadowToast.getTextOfLatestToast());
		sdk.saveRoleInfo(game, game.roleInfo("createRole", ""));
		assertEquals("创建角色 角色名 为空", ShadowToast.getTextOfLatestToast());
		sdk.saveRoleInfo(game, game.roleInfo("dance", "勇者"));
		assertEquals("未定义的角色场景", ShadowToast.getTextOfLatestToast());
		// The coin calls accept an empty GameCoinInfo and confirm only by toast.
		sdk.gainGameCoin(game, new GameCoinInfo());
		assertEquals("获得游戏币接口已调用", ShadowToast.getTextOfLatestToast());
		sdk.consumeGameCoin(game, new GameCoinInfo());
		assertEquals("消耗游戏币接口已调用", ShadowToast.getTextOfLatestToast());
		sdk.showFloatButton(game, false);
		assertFalse(ZendaNixSDKManager.getInstance(game).isFloatShown());
	}

	@Test
	public void stopAndDestroyAreStoredOnceSoTheNextLaunchPassesTheSelfCheck() throws Exception {
		// Uses a controller instead of startGame, so the test can drive pause, stop, start and
		// destroy itself.
		ActivityController<ExampleActivity> first = Robolectric.buildActivity(ExampleActivity.class).setup();
		drainRequests();
		ExampleActivity game = first.get();
		signIn(game, "again");
		GameMethod.getInstance(game).saveRoleInfo(game, game.roleInfo("createRole", "勇者"));
		GameMethod.getInstance(game).exit(game);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Two stop cycles plus a destroy, while the query expects exactly two rows, so each name
		// must be stored once however often stop runs.
		first.pause().stop().start().resume().pause().stop().destroy();
		try (Cursor rows = new BaseOpenHelper(game).getReadableDatabase()
				.rawQuery("select name from check_api where name in ('onStopCall', 'onDestroyCall')", null)) {
			assertEquals(2, rows.getCount());
		}

		// Reset so the null check below sees only dialogs the second launch opens.
		ShadowDialog.reset();
		ExampleActivity second = startGame();
		// With exit, stop and destroy recorded by the first launch, pay must open no warning
		// dialog and go straight to the unpaid failure.
		GameMethod.getInstance(second).pay(second, second.payInfo(600));
		assertNull(ShadowDialog.getLatestDialog());
		drainRequests();
		waitForLog(second, "onPayFailed 1 支付失败或取消支付");
	}
}
