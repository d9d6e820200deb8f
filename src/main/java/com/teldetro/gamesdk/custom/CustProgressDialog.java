/*
 * Dialog that shows a fixed message in the jyw_progressdialog layout and cannot be dismissed by
 * touching outside it.
 */
package com.teldetro.gamesdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 进度对话框，显示 msg
 */
public class CustProgressDialog extends Dialog {

	public CustProgressDialog(Context context, int theme, String msg) {
		super(context, theme);
		setContentView(NofUtils.addRInfo("layout", "jyw_progressdialog"));
		((TextView) findViewById(NofUtils.addRInfo("id", "jyw_progressdialog_content"))).setText(msg);
		// Back can still cancel it, because only outside touches are disabled.
		setCanceledOnTouchOutside(false);
	}
}
