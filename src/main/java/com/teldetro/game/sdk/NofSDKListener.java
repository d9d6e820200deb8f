/*
 * Game-side receiver of SDK results; NofSDK calls onResult, onLogout, onExitResult and
 * onAuthResult on it.
 */
package com.teldetro.game.sdk;

import com.teldetro.game.sdk.verify.NofUToken;

public interface NofSDKListener {
	void onInitResult(NofInitResult result);

	void onResult(int code, String msg);

	void onExitResult(boolean isSuc);

	void onAuthResult(NofUToken token);

	void onPayResult(NofPayResult result);

	void onLogout();
}
