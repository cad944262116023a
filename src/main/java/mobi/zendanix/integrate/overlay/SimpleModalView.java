/*
 * Abstract ModalView whose constructors take an Activity; show() runs onShowing(), makes the view
 * VISIBLE and then sets shown, while close() is inherited unchanged.
 */
package mobi.zendanix.integrate.overlay;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

/**
 * 简单的模式框,作为子类时可以通过show和close来控制是否显示
 * 适用于作为子类出现
 */
public abstract class SimpleModalView extends ModalView {

	public SimpleModalView(Activity context) {
		super(context);
	}
	
	public SimpleModalView(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SimpleModalView(Activity context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * @see ModalView#show()
	 */
	@Override
	public void show() {
		if(!shown){
			onShowing();
			setVisibility(View.VISIBLE);
			shown = true;
		}
	}
}
