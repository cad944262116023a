/*
 * Stand-in for the channel SDK (com.sdklm), which no registry serves: only the members
 * GameMethod calls. Sign-in and billing are not rebuilt here.
 */
package com.sdklm.zendanix.sdk.game;

public interface ExitCallback {

	void onExit();

	void onCancel();
}
