/*
 * Phone registration page. The code button asks NofLoginControl for a verification code for the
 * phone. The register button sends the phone, password and code, passing the phone again as the
 * last argument. Both calls run in a background task behind a progress dialog. The result type
 * differs by call, so onPostExecute casts according to whether code is null. A successful
 * registration is handed to NofControlCenter with the phone and password, and the activity is
 * finished.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.model.CommenHttpResult;
import com.teldetro.gamesdk.net.model.RegisterModel;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofFrameInnerView;

/**
 * 手机注册（102）：手机号获取验证码，填验证码和密码注册，注册成功后用手机号登录
 */
public class NofInnerPhoneRegister extends NofFrameInnerView implements View.OnClickListener {
	private EditText mPhoneEdit;
	private EditText mCodeEdit;
	private EditText mPasswordEdit;
	private View mCodeBtn;
	private View mRegisterBtn;
	private Dialog mProgressdialog;

	public NofInnerPhoneRegister(Context context) {
		super(context);
	}

	@Override
	protected void initVariable() {
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(NofUtils.addRInfo("layout", "jyw_account_register_quick"), null);
	}

	@Override
	protected void initChildView(View contentView) {
		setTitle(NofUtils.addRInfo("string", "jyw_registerofphone"));
		mPhoneEdit = (EditText) contentView.findViewById(NofUtils.addRInfo("id", "jyw_phonenum_input"));
		mCodeEdit = (EditText) contentView.findViewById(NofUtils.addRInfo("id", "jyw_verificationcode_input"));
		mPasswordEdit = (EditText) contentView.findViewById(NofUtils.addRInfo("id", "jyw_account_register_password"));
		mCodeBtn = contentView.findViewById(NofUtils.addRInfo("id", "jyw_btn_getverificationcode"));
		mRegisterBtn = contentView.findViewById(NofUtils.addRInfo("id", "jyw_register_button"));
		mCodeBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read on every click, but the code button needs only the phone; the
		// code and password are checked only when registering.
		String phone = mPhoneEdit.getText().toString().trim();
		String code = mCodeEdit.getText().toString().trim();
		String password = mPasswordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			toast("请输入手机号码");
		} else if (v == mCodeBtn) {
			startTask(phone, null, null);
		} else if (TextUtils.isEmpty(code)) {
			toast("请输入验证码");
		} else if (TextUtils.isEmpty(password)) {
			toast("请输入密码");
		} else {
			startTask(phone, code, password);
		}
	}

	/**
	 * code 为 null 时获取验证码，否则注册
	 */
	private void startTask(final String phone, final String code, final String password) {
		final Context context = getContext();
		mProgressdialog = new CustProgressDialog(context, NofUtils.addRInfo("style", "jyw_LoginDialog"),
				context.getString(NofUtils.addRInfo("string", code == null ? "jyw_sendverificationcodeing" : "jyw_is_registering")));
		mProgressdialog.show();
		new AsyncTask<Void, Integer, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				// code is null only for the code button, because registering requires a non-empty
				// code.
				if (code == null) {
					return NofLoginControl.getInstance().getregistervericationcode(context, phone);
				}
				return NofLoginControl.getInstance().startphoneregister(context, phone, password, code, phone);
			}

			@Override
			protected void onPostExecute(Object result) {
				// The dialog is dismissed first, so it closes on every outcome, including the
				// early returns.
				mProgressdialog.dismiss();
				Log.i("nof", "phone register result:" + result);
				if (code == null) {
					// A null result counts as failure. Otherwise ret 1 means the code was sent,
					// and any other ret shows the server's message.
					CommenHttpResult codeResult = (CommenHttpResult) result;
					if (codeResult == null) {
						toast("获取验证码失败");
					} else {
						toast(codeResult.getRet() == 1 ? "验证码已发送" : codeResult.getMsg());
					}
					return;
				}
				// This cast matches startphoneregister's result, since the code branch has already
				// returned above.
				RegisterModel model = (RegisterModel) result;
				if (model == null || model.getRet() != 1) {
					// A null model reports -1; a model whose ret is not 1 reports its error value.
					toast("注册失败（" + (model == null ? -1 : model.getError()) + "）");
					return;
				}
				toast("注册成功");
				// 服务端以手机号作为账号，在游戏界面登录
				NofControlCenter.getInstance().registerSuccess(NofSDK.getInstance().getContext(), phone, password, true);
				((Activity) context).finish();
			}
		}.execute();
	}

	private void toast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
