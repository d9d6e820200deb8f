/*
 * Static helpers for statistics: a double-click guard kept in one shared timestamp, the device's
 * Android ID, and typed reads of the app's manifest meta-data through one lookup that returns null
 * when the package or bundle is missing.
 */
package com.teldetro.gamesdk.statistics.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

public class Util {
	private static long mLastClickTime;

	/**
	 * 两次调用间隔小于 ms 毫秒时返回 true
	 */
	public static boolean isFastDoubleClick(long ms) {
		long time = System.currentTimeMillis();
		// Only accepted calls move the timestamp. With ms=500, calls at 0, 300 and 600 give false,
		// true and false, because 600 is measured from the accepted call at 0.
		if (time - mLastClickTime < ms) {
			return true;
		}
		mLastClickTime = time;
		return false;
	}

	/**
	 * 设备 id，作为 uuid 上报
	 */
	public static String getDeviceParams(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static Object getMetaValue(Context context, String key) {
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return data == null ? null : data.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getIntFromMetaData(Context context, String key) {
		Object value = getMetaValue(context, key);
		// Only values stored as Integer count; anything else, including an absent key, gives 0.
		return value instanceof Integer ? (Integer) value : 0;
	}

	public static String getStringFromMetaData(Context context, String key) {
		Object value = getMetaValue(context, key);
		return value == null ? null : String.valueOf(value);
	}
}
