/*
 * Singleton that forwards pay requests to the channel plugin given by NofSDK.init. Before a plugin
 * is set, pay only logs and drops the request.
 */
package com.teldetro.game.sdk.plugin;

import android.util.Log;

import com.teldetro.game.sdk.NofPayParams;

/**
 * 渠道支付，转给渠道插件
 */
public class TanwanPay {
	private static TanwanPay mInstance;
	private NofChannelPlugin mPlugin;

	public static TanwanPay getInstance() {
		if (mInstance == null) {
			mInstance = new TanwanPay();
		}
		return mInstance;
	}

	public void init(NofChannelPlugin plugin) {
		mPlugin = plugin;
	}

	public void pay(NofPayParams params) {
		if (mPlugin == null) {
			Log.i("nof", "TanwanPay.pay: no channel plugin");
			return;
		}
		mPlugin.pay(params);
	}
}
