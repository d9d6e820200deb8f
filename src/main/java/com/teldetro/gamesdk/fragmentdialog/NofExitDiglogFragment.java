/*
 * A dialog asking whether to exit; the listener passed to the constructor runs only when the
 * positive button is pressed.
 */
package com.teldetro.gamesdk.fragmentdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 退出确认：确定时回调 TwExitListener，取消只关闭对话框
 */
public class NofExitDiglogFragment extends DialogFragment {
	private TwExitListener mListener;

	public interface TwExitListener {
		void onExit();
	}

	/**
	 * The positive button calls the listener without a null check, so it must be non-null.
	 */
	public NofExitDiglogFragment(TwExitListener listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The negative button has a null listener, so it only closes the dialog.
		return new AlertDialog.Builder(getActivity()).setMessage("确定要退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onExit();
					}
				}).setNegativeButton("取消", null).create();
	}
}
