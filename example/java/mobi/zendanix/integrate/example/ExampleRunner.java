/*
 * Drives the example game from end to end under Robolectric. It builds the splash activity and
 * resolves the intent the splash starts to a concrete activity class, then launches that game and
 * presses each SDK button once by its label. After each press it lets queued requests finish and
 * answers any alert dialog that opened: it types player1 into an input and presses OK if OK is
 * visible, and otherwise dismisses the dialog. It prints the dialog text and the latest toast.
 */
package mobi.zendanix.integrate.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import mobi.zendanix.integrate.SdkTestBase;
import mobi.zendanix.integrate.activity.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the example game under Robolectric from example/AndroidManifest.xml, against the server
 * stand-in: the splash, then each button once, printing what the listeners receive.
 * Started by `mvn -B -Pexample test`.
 */
public class ExampleRunner extends SdkTestBase {

	@Test
	public void run() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Resolving through the package manager follows whichever activity the manifest maps the
		// splash's intent to, instead of naming ExampleActivity.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
		print("闪屏结束 -> " + next.getAction() + " -> " + target.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> gameClass = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
		// The game gets the splash's own intent, so it sees the same action and extras.
		Activity game = Robolectric.buildActivity(gameClass, next).setup().get();
		drainRequests();

		// Labels must match the button texts set in ExampleActivity.onCreate exactly, because find
		// looks buttons up by their text.
		for (String label : new String[] { "登录", "支付", "保存角色", "获得游戏币", "消耗游戏币", "浮标", "注销", "退出" }) {
			print("按下 " + label);
			// Resetting before each press means the toast printed at the end belongs to this press
			// only.
			ShadowToast.reset();
			find(game.getWindow().getDecorView(), Button.class, label).performClick();
			drainRequests();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				View view = shadowOf(dialog).getView();
				if (view instanceof EditText) {
					((EditText) view).setText("player1");
				}
				CharSequence message = shadowOf(dialog).getMessage();
				Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				// A positive button that is not visible means the dialog offers no OK, so the
				// dialog is dismissed instead, as the back key would.
				boolean hasOk = ok.getVisibility() == View.VISIBLE;
				print("对话框：" + (view instanceof EditText ? "输入账号 player1，" : "")
						+ (TextUtils.isEmpty(message) ? "" : message.toString().replace('\n', ' ') + "，")
						+ (hasOk ? "按下 " + ok.getText() : "按返回键关闭"));
				if (hasOk) {
					ok.performClick();
				} else {
					dialog.dismiss();
				}
				// Drains again after answering, so the requests the answer starts finish before
				// the toast is read.
				drainRequests();
			}
			drainRequests();
			if (ShadowToast.getTextOfLatestToast() != null) {
				print("提示：" + ShadowToast.getTextOfLatestToast());
			}
		}
	}

	private static void print(String line) {
		System.out.println("[runner] " + line);
	}
}
