/*
 * Full-screen confirmation dialog that asks the user to update: a bold title, a scrolling HTML
 * message, and a row holding an update button and an exit button. The constructor stores title,
 * url and info. onCreate then configures the window and builds the views from those values, using
 * a built-in message when info is empty. Clicks go to dialogListener from UpdateDialogBase, and
 * the update click passes the stored url along. Back presses and outside touches do not close it.
 */
package mobi.zendanix.integrate.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import mobi.zendanix.integrate.update.DensityUtil;

public class UpdateDialog extends UpdateDialogBase implements
		android.view.View.OnClickListener {
	private Button updateButton;
	private Button exitButton;

	/**
	 * The constructor overwrites all three defaults, so a null argument stays null. For info,
	 * TextUtils.isEmpty catches null; title is passed straight to setText.
	 */
	private String title = "";
	private String url = "";
	private String info = "";

	public UpdateDialog(Context context, String title, String url, String info) {
		// The framework theme id is passed to the Dialog base as is.
		super(context, android.R.style.Theme);
		// Requires an Activity context; any other Context throws ClassCastException here.
		setOwnerActivity((Activity) context);

		this.title = title;
		this.url = url;
		this.info = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// configureWindow calls requestFeature, which must come before setContentView in
		// buildContent; reversing these two calls makes the window throw.
		configureWindow();

		buildContent();

	}

	private void buildContent() {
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
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				DensityUtil.getDip(getContext(), 370), DensityUtil.getDip(
						getContext(), 220));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		linearLayout.setLayoutParams(lParams);
		linearLayout.setGravity(Gravity.CENTER);

		backgroundLayout.addView(linearLayout);

		RelativeLayout titleLayout = new RelativeLayout(getContext());
		LinearLayout.LayoutParams tlParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayout.setPadding(margin * 3, margin * 2, margin * 3, margin * 2);
		titleLayout.setLayoutParams(tlParams);

		linearLayout.addView(titleLayout);

		TextView titleView = new TextView(getContext());
		titleView.setTextSize(UiStyles.TextSizes.XXLARGE);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setTextColor(0xFFF78000);

		titleView.setText(title);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleView.setPadding(margin * 6, 0, margin * 6, 0);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(titleParams);
		titleView.setGravity(Gravity.CENTER);

		titleLayout.addView(titleView);

		ScrollView scrollView = new ScrollView(getContext());

		scrollView.setHorizontalFadingEdgeEnabled(false);
		scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		// Height 0 with weight 1 lets the scroll view take whatever height the fixed 370 by 220
		// column has left after the title and button rows. Long messages then scroll instead of
		// pushing the buttons out.
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		scrollParams.weight = 1;

		scrollParams.setMargins(margin * 3, margin * 2, margin * 3, 0);
		scrollView.setLayoutParams(scrollParams);
		linearLayout.addView(scrollView);

		TextView infoView = new TextView(getContext());
		// LinkMovementMethod makes links in the HTML text clickable. A failure here is only
		// printed, and the text still shows, without clickable links.
		try {
			infoView.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}

		String defaultInfo = " 您当前游戏的版本太低，可能会导致无法开始游戏。为保证游戏正常运行，是否立即进行更新？"
				+ "<br/>" + "<br/>温馨提示：<br/>游戏更新时需要消耗流量，建议您在WiFi环境下进行更新。";
		// TextUtils.isEmpty treats both null and "" as empty, so either one falls back to
		// defaultInfo. The result is also written back to the info field.
		if (TextUtils.isEmpty(info)) {
			info = defaultInfo;
		}
		Log.v("zendanix_debug", "info\n" + info);
		// Info is parsed as HTML, so callers pass markup: <br/> becomes a line break, while plain
		// newlines collapse into spaces.
		infoView.setText(Html.fromHtml(info));
		infoView.setTextSize(UiStyles.TextSizes.M);
		infoView.setTextColor(0xFF000000);
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		infoView.setLayoutParams(infoParams);

		scrollView.addView(infoView);

		RelativeLayout bottomLayout = new RelativeLayout(getContext());
		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomParams.setMargins(margin * 3, margin * 2, margin * 3, margin * 3);
		bottomLayout.setGravity(Gravity.CENTER);
		bottomLayout.setLayoutParams(bottomParams);
		linearLayout.addView(bottomLayout);

		updateButton = new OrangeButton(getContext());
		RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		submitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		updateButton.setLayoutParams(submitParams);
		updateButton.setText("立即更新");
		// Id 1 anchors the exit button's LEFT_OF rule, so the two values must stay in step.
		updateButton.setId(1);
		updateButton.setPadding(margin * 5, margin, margin * 5, margin);

		updateButton.setTextColor(0xFFFFFFFF);
		updateButton.setTextSize(UiStyles.TextSizes.XLARGE);
		bottomLayout.addView(updateButton);
		updateButton.setOnClickListener(this);

		exitButton = new GrayButton(getContext());
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// placed to the left of the update button (id 1)
		cancelParams.addRule(RelativeLayout.LEFT_OF, 1);
		cancelParams.setMargins(0, 0, margin * 4, 0);
		exitButton.setLayoutParams(cancelParams);

		exitButton.setText("退出游戏");

		exitButton.setPadding(margin * 5, margin, margin * 5, margin);
		exitButton.setTextColor(0xFFFFFFFF);
		exitButton.setTextSize(UiStyles.TextSizes.XLARGE);
		bottomLayout.addView(exitButton);
		exitButton.setOnClickListener(this);

	}

	private void configureWindow() {
		Window dialogWindow = getWindow();

		dialogWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setGravity(Gravity.CENTER);

		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		// Assignment replaces all earlier window flags with FLAG_FULLSCREEN alone.
		lp.flags = android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View view) {
		// Update reports onConfirm with this dialog and the url given at construction, and exit
		// reports onExit. Nothing happens when dialogListener is null.
		if (view == updateButton) {
			if (dialogListener != null) {
				dialogListener.onConfirm(this, url);
			}
		} else if (view == exitButton) {
			if (dialogListener != null) {
				dialogListener.onExit(this);
			}
		}
	}

	/**
	 * Empty and without a super call, so the back key does not dismiss the dialog. With
	 * setCanceledOnTouchOutside(false), it stays up until code dismisses it.
	 */
	@Override
	public void onBackPressed() {

	}

}
