/*
 * Static readers for device details such as the IMEI, network type, CPU frequency, core count,
 * total memory, model and OS release, each returning a fallback where a read can fail.
 */
package com.teldetro.gamesdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备基础信息
 */
public class PhoneBaseInfoHelper {

	public static String getIMEI(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getNetWorkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Reports "NONE" when there is no active network.
		return info == null ? "NONE" : info.getTypeName();
	}

	/** CPU 最高频率（kHz），读不到时为 "N/A" */
	public static String getMaxCpuFreq() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			try {
				// An empty file makes readLine return null, so trim throws and the catch below
				// returns "N/A".
				return reader.readLine().trim();
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return "N/A";
		}
	}

	public static int getNumCores() {
		// Counts processors available to the VM, which can be fewer than the physical cores.
		return Runtime.getRuntime().availableProcessors();
	}

	public static String getTotalMemory(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// Total RAM in bytes, as a decimal string.
		return String.valueOf(info.totalMem);
	}

	/** [0] 机型，[1] Android 版本 */
	public static String[] getSysVersion(Context context) {
		return new String[] { Build.MODEL, Build.VERSION.RELEASE };
	}
}
