/*
 * Popup that shows a tip text in the jyw_logindialog_pop layout, sized to its content.
 */
package com.teldetro.gamesdk.custom;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 登录框上方的提示
 */
public class LoginDialogPopWindow extends PopupWindow {

	public LoginDialogPopWindow(Activity activity, String tip) {
		// Inflated with no parent, so root layout params in the XML do not apply; WRAP_CONTENT
		// sets the size.
		super(activity.getLayoutInflater().inflate(NofUtils.addRInfo("layout", "jyw_logindialog_pop"), null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) getContentView().findViewById(NofUtils.addRInfo("id", "jyw_login_popwindow_text"))).setText(tip);
	}

	/**
	 * 显示在 anchor 所在窗口的 location 处
	 */
	public void showAtLocation(View anchor, Activity activity, int[] location) {
		// NO_GRAVITY makes location[0] and location[1] plain x and y offsets in the anchor's
		// window; the array needs at least two entries.
		showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
	}
}
