/*
 * Stand-in for the channel SDK (com.sdklm), which no registry serves: only the members
 * GameMethod calls. Sign-in and billing are not rebuilt here.
 */
package com.sdklm.listener;

import com.sdklm.entity.CallbackInfo;

/** 渠道SDK的结果回调，state为0表示成功 */
public interface OnSDKListener {

	void onInit(int state);

	void onLogin(CallbackInfo callbackInfo, int state);

	void onLogout(int state);

	void onPay(int state);
}
