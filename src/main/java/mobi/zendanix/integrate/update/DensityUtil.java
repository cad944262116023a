/*
 * Converts between dp and pixels using the context's display metrics.
 */
package mobi.zendanix.integrate.update;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtil
{

	/**
	 * Truncates applyDimension's float result, e.g. 1.5dp at density 1.5 gives 2.25, returned as
	 * 2.
	 */
	public static int getDip(Context context, float dipValue)
	{
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				dipValue,
				context.getResources().getDisplayMetrics());
	}

	public static int dipToPx(Context context, int dipValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds half up: 3dp at density 1.5 is 4.5, which gives 5.
		int pxValue = (int) (dipValue * scale + 0.5f);
		return pxValue;
	}
	
	public static float pxToDip(Context context,int pxValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		float dipValue = pxValue / scale;
		return  dipValue;
	}

}
