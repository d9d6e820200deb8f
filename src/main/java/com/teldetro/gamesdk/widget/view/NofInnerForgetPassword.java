/*
 * Password reset page with two buttons. The first asks the server, through NofLoginControl, to
 * send a code to the account's bound phone. The second checks the entered code and, only if it
 * passes, sets the new password; both of these calls run in one background task. A progress dialog
 * covers each request, results come back as toasts, and a successful reset goes back one page.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;

/**
 * 忘记密码（604）：账号和绑定的手机获取验证码，验证码通过后设置新密码
 */
public class NofInnerForgetPassword extends NofFrameInnerView implements View.OnClickListener {
	private EditText mAccountEdit;
	private EditText mPhoneEdit;
	private EditText mCodeEdit;
	private EditText mPasswordEdit;
	private View mPhoneBtn;
	private View mCodeBtn;
	private Dialog mProgressdialog;

	public NofInnerForgetPassword(Context context) {
		super(context);
	}

	@Override
	protected void initVariable() {
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(NofUtils.addRInfo("layout", "jyw_forgetpwd_layout"), null);
	}

	@Override
	protected void initChildView(View contentView) {
		setTitle(NofUtils.addRInfo("string", "jyw_resetpwd_title"));
		mAccountEdit = (EditText) contentView.findViewById(NofUtils.addRInfo("id", "jyw_forgetpwd_account_edit"));
		mPhoneEdit = (EditText) contentView.findViewById(NofUtils.addRInfo("id", "jyw_forgetpwd_phone_edit"));
		mCodeEdit = (EditText) contentView.findViewById(NofUtils.addRInfo("id", "jyw_forgetpwd_code_edit"));
		mPasswordEdit = (EditText) contentView.findViewById(NofUtils.addRInfo("id", "jyw_set_password_new"));
		mPhoneBtn = contentView.findViewById(NofUtils.addRInfo("id", "jyw_forgetpwd_phone_btn"));
		mCodeBtn = contentView.findViewById(NofUtils.addRInfo("id", "jyw_forgetpwd_code_btn"));
		mPhoneBtn.setOnClickListener(this);
		mCodeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons need the account and the phone, so these are checked before the buttons are
		// told apart. Any view other than mPhoneBtn is treated as the code button.
		String account = mAccountEdit.getText().toString().trim();
		String phone = mPhoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			toast("请输入账号");
		} else if (TextUtils.isEmpty(phone)) {
			toast("请输入绑定的手机号码");
		} else if (v == mPhoneBtn) {
			startTask(1, account, phone, null, null);
		} else {
			String code = mCodeEdit.getText().toString().trim();
			String password = mPasswordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				toast("请输入验证码");
			} else if (TextUtils.isEmpty(password)) {
				toast("请输入新密码");
			} else {
				startTask(2, account, phone, code, password);
			}
		}
	}

	/**
	 * type 1 获取验证码；type 2 验证验证码，通过后（mStage 3）设置新密码
	 */
	private void startTask(final int type, final String account, final String phone, final String code,
			final String password) {
		final Context context = getContext();
		// The message is picked by type: the code-sending text for 1 and the checking text
		// otherwise.
		mProgressdialog = new CustProgressDialog(context, NofUtils.addRInfo("style", "jyw_LoginDialog"),
				context.getString(NofUtils.addRInfo("string", type == 1 ? "jyw_sendverificationcodeing" : "jyw_is_checking")));
		mProgressdialog.show();
		new AsyncTask<Void, Integer, Integer>() {
			// Records how far the task got, so that onPostExecute can tell which call a result
			// belongs to: 1 for sending the code, 2 for a failed code check, 3 for setting the
			// password.
			private int mStage = type;

			@Override
			protected Integer doInBackground(Void... params) {
				if (type == 1) {
					return NofLoginControl.getInstance().startFindPasswordCode(context, account, phone);
				}
				int status = NofLoginControl.getInstance().startPasswordCodeCheck(context, phone, code);
				// Only status 1 counts as a passed check. Any other status is returned as it is,
				// and mStage stays 2.
				if (status != 1) {
					return status;
				}
				// Written on the background thread and read in onPostExecute; AsyncTask makes the
				// write visible there.
				mStage = 3;
				return NofLoginControl.getInstance().startFindPassword(context, phone, password);
			}

			@Override
			protected void onPostExecute(Integer result) {
				mProgressdialog.dismiss();
				Log.i("nof", "forget password stage " + mStage + " result:" + result);
				// For example, type 2 with a good code and a failed reset returns the reset status
				// with mStage 3, so the last branch reports a failed password change.
				if (mStage == 1) {
					toast(result == 1 ? "验证码已发送" : "获取验证码失败（" + result + "）");
				} else if (mStage == 2) {
					toast("验证码错误（" + result + "）");
				} else if (result == 1) {
					toast("密码修改成功");
					NofChangeCenterView.back(context);
				} else {
					toast("修改密码失败（" + result + "）");
				}
			}
		}.execute();
	}

	private void toast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
