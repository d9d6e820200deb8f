/*
 * Toast helpers: one posts a short toast to the main looper, so any thread may call it; the other
 * shows a long toast on the caller's thread.
 */
package com.teldetro.gamesdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
	/**
	 * 任意线程可调用，在主线程显示
	 */
	public static void toastShow(final Context context, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 登录框内的提示，显示时间较长
	 */
	public static void toastShowInLoginDialog(Context context, String msg) {
		// There is no main-looper hop here, so callers must already be on the UI thread.
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
