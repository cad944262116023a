/*
 * Horizontal LinearLayout that shows a spinning icon beside a text label inside a nine-patch panel
 * and starts hidden. show() loads the icon image, attaches an endless rotation and makes the view
 * visible. close() hides it and clears the animation. setMessage() changes only the label and
 * returns this, so calls can be chained.
 */
package mobi.zendanix.integrate.overlay.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.resource.ResourceLoader;
import mobi.zendanix.integrate.update.DensityUtil;
import mobi.zendanix.integrate.update.StateDrawables;

/**
 * 加载（loading）提示。它的显示与隐藏由show()和close()方法控制。
 */
public class LoadingIndicator extends LinearLayout {

	private ImageView icon;  
	private TextView label;
	
	public LoadingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews(context);
	}
	
	public LoadingIndicator(Context context) {
		super(context);

		initViews(context);
	}
	
	private void initViews(Context context){
		
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setGravity(Gravity.CENTER);
		// Starts GONE, so the indicator stays invisible until show(), and close() can skip work
		// while it is already hidden.
		setVisibility(GONE);
		setClickable(true);
		
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER);
		// A minimum size of 300 by 90 keeps the panel from shrinking around a short message.
		layout.setMinimumWidth(DensityUtil.getDip(context, 300));
		layout.setMinimumHeight(DensityUtil.getDip(context, 90));
		StateDrawables.setBackground(layout, ResourceLoader.getNinePatchDrawable("pup_bg.9.png"));
		addView(layout);
		
		// 加载中图标
		LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(DensityUtil.getDip(context, 25), DensityUtil.getDip(context, 25));
		iconLayout.rightMargin = DensityUtil.getDip(context, 8);
		icon = new ImageView(context);
		icon.setLayoutParams(iconLayout);
		layout.addView(icon);
		
		// 加载中。。。说明
		label = new TextView(context);
		label.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		label.setTextColor(Color.BLACK);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		layout.addView(label);
	}
	
	/**
	 * 设置loading agent显示的消息内容
	 * @param message 要显示的消息
	 */
	public final LoadingIndicator setMessage(String message){
		label.setText(message);
		return this;
	}
	
	/**
	 * 控制显示此loading agent
	 */
	public final void show(){
		// The image and a new animation are set on every call, with no visibility check, so a
		// second show() replaces the rotation already attached.
		StateDrawables.setImage(icon, ResourceLoader.getBitmapDrawable("loading.png"));
		
		// Pivots at 0.5 of the icon's own width and height spin it around its centre: one
		// 360-degree turn every 1000 ms, repeated without end at constant speed.
		RotateAnimation rotation = new RotateAnimation(0, 360, 
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setDuration(1000);
		rotation.setInterpolator(new LinearInterpolator());
		icon.setAnimation(rotation);
		
		setVisibility(VISIBLE);
	}
	
	/**
	 * 设置消息并显示此loading agent
	 */
	public void showMessage(String message){
		setMessage(message);
		show();
	}
	
	/**
	 * 控制关闭此loading agent
	 */
	public void close(){
		// Acting only when the view is not GONE means repeated close() calls do nothing.
		if(getVisibility() != GONE){
			setVisibility(GONE);
			icon.clearAnimation();
		}
	}
	
}
