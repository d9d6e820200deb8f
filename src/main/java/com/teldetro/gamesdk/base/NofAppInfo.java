/*
 * Plain holder for a Context, an app id, an app key and a channel id; nothing is checked or
 * derived.
 */
package com.teldetro.gamesdk.base;

import android.content.Context;

public class NofAppInfo {
	/**
	 * Keeps a strong reference to whatever Context it is given.
	 */
	private Context ctx;
	private String appId;
	private String appKey;
	private String channelId;

	public Context getCtx() {
		return ctx;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
