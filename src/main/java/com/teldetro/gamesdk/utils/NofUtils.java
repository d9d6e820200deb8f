/*
 * Groups SDK helpers that work from a Context or from plain data. Resource ids are found by
 * reflection on the SDK's R class, so the widget code names layouts and ids by string, and a
 * missing name yields 0. Settings live in the private jyw_preferences file, and the login list is
 * converted to and from a JSON array of {u, p} objects for LoginInfoUtils.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.statistics.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NofUtils {
	private static final String PREFERENCES = "jyw_preferences";

	/**
	 * 资源 id：com.teldetro.mobile.nofsdk.R 中 type 类的 name 字段
	 */
	public static int addRInfo(String type, String name) {
		try {
			// For example, type "layout" with name "jyw_frame" reads the static field jyw_frame of
			// R$layout. Any lookup failure is printed and gives 0.
			return Class.forName("com.teldetro.mobile.nofsdk.R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static String getStringKeyForValue(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	/**
	 * 未写过的键为 true：jyw_is_upload（设备信息待上传）在新安装时成立
	 */
	public static boolean getStringKeyForBoolValue(Context context, String key) {
		return getPreferences(context).getBoolean(key, true);
	}

	public static void setSharePreferences(Context context, String key, String value) {
		// apply() writes to disk asynchronously, but readers see the new value in memory at once.
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static void setSharePreferences(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * 字符串转登录信息列表
	 */
	public static List<LoginInfo> getLoginInfo(Context context, String value) {
		List<LoginInfo> list = new ArrayList<LoginInfo>();
		try {
			JSONArray array = new JSONArray(value);
			for (int i = 0; i < array.length(); i++) {
				LoginInfo info = new LoginInfo();
				info.setU(array.getJSONObject(i).getString("u"));
				// Each entry needs both u and p. The first missing key stops parsing, and the
				// entries already read are kept.
				info.setP(array.getJSONObject(i).getString("p"));
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 登录信息列表转字符串
	 */
	public static String saveLoginInfo(Context context, String key, List<LoginInfo> list) {
		JSONArray array = new JSONArray();
		try {
			for (LoginInfo info : list) {
				array.put(new JSONObject().put("u", info.getU()).put("p", info.getP()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static float getScreenWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static float getScreenHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	public static String getMetaData(Context context, String key) {
		return Util.getStringFromMetaData(context, key);
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
		// plus 0.5 gives 17.
		return (int) (dpValue * getMetrics(context).density + 0.5f);
	}
}
