/*
 * Window overlay that dims the screen, blocks touches and centres a LoadingIndicator with a
 * loading message. WindowModalView's show() and close() reach the indicator through the
 * onShowing() and onClose() hooks, which start and stop its spinning icon.
 */
package mobi.zendanix.integrate.overlay.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import mobi.zendanix.integrate.overlay.WindowModalView;
import mobi.zendanix.integrate.update.DensityUtil;

/**
 * 载入对话框
 */
public class LoadingDialog extends WindowModalView implements Toggleable{
	
	private LoadingIndicator indicator;

	public LoadingDialog(Context context) {
		super(context);
	}
	
	public LoadingDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LoadingDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * @see ModalView#init(Context)
	 */
	@Override
	protected void init(Context context) {
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Alpha 50 out of 255 gives a faint dark grey tint over the screen underneath.
		setBackgroundColor(Color.argb(50, 40, 40, 40));
		setGravity(Gravity.CENTER);
		setClickable(true);
		
		indicator = new LoadingIndicator(context);
		// Width is 320 passed through DensityUtil.getDip, and height wraps the indicator's
		// content.
		indicator.setLayoutParams(new android.widget.LinearLayout.LayoutParams(DensityUtil.getDip(context, 320), LayoutParams.WRAP_CONTENT));
		indicator.setMessage("努力加载中...");
		addView(indicator);
		
		shown = false;
	}
	
	/**
	 * @see ModalView#onShowing()
	 */
	@Override
	protected void onShowing() {
		indicator.show();
	}
	
	/**
	 * @see ModalView#onClose()
	 */
	@Override
	protected void onClose() {
		indicator.close();
	}
	
}
