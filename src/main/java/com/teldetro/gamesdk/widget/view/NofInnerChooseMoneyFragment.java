/*
 * Pay page built from the SDK's current pay params. It shows the product name and price, and each
 * of its three buttons starts a NofPayTask for the order with its own pay type, first stopping any
 * earlier task. The result goes to the registered pay listener. The newest instance is kept
 * statically so that the control center's back key can report a cancel.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.alipay.NofPayTask;
import com.teldetro.gamesdk.alipay.NofPayType;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofFrameInnerView;

/**
 * 支付页面（9001）：显示订单，选择支付方式后打开支付页；支付结果 1 成功、3 失败、2 取消（返回键）
 */
public class NofInnerChooseMoneyFragment extends NofFrameInnerView implements View.OnClickListener,
		NofCallBackListener.OnPayProcessListener {
	private static NofInnerChooseMoneyFragment mInstance;
	private String mOrderId;
	private NofPayTask mPayTask;
	private boolean mIsFinished;

	public NofInnerChooseMoneyFragment(Context context) {
		super(context);
		mInstance = this;
	}

	/**
	 * 控制中心的返回键：未完成的支付按取消上报
	 */
	public static void onKeyDown() {
		if (mInstance != null) {
			mInstance.finishPayProcess(2);
		}
	}

	@Override
	protected void initVariable() {
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(NofUtils.addRInfo("layout", "jyw_pay_fragement_kinds"), null);
	}

	@Override
	protected void initChildView(View contentView) {
		setTitle(NofUtils.addRInfo("string", "jyw_pay_center"));
		NofPayParams params = NofConnectSDK.getInstance().getPayParams();
		// The order id is read once at build time, so every task started from this page uses it.
		mOrderId = params.getOrderID();
		((TextView) contentView.findViewById(NofUtils.addRInfo("id", "jyw_pay_fragment_pay_game")))
				.setText(params.getProductName());
		((TextView) contentView.findViewById(NofUtils.addRInfo("id", "jyw_pay_money"))).setText(getContext()
				.getString(NofUtils.addRInfo("string", "jyw_pay_money_yuan"), params.getPrice()));
		contentView.findViewById(NofUtils.addRInfo("id", "jyw_alipayButton")).setOnClickListener(this);
		contentView.findViewById(NofUtils.addRInfo("id", "jyw_weChatButton")).setOnClickListener(this);
		contentView.findViewById(NofUtils.addRInfo("id", "jyw_upmpButton")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any button other than the first two falls back to the default UPMP type.
		NofPayType payType = NofPayType.UPMP;
		if (v.getId() == NofUtils.addRInfo("id", "jyw_alipayButton")) {
			payType = NofPayType.ALIPAY;
		} else if (v.getId() == NofUtils.addRInfo("id", "jyw_weChatButton")) {
			payType = NofPayType.WECHAT;
		}
		if (mPayTask != null) {
			mPayTask.stop();
		}
		// The cast relies on the page being built with an Activity, which NofManageInnerView
		// provides.
		mPayTask = new NofPayTask((Activity) getContext(), mOrderId, payType, this);
		mPayTask.start();
	}

	@Override
	public void finishPayProcess(int code) {
		// Reports only once per page. For example, a success code 1 followed by pause() on leaving
		// would otherwise also send cancel code 2.
		if (mIsFinished) {
			return;
		}
		mIsFinished = true;
		Log.i("nof", "pay " + mOrderId + " result " + code);
		if (mPayTask != null) {
			mPayTask.stop();
		}
		if (NofCallBackListener.mOnPayProcessListener != null) {
			NofCallBackListener.mOnPayProcessListener.finishPayProcess(code);
		}
		// 取消时页面已在返回中
		if (code != 2) {
			((Activity) getContext()).finish();
		}
	}

	/** 离开支付页面（返回键或标题栏返回）：未完成的支付按取消上报 */
	@Override
	protected void pause() {
		finishPayProcess(2);
	}
}
