/*
 * Static slots through which the SDK reports login, pay, exit, logout, password-change and
 * register outcomes to the game. Each slot holds one global listener, and setting it again
 * replaces the previous one.
 */
package com.teldetro.gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * SDK 与游戏之间的回调
 */
public class NofCallBackListener {
	public static OnLoginProcessListener mOnLoginProcessListener;
	public static OnPayProcessListener mOnPayProcessListener;
	public static OnExitPlatformListener mExitPlatformListener;
	public static OnCallbackListener mLogoutListener;
	public static OnCallbackListener mChangePasswordListener;
	public static OnCallbackListener mRegisterListener;

	/**
	 * 登录结果：sendEmptyMessage(code) 在主线程到达 finishLoginProcess(code)
	 */
	public static abstract class OnLoginProcessListener extends Handler {
		/**
		 * Bound to the main looper, so sendEmptyMessage from any thread runs finishLoginProcess on
		 * the main thread.
		 */
		public OnLoginProcessListener() {
			super(Looper.getMainLooper());
		}

		public abstract void finishLoginProcess(int code);

		public abstract void finishLogoutProcess(int code);

		@Override
		public void handleMessage(Message msg) {
			// Only finishLoginProcess is dispatched here; finishLogoutProcess must be called
			// directly.
			finishLoginProcess(msg.what);
		}
	}

	/**
	 * 通用结果：sendEmptyMessage(what) 在主线程到达 callback(what)
	 */
	public static abstract class OnCallbackListener extends Handler {
		/**
		 * The main looper means callback(what) always runs on the main thread, whichever thread
		 * sent the message.
		 */
		public OnCallbackListener() {
			super(Looper.getMainLooper());
		}

		public abstract void callback(int code);

		@Override
		public void handleMessage(Message msg) {
			callback(msg.what);
		}
	}

	public interface OnPayProcessListener {
		void finishPayProcess(int code);
	}

	public interface OnExitPlatformListener {
		void onExitPlatform();
	}
}
