package mobi.zendanix.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import mobi.zendanix.integrate.activity.view.SplashActivity;
import mobi.zendanix.integrate.example.ExampleActivity;
import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.integrate.overlay.loading.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class ScreensTest extends SdkTestBase {

	@Test
	public void splashShowsItsImageThenStartsTheGameAfterThreeSeconds() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class)
				.create().start().resume();
		SplashActivity splash = controller.get();
		assertNotNull(find(splash.getWindow().getDecorView(), ImageView.class, null).getDrawable());
		// Nothing is started before any frame is drawn, so the start waits on the frames rather
		// than on create or resume.
		assertNull(shadowOf(splash).getNextStartedActivity());

		long shown = SystemClock.uptimeMillis();
		// drawn frames run the fade-in, each advancing Robolectric's clock
		controller.visible();
		assertTrue(SystemClock.uptimeMillis() - shown >= 3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.zendanix.channel.splash.MAIN", next.getAction());
		assertEquals(splash.getPackageName(), next.getPackage());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void loadingDialogShowsWhileTheOrderRequestIsInFlight() throws Exception {
		ExampleActivity game = startGame();
		ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
		GameMethod.getInstance(game).pay(game, game.payInfo(600));

		List<View> shown = windows.getViews();
		// get() throws if no LoadingDialog was added to the window manager.
		LoadingDialog loading = (LoadingDialog) shown.stream().filter(v -> v instanceof LoadingDialog)
				.findFirst().get();
		assertTrue(loading.isShowing());
		assertNotNull(find(loading, ImageView.class, null).getDrawable());
		drainRequests();
		// Being hidden is not enough: the view must also have left the window manager.
		assertTrue(!loading.isShowing() && !windows.getViews().contains(loading));
	}
}
