/*
 * Posts two self-rescheduling runnables on a main-looper Handler. tick runs every TICK_PERIOD and
 * upload every UPLOAD_PERIOD, and each reports the whole seconds elapsed since its own last run.
 * start cancels pending runs, stores the listener and resets both baselines; stop removes both
 * runnables. Elapsed time uses uptimeMillis, which does not advance while the device is in deep
 * sleep.
 */
package mobi.zendanix.integrate.app.online;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 在线时长计时器：主线程上每TICK_PERIOD回调一次新增秒数，每UPLOAD_PERIOD回调一次上传
 */
public class OnlineTimer {

	public static final long TICK_PERIOD = 10 * 1000L;
	public static final long UPLOAD_PERIOD = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnlineTimeListener listener;
	private long lastTickTime;
	private long lastUploadTime;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			// Integer division drops the remainder. For example, 10 999 ms reports 10, and because
			// the baseline then moves to now, the lost 999 ms is never reported.
			listener.onTimeTick((now - lastTickTime) / 1000);
			lastTickTime = now;
			handler.postDelayed(this, TICK_PERIOD);
		}
	};

	private final Runnable upload = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			listener.onUploadTick((now - lastUploadTime) / 1000);
			lastUploadTime = now;
			handler.postDelayed(this, UPLOAD_PERIOD);
		}
	};

	public void start(OnlineTimeListener listener) {
		// Stopping first keeps a repeated start from leaving a second chain of each runnable
		// posted.
		stop();
		this.listener = listener;
		// Both baselines come from one clock reading, so the first tick and the first upload
		// measure from the same instant.
		lastTickTime = lastUploadTime = SystemClock.uptimeMillis();
		handler.postDelayed(tick, TICK_PERIOD);
		handler.postDelayed(upload, UPLOAD_PERIOD);
	}

	public void stop() {
		handler.removeCallbacks(tick);
		handler.removeCallbacks(upload);
	}
}
