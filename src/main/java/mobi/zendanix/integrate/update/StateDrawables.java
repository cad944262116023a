/*
 * Thin helpers that set a view's background or image. setStateImage wraps three drawables in a
 * StateListDrawable keyed on press and focus.
 */
package mobi.zendanix.integrate.update;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

public class StateDrawables {

	/**
	 * 按下、获得焦点、普通三种状态的背景
	 */
	public static void setStateImage(View view, Drawable normal, Drawable pressed, Drawable focused) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[] { android.R.attr.state_focused }, focused);
		// States match in the order they were added, so pressed wins over focused. The empty set
		// matches any state, so it has to come last.
		states.addState(new int[] {}, normal);
		view.setBackground(states);
	}

	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	public static void setImage(ImageView view, Drawable drawable) {
		view.setImageDrawable(drawable);
	}
}
