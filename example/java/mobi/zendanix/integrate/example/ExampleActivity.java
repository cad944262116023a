/*
 * Builds a one-screen test game: a scrolling column of buttons above a text view. Each button
 * makes one SDK call through GameMethod.getInstance, and the text view collects every listener
 * callback. onCreate lays out the views, registers the five listeners on the SDK instance, and
 * then calls sdk.onCreate. Every lifecycle callback, plus onNewIntent, onActivityResult and
 * onConfigurationChanged, calls super first and then passes the same arguments to the SDK. The
 * tests reuse payInfo and roleInfo to build requests, and read the collected lines through getLog.
 */
package mobi.zendanix.integrate.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.GameCoinInfo;
import mobi.zendanix.integrate.game.GameSDKExitListener;
import mobi.zendanix.integrate.game.GameSDKInitListener;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.GameSDKLogoutListener;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.game.method.GameMethod;

/**
 * An example game activity, as a game writes it: the five listeners, the lifecycle forwarded to
 * the SDK, and one button per SDK call. Each listener call is written to the text view.
 */
public class ExampleActivity extends Activity {

	/**
	 * Created in onCreate before any listener is registered, because log appends to it and a
	 * listener may fire as soon as sdk.onCreate runs.
	 */
	private TextView logView;
	/**
	 * Last float visibility sent to the SDK. It starts true, which matches the float being shown
	 * after start-up, so the first press of the float button sends false.
	 */
	private boolean floatShown = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Each lambda calls sdk() at click time rather than capturing an instance, so a press
		// always goes to what GameMethod.getInstance returns at that moment.
		addButton(layout, "登录", () -> sdk().login(this));
		addButton(layout, "支付", () -> sdk().pay(this, payInfo(600)));
		addButton(layout, "保存角色", () -> sdk().saveRoleInfo(this, roleInfo("createRole", "勇者")));
		addButton(layout, "获得游戏币", () -> sdk().gainGameCoin(this, coinInfo(60)));
		addButton(layout, "消耗游戏币", () -> sdk().consumeGameCoin(this, coinInfo(10)));
		// The assignment inside the call flips the field and passes the new value, so successive
		// presses send false, true, false.
		addButton(layout, "浮标", () -> sdk().showFloatButton(this, floatShown = !floatShown));
		addButton(layout, "注销", () -> sdk().logout(this));
		addButton(layout, "退出", () -> sdk().exit(this));
		logView = new TextView(this);
		layout.addView(logView);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		setContentView(scrollView);

		DefaultGameMethod sdk = sdk();
		sdk.setGameSDKInitListener(new GameSDKInitListener() {
			public void onInitSuccess() {
				log("onInitSuccess");
			}

			public void onInitFailed(int code, String msg) {
				log("onInitFailed " + code + " " + msg);
			}
		});
		sdk.setGameSDKLoginListener(new GameSDKLoginListener() {
			public void onLoginSuccess(UserInfo userInfo) {
				log("onLoginSuccess " + userInfo.getLoginAccount() + " " + userInfo.getChannelLabel() + " "
						+ userInfo.getSessionId());
			}

			public void onLoginFailed(int code, String msg) {
				log("onLoginFailed " + code + " " + msg);
			}

			public void onLoginCancel() {
				log("onLoginCancel");
			}
		});
		sdk.setGameSDKLogoutListener(new GameSDKLogoutListener() {
			public void onLogoutSuccess() {
				log("onLogoutSuccess");
			}

			public void onLogoutFailed(int code, String msg) {
				log("onLogoutFailed " + code + " " + msg);
			}
		});
		sdk.setGameSDKPaymentListener(new GameSDKPaymentListener() {
			public void onPaySuccess() {
				log("onPaySuccess");
			}

			public void onPayFailed(int code, String msg) {
				log("onPayFailed " + code + " " + msg);
			}

			public void onPayCancel() {
				log("onPayCancel");
			}
		});
		sdk.setGameSDKExitListener(new GameSDKExitListener() {
			public void onExit(int code, String msg) {
				log("onExit " + code + " " + msg);
			}

			public void onCancel(int code, String msg) {
				log("onCancel " + code + " " + msg);
			}
		});
		// Called only after the views and all five listeners exist, so a callback raised during
		// SDK start-up finds both its listener and the log view.
		sdk.onCreate(this);
	}

	/**
	 * Returns the view's current text, which holds every line log has appended since onCreate.
	 */
	public CharSequence getLog() {
		return logView.getText();
	}

	/**
	 * The cp order id comes from the millisecond clock, so two calls in the same millisecond share
	 * an id. The amount becomes the total fee, with server 1 and ratio 10; the tests pass 600 for
	 * a normal order and 0 for a failing one.
	 */
	public PayInfo payInfo(int amount) {
		PayInfo payInfo = new PayInfo();
		payInfo.setCpOrderId("cp" + System.currentTimeMillis());
		payInfo.setGameServerId(1);
		payInfo.setTotalFee(amount);
		payInfo.setRatio(10);
		payInfo.setCoinName("元宝");
		return payInfo;
	}

	/**
	 * Role id, level, area and vip are fixed, and only type and name vary. This lets tests try an
	 * empty name or an unknown role type.
	 */
	public RoleInfo roleInfo(String type, String name) {
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setRoleType(type);
		roleInfo.setRoleId("10001");
		roleInfo.setRoleName(name);
		roleInfo.setLevel("1");
		roleInfo.setAreaId("1");
		roleInfo.setArea("一区");
		roleInfo.setVip("0");
		roleInfo.setRoleCreateTime(System.currentTimeMillis());
		return roleInfo;
	}

	/**
	 * Uses the same role id and name as the role saved by the save-role button, so coin records
	 * describe that role; only the count differs.
	 */
	private GameCoinInfo coinInfo(int number) {
		GameCoinInfo coinInfo = new GameCoinInfo();
		coinInfo.setCoinNumber(number);
		coinInfo.setRoleId("10001");
		coinInfo.setRoleName("勇者");
		coinInfo.setServerId("1");
		coinInfo.setCoinTime(System.currentTimeMillis());
		return coinInfo;
	}

	/**
	 * Buttons are appended in call order, so the layout lists them top to bottom as onCreate names
	 * them, with the log view last.
	 */
	private void addButton(LinearLayout layout, String text, Runnable action) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(view -> action.run());
		layout.addView(button);
	}

	/**
	 * Each line goes both to standard output with a [game] prefix, so it shows beside the runner's
	 * [runner] lines, and to the on-screen view.
	 */
	private void log(String line) {
		System.out.println("[game] " + line);
		logView.append(line + "\n");
	}

	private DefaultGameMethod sdk() {
		return GameMethod.getInstance(this);
	}

	/**
	 * Every lifecycle override below follows the same order: super first, then the SDK with the
	 * same arguments.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		sdk().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdk().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdk().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk().onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		sdk().onConfigurationChanged(this, newConfig);
	}
}
