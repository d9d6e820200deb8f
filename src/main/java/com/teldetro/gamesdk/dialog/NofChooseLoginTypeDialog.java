package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * 选择登录方式
 */
public class NofChooseLoginTypeDialog extends Dialog {

	public NofChooseLoginTypeDialog(Activity activity) {
		super(activity);
	}
}
