/*
 * Shared styling values: text sizes passed to TextView.setTextSize, which reads a plain number as
 * sp, and factories for rectangular GradientDrawables whose corner radius and stroke width go
 * through DensityUtil.getDip.
 */
package mobi.zendanix.integrate.activity.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import mobi.zendanix.integrate.update.DensityUtil;

public class UiStyles {
	public static final class TextSizes {
		public static final int S = 12;
		public static final int M = 14;
		public static final int L = 16;
		public static final int XLARGE = 18;
		public static final int XXLARGE = 20;
		public static final int XXXLARGE = 22;
	}

	public static class ShapeFactory {
		/**
		 * Builds a filled rectangle whose corner radius and border width are both passed through
		 * getDip; colors are ARGB ints such as 0xFFEBEBEB.
		 */
		public static GradientDrawable createStrokedDrawable(Context context,
				int bgColor, int radius, int strokeColor, int stroke) {
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(bgColor);
			gd.setShape(GradientDrawable.RECTANGLE);
			gd.setCornerRadius(DensityUtil.getDip(context, radius));
			gd.setStroke(DensityUtil.getDip(context, stroke), strokeColor);
			return gd;
		}

		public static GradientDrawable createDefaultDrawable(Context context) {
			// Radius 0 gives square corners: a 0xFFFFFFFF fill with a 1-unit border of 0xFFEBEBEB.
			return createStrokedDrawable(context, 0xFFFFFFFF, 0, 0xFFEBEBEB, 1);
		}

		public static GradientDrawable createRoundedDrawable(Context context,
				int bgColor, int radius) {
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(bgColor);
			gd.setShape(GradientDrawable.RECTANGLE);
			gd.setCornerRadius(DensityUtil.getDip(context, radius));
			return gd;
		}
	}
}
