/*
 * Static helpers that read promotion ids from manifest meta-data, check SIM and network state,
 * dismiss dialogs, and convert IPv4 addresses between ints and dotted strings.
 */
package com.teldetro.gamesdk.base;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.teldetro.gamesdk.statistics.util.Util;

public class CommonFunctionUtils {

	/** 推广渠道 id */
	public static String getAgentId(Context context) {
		return Util.getStringFromMetaData(context, "NOF_AGENT_ID");
	}

	/** 推广位 id */
	public static String getSiteId(Context context) {
		return Util.getStringFromMetaData(context, "NOF_SITE_ID");
	}

	/** 推广团队 id */
	public static String getCorpsId(Context context) {
		return Util.getStringFromMetaData(context, "NOF_CORPS_ID");
	}

	public static void cancelDialog(Dialog dialog) {
		// Tolerates null and dialogs that are already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** SIM 卡是否可用 */
	public static boolean readSIMCard(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		// This check has a side effect: a false result also shows a toast to the user.
		Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		return false;
	}

	/** 本机 IP，如 "192.168.1.5"（WiFi 未连接时为 "0.0.0.0"） */
	public static String getStringIPAdress(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = manager.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/** "1.2.3.4" 转为 0x01020304 */
	public static int ip2int(String ip) {
		int result = 0;
		for (String part : ip.split("\\.")) {
			result = result << 8 | Integer.parseInt(part);
		}
		return result;
	}
}
