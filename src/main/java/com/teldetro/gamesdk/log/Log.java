/*
 * Mirrors logcat's i/d/e calls into an in-memory buffer. NofUploadLog reads the buffer with
 * getLogText and removes what was sent with clearLogText.
 */
package com.teldetro.gamesdk.log;

/**
 * SDK 日志：输出到 logcat，并记入 SDK 自己的日志，由 NofUploadLog 上传
 */
public class Log {
	/**
	 * StringBuffer methods are synchronized. The buffer keeps growing until an upload succeeds and
	 * trims it.
	 */
	private static final StringBuffer mLogText = new StringBuffer();

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
		append("I", tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
		append("D", tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
		append("E", tag, msg);
	}

	/**
	 * 一次追加整行，多个线程同时记日志时各行不会交错
	 */
	private static void append(String level, String tag, String msg) {
		// Produces lines such as "<millis> I/nof: http start" followed by a newline.
		mLogText.append(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg + "\n");
	}

	public static String getLogText() {
		return mLogText.toString();
	}

	/**
	 * 去掉已上传的前 sent 个字符，上传期间新记的日志留到下次
	 */
	public static void clearLogText(int sent) {
		// StringBuffer.delete clamps an end past the length, so a sent count larger than the
		// buffer empties it.
		mLogText.delete(0, sent);
	}
}
