/*
 * Stand-in for Tencent YSDK's YSDKApi: only the three calls NofPlatform makes on channel 56's splash.
 * The real SDK is not available here; this one records the calls so they can be seen.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class YSDKApi {
	/** The calls received, in order, e.g. "onCreate", "handleIntent", "onResume". */
	public static final List<String> calls = new ArrayList<String>();

	public static void onCreate(Activity activity) {
		record("onCreate");
	}

	public static void handleIntent(Intent intent) {
		record("handleIntent");
	}

	public static void onResume(Activity activity) {
		record("onResume");
	}

	private static void record(String call) {
		Log.i("YSDKApi", call);
		calls.add(call);
	}
}
