/*
 * Reports game activation. The caller's thread gathers the game id, channel id and device id, and
 * a new background thread posts them to stat/activate and only logs the returned ret or the
 * exception.
 */
package com.teldetro.gamesdk.statistics;

import android.content.Context;

import com.teldetro.game.sdk.utils.NOFHttpUtils;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.Util;

/**
 * 统计：游戏激活上报。
 */
public class NofManage {
	private static NofManage mInstance;

	public static NofManage getInstance() {
		if (mInstance == null) {
			mInstance = new NofManage();
		}
		return mInstance;
	}

	/** 在子线程上报激活：游戏 id、渠道、设备 id */
	public void activateGame(Context ctx) {
		// A missing or non-integer NOF_GAME_ID reads as 0, so "0" is sent.
		final String gameId = Util.getIntFromMetaData(ctx, "NOF_GAME_ID") + "";
		final String channelId = NofBaseInfo.gChannelId;
		final String uuid = Util.getDeviceParams(ctx);
		new Thread(() -> {
			try {
				int ret = NOFHttpUtils.postJson("stat/activate", "gameid", gameId, "channelid", channelId,
						"uuid", uuid).optInt("ret");
				Log.i("nof", "activateGame : " + ret);
			} catch (Exception e) {
				Log.e("nof", "activateGame exception:" + e);
			}
		}).start();
	}
}
