/*
 * Payment dialog that shows product name and price, lets the user pick WeChat (the default) or
 * Alipay, and runs a NofPayTask for the order. The task calls back finishPayProcess, which closes
 * the dialog and reports the outcome to NofSDK. Closing the dialog or destroying its view stops
 * any running task, so no polling outlives it.
 */
package com.teldetro.gamesdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.alipay.NofPayTask;
import com.teldetro.gamesdk.alipay.NofPayType;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 渠道 56 的支付对话框：显示订单，选择微信或支付宝后打开支付页；结果经 NofSDK 上报 10 / 11 / 33
 */
public class NofPayYybDialog extends DialogFragment implements View.OnClickListener,
		NofCallBackListener.OnPayProcessListener {
	private ImageView mWxChoose;
	private ImageView mZfbChoose;
	/**
	 * Always set, because choose(WECHAT) runs in onCreateView before any click can arrive.
	 */
	private NofPayType mPayType;
	/**
	 * At most one task exists at a time, and a new pay click stops the previous one.
	 */
	private NofPayTask mPayTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Back cannot dismiss the dialog, so the close button is the only way out without paying.
		setCancelable(false);
		View view = inflater.inflate(NofUtils.addRInfo("layout", "jyw_dialog_pay_yyb"), container, false);
		// Reads the order from NofConnectSDK; the order must be set before the dialog is shown.
		NofPayParams params = NofConnectSDK.getInstance().getPayParams();
		((TextView) view.findViewById(NofUtils.addRInfo("id", "tanwan_tv_game_name"))).setText(params.getProductName());
		((TextView) view.findViewById(NofUtils.addRInfo("id", "tanwan_tv_price")))
				.setText(getString(NofUtils.addRInfo("string", "jyw_pay_money_yuan"), params.getPrice()));
		mWxChoose = (ImageView) view.findViewById(NofUtils.addRInfo("id", "tanwan_iv_pay_weixin_choose"));
		mZfbChoose = (ImageView) view.findViewById(NofUtils.addRInfo("id", "tanwan_iv_pay_zfb_choose"));
		view.findViewById(NofUtils.addRInfo("id", "tanwan_ll_wxpay")).setOnClickListener(this);
		view.findViewById(NofUtils.addRInfo("id", "tanwan_ll_zfbpay")).setOnClickListener(this);
		view.findViewById(NofUtils.addRInfo("id", "tanwan_bt_pay_paybutton")).setOnClickListener(this);
		view.findViewById(NofUtils.addRInfo("id", "tanwan_iv_close_dia")).setOnClickListener(this);
		choose(NofPayType.WECHAT);
		return view;
	}

	private void choose(NofPayType payType) {
		mPayType = payType;
		int click = NofUtils.addRInfo("drawable", "jyw_pay_click");
		int unclick = NofUtils.addRInfo("drawable", "jyw_pay_unclick");
		// Exactly one of the two icons shows as selected.
		mWxChoose.setImageResource(payType == NofPayType.WECHAT ? click : unclick);
		mZfbChoose.setImageResource(payType == NofPayType.ALIPAY ? click : unclick);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == NofUtils.addRInfo("id", "tanwan_ll_wxpay")) {
			choose(NofPayType.WECHAT);
		} else if (id == NofUtils.addRInfo("id", "tanwan_ll_zfbpay")) {
			choose(NofPayType.ALIPAY);
		} else if (id == NofUtils.addRInfo("id", "tanwan_bt_pay_paybutton")) {
			// Stops earlier polling, so a second pay click never leaves two loops reporting.
			if (mPayTask != null) {
				mPayTask.stop();
			}
			mPayTask = new NofPayTask(getActivity(), NofConnectSDK.getInstance().getPayParams().getOrderID(),
					mPayType, this);
			mPayTask.start();
		} else {
			// Only four views have this listener, so this branch is the close button; code 2 is
			// reported as a cancel.
			finishPayProcess(2);
		}
	}

	/** 1 成功、3 失败、2 关闭 */
	@Override
	public void finishPayProcess(int code) {
		Log.i("nof", "yyb pay result " + code);
		// Allows state loss because the task can call back from a delayed main-thread poll,
		// possibly after the activity saved its state.
		dismissAllowingStateLoss();
		if (code == 1) {
			// The 1, 3 and 2 task codes become SDK codes 10, 11 and 33; any other value also falls
			// through to 33.
			NofSDK.getInstance().onResult(10, "pay success");
		} else if (code == 3) {
			NofSDK.getInstance().onResult(11, "pay fail");
		} else {
			NofSDK.getInstance().onResult(33, "pay cancel");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops polling when the view goes away, so the task does not keep calling back into a
		// destroyed dialog.
		if (mPayTask != null) {
			mPayTask.stop();
		}
	}
}
