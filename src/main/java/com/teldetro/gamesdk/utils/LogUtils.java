/*
 * Turns statistics events into one-line info entries under the "statistics" tag of the SDK log.
 * Each method only formats its arguments and logs them.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;

import com.teldetro.gamesdk.log.Log;

/**
 * 统计事件，记入 SDK 日志
 */
public class LogUtils {
	private static final String TAG = "statistics";

	public static void setRegister(String type, boolean isSuc) {
		Log.i(TAG, "register type=" + type + " suc=" + isSuc);
	}

	public static void setOrder(String desc, String name, String id, int num, boolean isSuc) {
		Log.i(TAG, "order " + id + " " + name + " (" + desc + ") x" + num + " suc=" + isSuc);
	}

	public static void setPurchase(String desc, String name, String id, int num, String payType,
			String currency, boolean isSuc, int price) {
		// Price and currency are joined with no space, so price 6 with currency CNY logs as 6CNY.
		Log.i(TAG, "purchase " + id + " " + name + " (" + desc + ") x" + num + " " + payType + " "
				+ price + currency + " suc=" + isSuc);
	}

	public static void onResume(Context context) {
		// A null context logs an empty name instead of failing.
		Log.i(TAG, "onResume " + (context == null ? "" : context.getClass().getSimpleName()));
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + (context == null ? "" : context.getClass().getSimpleName()));
	}
}
