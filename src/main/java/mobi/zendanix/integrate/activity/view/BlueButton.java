/*
 * Button that styles itself on every constructor path by calling init, so buttons built in code
 * and buttons inflated from XML get the same rounded background.
 */
package mobi.zendanix.integrate.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import mobi.zendanix.integrate.activity.view.UiStyles.ShapeFactory;
import mobi.zendanix.integrate.update.StateDrawables;

public class BlueButton extends Button {

	public BlueButton(Context context) {
		super(context);
		init();
	}

	public BlueButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BlueButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		// StateDrawables receives three rounded rectangles of radius 2, each scaled through
		// DensityUtil.getDip. The first and third use 0xFF07BF44 and the middle one uses
		// 0xFF05AC3D.
		StateDrawables.setStateImage(this, ShapeFactory
				.createRoundedDrawable(getContext(), 0xFF07BF44, 2),
				ShapeFactory.createRoundedDrawable(getContext(), 0xFF05AC3D, 2),
				ShapeFactory
						.createRoundedDrawable(getContext(), 0xFF07BF44, 2));
	}
}
