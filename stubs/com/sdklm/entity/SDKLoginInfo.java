/*
 * Stand-in for the channel SDK (com.sdklm), which no registry serves: only the members
 * GameMethod calls. Sign-in and billing are not rebuilt here.
 */
package com.sdklm.entity;

import android.app.Activity;

public class SDKLoginInfo {

	private Activity activity;

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
