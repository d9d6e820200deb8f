/*
 * Drives a single payment: it fetches the pay URL, opens the web page, then polls the order state
 * on the main thread until a final state arrives or stop is called.
 */
package com.teldetro.gamesdk.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.activity.NofWebReActivity;
import com.teldetro.gamesdk.net.http.NofHttpCallBack;
import com.teldetro.gamesdk.net.service.PayService;
import com.teldetro.gamesdk.statistics.util.ToastUtils;

/**
 * 支付页面与渠道 56 支付对话框共用：打开订单的支付页（NofWebReActivity），
 * 之后每 2 秒查询订单状态，已支付回调 1，失败回调 3
 */
public class NofPayTask implements Runnable {
	private final Activity mActivity;
	private final String mOrderId;
	private final NofPayType mPayType;
	private final NofCallBackListener.OnPayProcessListener mListener;
	/**
	 * Main-looper handler, so run and its rescheduling execute on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Needed as well as removeCallbacks, because a request already sent can still answer after
	 * stop.
	 */
	private boolean mIsStopped;

	public NofPayTask(Activity activity, String orderId, NofPayType payType,
			NofCallBackListener.OnPayProcessListener listener) {
		mActivity = activity;
		mOrderId = orderId;
		mPayType = payType;
		mListener = listener;
	}

	/**
	 * Calling start more than once opens more pages and more polling loops; callers stop the old
	 * task first.
	 */
	public void start() {
		NofConnectSDK.getInstance().setPayType(mPayType);
		PayService.getInstance().getPayUrl(mOrderId, mPayType.toString(), new NofHttpCallBack<String>() {
			@Override
			public void onSuccess(String url) {
				super.onSuccess(url);
				if (mIsStopped) {
					return;
				}
				Intent intent = new Intent(mActivity, NofWebReActivity.class);
				intent.putExtra("pay_url", url);
				intent.putExtra("bg", mPayType.toString());
				mActivity.startActivity(intent);
				// Polling begins only after the page opens. On failure no poll is scheduled and
				// the listener is not called.
				mHandler.postDelayed(NofPayTask.this, 2000);
			}

			@Override
			public void onFailure(Exception ex) {
				super.onFailure(ex);
				ToastUtils.toastShow(mActivity, "网络异常，请检查网络后重试！");
			}
		});
	}

	public void stop() {
		mIsStopped = true;
		// Removes pending polls; together with the flag, this guarantees finishPayProcess fires at
		// most once.
		mHandler.removeCallbacks(this);
	}

	/** 查询一次订单状态，并排好下一次 */
	@Override
	public void run() {
		// The next poll is queued before asking, so polling continues even when a query fails or
		// gets no callback. A state of "0", for example, just waits 2 seconds for the next check.
		mHandler.postDelayed(this, 2000);
		PayService.getInstance().getOrderState(mOrderId, new NofHttpCallBack<String>() {
			@Override
			public void onSuccess(String state) {
				super.onSuccess(state);
				if (!mIsStopped && ("1".equals(state) || "2".equals(state))) {
					stop();
					// State "1" maps to 1 (paid) and "2" maps to 3 (failed).
					mListener.finishPayProcess("1".equals(state) ? 1 : 3);
				}
			}
		});
	}
}
