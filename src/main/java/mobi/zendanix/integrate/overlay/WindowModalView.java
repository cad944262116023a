/*
 * Abstract ModalView that adds itself to the window service on show() and removes itself on
 * close(). Both methods print and swallow any exception, so callers get no failure signal. shown
 * changes only after every earlier step in the branch has completed.
 */
package mobi.zendanix.integrate.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 基于{@link WindowManager}实现的一个模式框(ModalView)
 */
public abstract class WindowModalView extends ModalView{

	public WindowModalView(Context context) {
		super(context);
	}
	
	public WindowModalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public WindowModalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * @see ModalView#show()
	 */
	@Override
	public void show() {
		try{
		if(!shown){
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();  
	        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;  
	        params.format = PixelFormat.RGBA_8888;  
	        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
	        params.gravity = Gravity.CENTER; 
	        
	        // 将自己添加到WindowManager中
	        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE); 
	        // If addView throws, the catch skips the lines below, so shown stays false and a later
	        // show() tries again.
	        wm.addView(this, params);
			
			onShowing();
			setVisibility(View.VISIBLE);
			shown = true;
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * @see ModalView#close()
	 */
	@Override
	public void close() {
		try{
		if(shown){
			onClose();
			setVisibility(View.GONE);
			
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE); 
			// Detaching happens after onClose() and GONE, so the hook still runs while the view is
			// attached.
			wm.removeView(this);
			shown = false;
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
