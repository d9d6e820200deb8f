/*
 * Runs a callback once on an activity's UI thread after a delay, using a one-shot Timer whose
 * thread is cancelled right after the callback is handed to the UI thread.
 */
package com.teldetro.gamesdk.utils;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

public class NofTimer {
	public interface Timerfinish {
		void onfinish();
	}

	/**
	 * ms 毫秒后在 UI 线程执行 finish.onfinish()
	 */
	public static void setTimer(final Activity activity, long ms, final Timerfinish finish) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finish.onfinish();
					}
				});
				timer.cancel();
			}
		}, ms);
	}
}
