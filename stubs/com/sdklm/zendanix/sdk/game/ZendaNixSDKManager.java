/*
 * Stand-in for the channel SDK (com.sdklm), which no registry serves: only the members
 * GameMethod calls. Sign-in and billing are not rebuilt: sign-in is a dialog that takes any
 * account, and payment answers unpaid unless a test sets another state.
 */
package com.sdklm.zendanix.sdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;

import com.sdklm.entity.CallbackInfo;
import com.sdklm.entity.SDKInitInfo;
import com.sdklm.entity.SDKLoginInfo;
import com.sdklm.entity.SDKPaymentInfo;
import com.sdklm.listener.OnSDKListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ZendaNixSDKManager {

	private static final String TAG = "sdklm-stand-in";

	/** 未支付(支付失败或取消) */
	public static final int PAY_UNPAID = 1;

	private static ZendaNixSDKManager instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnSDKListener listener;
	private boolean floatShown;
	private int payState = PAY_UNPAID;

	public static ZendaNixSDKManager getInstance(Context context) {
		if (instance == null) {
			instance = new ZendaNixSDKManager();
		}
		return instance;
	}

	/** 只供测试调用：让之后的sdkPay回答state(0已支付，402待确认) */
	public void setPayState(int state) {
		payState = state;
	}

	public boolean isFloatShown() {
		return floatShown;
	}

	public void sdkInit(SDKInitInfo info) {
		listener = info.getSdkListener();
		post(() -> listener.onInit(0));
	}

	public void sdkLogin(SDKLoginInfo info) {
		final Activity activity = info.getActivity();
		final EditText account = new EditText(activity);
		account.setHint("账号");
		new AlertDialog.Builder(activity)
				.setTitle("渠道登录")
				.setView(account)
				.setCancelable(false)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = account.getText().toString().trim();
						if (name.isEmpty()) {
							post(() -> listener.onLogin(null, 203));
						} else {
							CallbackInfo result = new CallbackInfo(name, tokenOf(name));
							post(() -> listener.onLogin(result, 0));
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						post(() -> listener.onLogin(null, 201));
					}
				})
				.show();
	}

	public void sdkLogout() {
		post(() -> listener.onLogout(0));
	}

	public void sdkPay(SDKPaymentInfo info) {
		Log.i(TAG, "sdkPay " + info.getCpOrderId() + " " + info.getMoney());
		final int state = payState;
		post(() -> listener.onPay(state));
	}

	public void exit(Activity activity, final ExitCallback callback) {
		new AlertDialog.Builder(activity)
				.setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onExit();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancel();
					}
				})
				.show();
	}

	public void sdkFloat(boolean show) {
		floatShown = show;
	}

	public void sdkDestroy() {
		Log.i(TAG, "sdkDestroy");
	}

	public void onSdkResume(Activity activity) {
		Log.i(TAG, "onSdkResume");
	}

	public void onSdkPause(Activity activity) {
		Log.i(TAG, "onSdkPause");
	}

	private void post(Runnable runnable) {
		mainHandler.post(runnable);
	}

	private static String tokenOf(String account) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest(("token:" + account).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
