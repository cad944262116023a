/*
 * Full-screen white dialog that shows download progress: a title, a horizontal progress bar, a row
 * with a status text on the left and a percentage on the right, a hidden install/exit pair and a
 * visible cancel button. onCreate configures the window first and then builds the view tree. The
 * widgets are kept in fields so outside code can reach them through getters and update them as the
 * download advances. Each button click goes to installListener, inherited from UpdateDialogBase,
 * when it is set. Back presses and outside touches do not close the dialog.
 */
package mobi.zendanix.integrate.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.update.DensityUtil;

public class DownloadProgressDialog extends UpdateDialogBase implements
		android.view.View.OnClickListener {

	/**
	 * These view fields stay null until buildContent runs from onCreate, which Dialog calls on the
	 * first show; a getter called before that returns null.
	 */
	private Button installButton;
	private Button exitButton;
	private Button cancelButton;
	private TextView titleView;
	/**
	 * Only stored here and exposed through getUrl and setUrl; the constructor overwrites the empty
	 * default.
	 */
	private String url = "";
	private ProgressBar progressBar;
	private TextView updateText;
	private TextView progressText;

	public DownloadProgressDialog(Context context, String url) {
		super(context, android.R.style.Theme);
		// The context must be an Activity: any other Context type makes this cast throw
		// ClassCastException at construction.
		setOwnerActivity((Activity) context);
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window.requestFeature must run before any content is added, so configureWindow has to
		// come before buildContent calls setContentView; swapping the two calls makes
		// requestFeature throw.
		configureWindow();

		buildContent();

	}

	private void buildContent() {
		// Base spacing unit: every padding and margin below is a multiple of it, for example
		// margin * 3 for side insets and margin * 2 for vertical gaps.
		int margin = DensityUtil.getDip(getContext(), 5);

		LinearLayout backgroundLayout = new LinearLayout(getContext());
		backgroundLayout.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		backgroundLayout.setOrientation(LinearLayout.VERTICAL);
		backgroundLayout.setLayoutParams(backgroundParams);
		backgroundLayout.setGravity(Gravity.CENTER);

		setContentView(backgroundLayout);

		LinearLayout linearLayout = new LinearLayout(getContext());
		// The inner column gets a fixed 370 by 220 size, converted through DensityUtil.getDip, and
		// the title, progress and button rows all share that height.
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				DensityUtil.getDip(getContext(), 370), DensityUtil.getDip(
						getContext(), 220));

		linearLayout.setOrientation(LinearLayout.VERTICAL);
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		linearLayout.setLayoutParams(lParams);

		backgroundLayout.addView(linearLayout);

		RelativeLayout titleLayout = new RelativeLayout(getContext());
		LinearLayout.LayoutParams tlParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayout.setPadding(margin * 3, margin * 2, margin * 3, margin * 2);
		titleLayout.setLayoutParams(tlParams);

		linearLayout.addView(titleLayout);

		titleView = new TextView(getContext());
		titleView.setTextSize(UiStyles.TextSizes.XXLARGE);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setTextColor(0xFFF78000);
		String title = "更新中...";
		titleView.setText(title);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleView.setPadding(margin * 6, 0, margin * 6, 0);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(titleParams);
		titleView.setGravity(Gravity.CENTER);

		titleLayout.addView(titleView);

		TextView infoView = new TextView(getContext());
		infoView.setTextColor(0xFF000000);
		String info = "更新进度：";
		infoView.setText(info);
		infoView.setTextSize(UiStyles.TextSizes.M);
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		infoParams.setMargins(margin * 3, margin * 2, margin * 3, 0);
		infoView.setLayoutParams(infoParams);
		linearLayout.addView(infoView);

		// The horizontal style gives a determinate bar. Callers reach it through getProgressBar to
		// set progress, and it fills the column width between the side margins.
		progressBar = new ProgressBar(getContext(), null,
				android.R.attr.progressBarStyleHorizontal);
		LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		progressBarParams.setMargins(margin * 3, margin * 2, margin * 3, 0);
		progressBar.setLayoutParams(progressBarParams);
		linearLayout.addView(progressBar);

		// One row holds two texts: updateText pinned to the left edge and progressText pinned to
		// the right, so a status message and a percentage share a line.
		RelativeLayout updateLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams updateLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		updateLayout.setLayoutParams(updateLayoutParams);
		linearLayout.addView(updateLayout);

		updateText = new TextView(getContext());
		updateText.setTextColor(0xFF000000);
		// Starts empty, and nothing in this class changes it afterwards; the text is filled only
		// through getUpdateText.
		String updateString = "";

		updateText.setText(updateString);
		updateText.setTextSize(UiStyles.TextSizes.M);

		RelativeLayout.LayoutParams updateParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		updateParams.setMargins(0, margin * 2, 0, 0);
		updateText.setPadding(margin * 3, 0, 0, 0);
		updateParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		updateText.setLayoutParams(updateParams);
		updateText.setGravity(Gravity.LEFT);
		updateLayout.addView(updateText);

		progressText = new TextView(getContext());
		progressText.setTextColor(0xFF000000);
		// This initial percentage label is a separate TextView, so setting progress on the bar
		// does not change it and callers must update both.
		String progressNumber = "0%";
		progressText.setText(progressNumber);
		progressText.setTextSize(UiStyles.TextSizes.M);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		progressParams.setMargins(0, margin * 2, 0, 0);
		progressText.setPadding(0, 0, margin * 3, 0);
		progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		progressText.setLayoutParams(progressParams);
		progressText.setGravity(Gravity.RIGHT);
		updateLayout.addView(progressText);

		RelativeLayout bottomLayout = new RelativeLayout(getContext());
		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomParams.setMargins(margin * 3, margin * 2, margin * 3, margin * 3);
		bottomLayout.setGravity(Gravity.CENTER);
		bottomLayout.setLayoutParams(bottomParams);
		linearLayout.addView(bottomLayout);

		// Install and exit sit in a RelativeLayout row. Install is aligned to the right, and exit
		// sits to its left with a margin * 4 gap.
		installButton = new OrangeButton(getContext());
		RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		installParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		installButton.setLayoutParams(installParams);
		installButton.setText("立即安装");
		// Id 1 is the anchor named by exitParams' LEFT_OF rule; changing it here without changing
		// that rule breaks the placement.
		installButton.setId(1);
		installButton.setPadding(margin * 5, margin, margin * 5, margin);

		installButton.setTextColor(0xFFFFFFFF);
		installButton.setTextSize(UiStyles.TextSizes.XLARGE);
		bottomLayout.addView(installButton);
		installButton.setOnClickListener(this);
		// Install and exit start as GONE, which takes no space, while cancel stays visible;
		// showing them is left to callers through getInstallButton and getExitButton.
		installButton.setVisibility(View.GONE);
		exitButton = new GrayButton(getContext());
		RelativeLayout.LayoutParams exitParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// placed to the left of the install button (id 1)
		exitParams.addRule(RelativeLayout.LEFT_OF, 1);
		exitParams.setMargins(0, 0, margin * 4, 0);
		exitButton.setLayoutParams(exitParams);

		exitButton.setText("退出游戏");

		exitButton.setPadding(margin * 5, margin, margin * 5, margin);
		exitButton.setTextColor(0xFFFFFFFF);
		exitButton.setTextSize(UiStyles.TextSizes.XLARGE);
		bottomLayout.addView(exitButton);
		exitButton.setOnClickListener(this);
		exitButton.setVisibility(View.GONE);

		// Cancel gets its own centered row below the install/exit row, so it can stay visible
		// while the other two are hidden.
		LinearLayout cancelLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams cancellayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		cancelLayout.setPadding(margin * 3, margin * 2, margin * 3, margin * 2);
		cancelLayout.setLayoutParams(cancellayoutParams);
		cancelLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(cancelLayout);

		cancelButton = new GrayButton(getContext());
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cancelButton.setLayoutParams(cancelParams);

		cancelButton.setText("取消下载");

		cancelButton.setPadding(margin * 5, margin, margin * 5, margin);
		cancelButton.setTextColor(0xFFFFFFFF);
		cancelButton.setTextSize(UiStyles.TextSizes.XLARGE);
		cancelLayout.addView(cancelButton);
		cancelButton.setOnClickListener(this);

	}

	private void configureWindow() {
		Window dialogWindow = getWindow();

		// The window is stretched to fill the screen with a transparent background, so the white
		// backgroundLayout forms the whole visible surface.
		dialogWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setGravity(Gravity.CENTER);

		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		// Plain assignment replaces all flags previously in the attributes with FLAG_FULLSCREEN
		// alone, rather than adding to them.
		lp.flags = android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		// Together with the empty onBackPressed, this means neither outside touches nor the back
		// key end the dialog.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View view) {
		// Matches each button by identity to a listener callback: install to onRetry, exit to
		// onExit and cancel to onCancel, each passing this dialog. Clicks are dropped when
		// installListener is null.
		if (view == installButton) {
			if (installListener != null) {
				installListener.onRetry(this);
			}
		} else if (view == exitButton) {
			if (installListener != null) {
				installListener.onExit(this);
			}
		} else if (view == cancelButton) {
			if (installListener != null) {
				installListener.onCancel(this);
			}
		}
	}

	/**
	 * Left empty without calling super, so the back key does not dismiss the dialog.
	 */
	@Override
	public void onBackPressed() {

	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * These setters only swap the stored reference. The view tree built in buildContent keeps the
	 * original widgets, and onClick compares the clicked view against whatever is stored now.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public TextView getUpdateText() {
		return updateText;
	}

	public void setUpdateText(TextView update) {
		this.updateText = update;
	}

	public TextView getProgressText() {
		return progressText;
	}

	public void setProgressText(TextView progress) {
		this.progressText = progress;
	}

	public Button getInstallButton() {
		return installButton;
	}

	public void setInstallButton(Button installButton) {
		this.installButton = installButton;
	}

	public Button getExitButton() {
		return exitButton;
	}

	public void setExitButton(Button exitButton) {
		this.exitButton = exitButton;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public void setCancelButton(Button cancelButton) {
		this.cancelButton = cancelButton;
	}

}
