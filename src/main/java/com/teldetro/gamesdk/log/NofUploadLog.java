/*
 * Takes a snapshot of the log buffer and posts it with the app id; only on ret 1 does it trim
 * exactly the snapshot's length, so lines logged during the request stay for the next upload.
 */
package com.teldetro.gamesdk.log;

import android.text.TextUtils;

import com.teldetro.game.sdk.utils.NOFHttpUtils;
import com.teldetro.gamesdk.net.status.NofBaseInfo;

/**
 * 把 SDK 的日志上传到服务器（在工作线程调用）。
 */
public class NofUploadLog {

	/**
	 * Synchronized so that two calls cannot send the same snapshot and then each delete its
	 * length.
	 */
	public static synchronized void uploadLogFile() {
		String text = Log.getLogText();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		try {
			if (NOFHttpUtils.postJson("log/upload", "appid", NofBaseInfo.gAppId, "log", text).optInt("ret") == 1) {
				Log.clearLogText(text.length());
			}
		} catch (Exception e) {
			android.util.Log.e("nof", "uploadLogFile exception:" + e);
		}
	}
}
