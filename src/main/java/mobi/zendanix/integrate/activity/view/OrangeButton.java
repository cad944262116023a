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

// 统一橙色按钮
public class OrangeButton extends Button {

	public OrangeButton(Context context) {
		super(context);
		init();
	}

	public OrangeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrangeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		// The outer two drawables share 0xFFF78000 and the middle one uses 0xFFE77801; all have
		// radius 2 scaled through getDip.
		StateDrawables.setStateImage(this, ShapeFactory
				.createRoundedDrawable(getContext(), 0xFFF78000, 2),
				ShapeFactory.createRoundedDrawable(getContext(), 0xFFE77801, 2),
				ShapeFactory
						.createRoundedDrawable(getContext(), 0xFFF78000, 2));
	}
}
