/*
 * Abstract RelativeLayout base that records in shown whether the overlay is up. show() and close()
 * act only when that state changes, running the onShowing() or onClose() hook before switching
 * visibility between VISIBLE and GONE. Every constructor ends by calling the abstract init(), so
 * subclasses build their content there.
 */
package mobi.zendanix.integrate.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 模式框view。它会阻断（模拟Modal）用户的操作行为。
 */
public abstract class ModalView extends RelativeLayout {

	
	protected String title = "";

	protected boolean shown = false;

	public ModalView(Context context) {
		super(context);
		init(context);
	}
	
	public ModalView(Context context, String title) {
		super(context);
		// title is assigned before init() runs, so a subclass can read it while building its
		// content.
		this.title= title;
		init(context);
	}
	
	public ModalView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	public ModalView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}

	protected abstract void init(Context context);
	
	public boolean isShowing(){
		return shown;
	}
	
	/**
	 * 由show()方法调用。会在显示对话框前被调用。子类应该重写该方法以
	 * 完成一些在对话框显示前的工作。
	 */
	protected void onShowing(){
	}
	
	/**
	 * 由close()方法调用。会在关闭对话框前被调用。子类应该重写该方法以
	 * 完成一些在对话框关闭前的工作。
	 */
	protected void onClose(){
	}
	
	public void show(){
		if(!shown){
			onShowing();
			setVisibility(View.VISIBLE);
			shown = true;
		}
	}
	
	public void close(){
		if(shown){
			onClose();
			setVisibility(View.GONE);
			shown = false;
		}
	}
	
}
