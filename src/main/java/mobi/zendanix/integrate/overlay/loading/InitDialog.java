/*
 * Full-screen, touch-absorbing window overlay that holds a LoadingIndicator with an initialization
 * message. Showing or closing the dialog starts or stops the indicator through the onShowing() and
 * onClose() hooks.
 */
package mobi.zendanix.integrate.overlay.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import mobi.zendanix.integrate.overlay.WindowModalView;
import mobi.zendanix.integrate.update.DensityUtil;

public class InitDialog extends WindowModalView implements Toggleable{
	
	private LoadingIndicator indicator;

	public InitDialog(Context context) {
		super(context);
	}
	
	public InitDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public InitDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * @see ModalView#init(Context)
	 */
	@Override
	protected void init(Context context) {
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setBackgroundColor(Color.argb(50, 40, 40, 40));
		setGravity(Gravity.CENTER);
		// Being clickable makes the overlay consume touches, so the screen behind it cannot be
		// used while it is shown.
		setClickable(true);
		
		indicator = new LoadingIndicator(context);
		indicator.setLayoutParams(new android.widget.LinearLayout.LayoutParams(DensityUtil.getDip(context, 320), LayoutParams.WRAP_CONTENT));
		indicator.setMessage("初始化中");
		addView(indicator);
		
		// Cleared after the content is built, so the first show() call attaches the dialog.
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
