/*
 * Stores the login-process listener, then waits through NofAppInfoService.afterAppInfo for app
 * info before showing the notice. Login starts either at once, when there is no notice, or when
 * the notice dialog is dismissed, so both paths end in NofControlCenter.login.
 */
package com.teldetro.gamesdk.gamenotice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.teldetro.game.sdk.connect.NofAppInfoService;
import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;

/**
 * 登录前显示游戏公告（等初始化时的公告请求返回），关闭后进入登录
 */
public class NofShowGameNotice {
	private static NofShowGameNotice mInstance;

	public static NofShowGameNotice getInstance() {
		if (mInstance == null) {
			mInstance = new NofShowGameNotice();
		}
		return mInstance;
	}

	public void show(final Activity activity, NofCallBackListener.OnLoginProcessListener listener) {
		// Set before waiting, so the listener is already in place however long the app-info
		// request takes.
		NofCallBackListener.mOnLoginProcessListener = listener;
		NofAppInfoService.afterAppInfo(activity, () -> showNotice(activity));
	}

	private void showNotice(final Activity activity) {
		String notice = NofAppInfoService.getNotice();
		// A null notice means there is nothing to show, so login starts without a dialog.
		if (notice == null) {
			NofControlCenter.getInstance().login(activity);
			return;
		}
		new AlertDialog.Builder(activity).setTitle("游戏公告").setMessage(notice)
				.setPositiveButton("知道了", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						NofControlCenter.getInstance().login(activity);
					}
				}).show();
	}
}
