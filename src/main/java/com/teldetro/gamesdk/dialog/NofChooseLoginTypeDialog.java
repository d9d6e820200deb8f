/*
 * Dialog that offers account or phone login. A click reloads the saved login history, builds the
 * login dialog, arranges for it to switch to the chosen tab the next time it is shown, and then
 * starts the normal SDK login flow, which shows it.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;

import java.util.Collections;
import java.util.List;

/**
 * 选择登录方式：账号登录或手机登录，选中后经 nofLogin 的登录流程打开登录框的对应标签
 */
public class NofChooseLoginTypeDialog extends Dialog implements View.OnClickListener {
	private Activity mActivity;

	public NofChooseLoginTypeDialog(Activity activity) {
		super(activity, NofUtils.addRInfo("style", "jyw_LoginDialog"));
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(NofUtils.addRInfo("layout", "jyw_login_dialog"));
		findViewById(NofUtils.addRInfo("id", "jyw_login_remote")).setOnClickListener(this);
		findViewById(NofUtils.addRInfo("id", "jyw_login_phone")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Closes this chooser first, so only the login dialog stays on screen.
		dismiss();
		// 与 NofControlCenter.login 一样，历史倒序后最近的账号在最后
		List<LoginInfo> list = LoginInfoUtils.getLoginInfoFormSDCard();
		Collections.reverse(list);
		final NofLoginDialog login = NofLoginControl.createLoginDialog(mActivity, list, false);
		// Only the phone button maps to the phone tab; any other clicked view opens the account
		// tab.
		final String tab = v.getId() == NofUtils.addRInfo("id", "jyw_login_phone") ? "jyw_phonelogin" : "jyw_alreadyaccount";
		// 登录框由 nofLogin 的流程（公告、登录回调、NofControlCenter 的 Activity）重新打开，显示后切到所选标签
		login.dismiss();
		login.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Clears itself first, so later showings of the same dialog keep whatever tab the
				// user left.
				login.setOnShowListener(null);
				login.findViewById(NofUtils.addRInfo("id", tab)).performClick();
			}
		});
		// Runs after the listener is in place, so a show triggered by this flow is caught.
		NofConnectSDK.getInstance().sdkLogin(mActivity);
	}
}
