/*
 * Singleton that forwards login, logout, exit, role data and feature queries to the channel plugin
 * given by NofSDK.init. Every call is guarded, so without a plugin it logs and does nothing.
 */
package com.teldetro.game.sdk.plugin;

import android.util.Log;

import com.teldetro.game.sdk.NofUserExtraData;

/**
 * 渠道登录、登出、退出、角色数据，转给渠道插件
 */
public class TanwanUser {
	private static TanwanUser mInstance;
	private NofChannelPlugin mPlugin;

	public static TanwanUser getInstance() {
		if (mInstance == null) {
			mInstance = new TanwanUser();
		}
		return mInstance;
	}

	public void init(NofChannelPlugin plugin) {
		mPlugin = plugin;
	}

	/**
	 * Logs the caller's method name, so the log shows which call was dropped for lack of a plugin.
	 */
	private boolean hasPlugin(String method) {
		if (mPlugin == null) {
			Log.i("nof", "TanwanUser." + method + ": no channel plugin");
			return false;
		}
		return true;
	}

	public void login() {
		if (hasPlugin("login")) {
			mPlugin.login();
		}
	}

	public void logout() {
		if (hasPlugin("logout")) {
			mPlugin.logout();
		}
	}

	public void exit() {
		if (hasPlugin("exit")) {
			mPlugin.exit();
		}
	}

	public void submitExtraData(NofUserExtraData data) {
		if (hasPlugin("submitExtraData")) {
			mPlugin.submitExtraData(data);
		}
	}

	/**
	 * The && short-circuits, so with no plugin this returns false without touching mPlugin.
	 */
	public boolean isSupport(String method) {
		return hasPlugin("isSupport") && mPlugin.isSupport(method);
	}
}
