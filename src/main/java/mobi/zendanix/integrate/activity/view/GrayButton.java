/*
 * Button that styles itself on every constructor path by handing three rounded drawables to
 * StateDrawables.setStateImage, so code-built and inflated instances get the same background.
 */
package mobi.zendanix.integrate.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import mobi.zendanix.integrate.activity.view.UiStyles.ShapeFactory;
import mobi.zendanix.integrate.update.StateDrawables;

// 统一灰色按钮
public class GrayButton extends Button {

	public GrayButton(Context context) {
		super(context);
		init();
	}

	public GrayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GrayButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		// The outer two drawables share 0xFF999999 and the middle one uses 0xFFE2E2E2; all have
		// radius 2 scaled through getDip.
		StateDrawables.setStateImage(this, ShapeFactory.createRoundedDrawable(
				getContext(), 0xFF999999, 2), ShapeFactory
				.createRoundedDrawable(getContext(), 0xFFE2E2E2, 2),
				ShapeFactory.createRoundedDrawable(getContext(), 0xFF999999, 2));
	}
}
