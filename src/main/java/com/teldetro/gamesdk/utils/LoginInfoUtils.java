/*
 * Keeps a most-recent-first login history as a JSON array in nofsdk/login_info on external
 * storage. Every change reads the whole file, edits the list in memory and rewrites the file, with
 * NofUtils doing the JSON conversion in both directions. Read failures give an empty list, and
 * write failures are only logged.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.os.Environment;

import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.model.LoginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录历史，存放在外部存储，各游戏共用；最近登录的在前
 */
public class LoginInfoUtils {
	private static final String TAG = "LoginInfoUtils";

	private static File getFile() {
		return new File(Environment.getExternalStorageDirectory(), "nofsdk/login_info");
	}

	public static List<LoginInfo> getLoginInfoFormSDCard() {
		File file = getFile();
		if (!file.exists()) {
			return new ArrayList<LoginInfo>();
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				// The buffer is sized from the file length, and the loop repeats because a single
				// read may return fewer bytes than asked.
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					read += in.read(data, read, data.length - read);
				}
				// Malformed JSON yields whatever entries parsed before the error, possibly none.
				return NofUtils.getLoginInfo(null, new String(data, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "read login info: " + e);
			return new ArrayList<LoginInfo>();
		}
	}

	private static void save(List<LoginInfo> list) {
		File file = getFile();
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(NofUtils.saveLoginInfo(null, null, list).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "save login info: " + e);
		}
	}

	/**
	 * 登录成功的账号放到最前；savePassword 为 false 时不保存密码
	 */
	public static void addLoginInfoToSDCard(Context context, String u, String p, boolean savePassword) {
		List<LoginInfo> list = getLoginInfoFormSDCard();
		// Removing first keeps one entry per account, so logging in again moves the account to the
		// front instead of duplicating it.
		removeAccount(list, u);
		LoginInfo info = new LoginInfo();
		info.setU(u);
		info.setP(savePassword ? p : "");
		list.add(0, info);
		save(list);
	}

	public static void delAccountFormSDCard(String name) {
		List<LoginInfo> list = getLoginInfoFormSDCard();
		removeAccount(list, name);
		save(list);
	}

	private static void removeAccount(List<LoginInfo> list, String name) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getU().equals(name)) {
				list.remove(i);
			}
		}
	}
}
