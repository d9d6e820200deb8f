/*
 * Hosts the SDK's in-game center panel. onCreate builds the panel through NofPlatformPanelHelper
 * and NofManageInnerView, registers the manager with the static NofChangeCenterView and opens the
 * view chosen by the "intent_category" and "intent_view" extras. Back keys go first to the current
 * inner view. The static registration is cleared on destroy and restored on each resume. The
 * activity also receives results from external pay screens, reports them to the pay listener as 0
 * or -150, and shows a result dialog that finishes the activity.
 */
package com.teldetro.gamesdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.base.NofAppInfo;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.log.NofUploadLog;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.StringHelper;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;
import com.teldetro.gamesdk.widget.NofManageInnerView;
import com.teldetro.gamesdk.widget.NofPlatformPanelHelper;
import com.teldetro.gamesdk.widget.view.NofInnerChooseMoneyFragment;

public class NofControlCenterActivity extends Activity {
	private static final String TAG = "NofControlCenterActivity";
	protected NofPlatformPanelHelper mHelper;
	protected NofManageInnerView mHandleChange;
	/**
	 * Static flag readable from other classes: set to true in onDestroy and back to false on each
	 * onResume.
	 */
	public static boolean isActivityDestory = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation is requested before super.onCreate, using the global
		// NofBaseInfo.screenOrientation.
		setScreenOrientation();
		super.onCreate(savedInstanceState);

		// Without an app id, the control center is initialised with this activity as context and
		// the activity closes at once, so none of the panel fields are created.
		if (StringHelper.isBlank(NofBaseInfo.gAppId)) {
			NofAppInfo info = new NofAppInfo();
			info.setCtx(this);
			NofControlCenter.getInstance().inital(info);
			finish();
			return;
		}

		mHelper = new NofPlatformPanelHelper();
		mHelper.init(this);

		// 改变显示
		setContentView(mHelper.getFrameView());

		mHandleChange = new NofManageInnerView(this, mHelper);

		NofChangeCenterView.init(mHandleChange);

		// Either extra defaults to -1 when the intent does not carry it.
		NofChangeCenterView.initCenterView(
				getIntent().getIntExtra("intent_category", -1), getIntent()
						.getIntExtra("intent_view", -1), null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("tanwan", "onkeydown");
			NofInnerChooseMoneyFragment.onKeyDown();
		}
		if (mHandleChange != null) {
			NofFrameInnerView view = mHandleChange.getCurrentContentView();
			// The current inner view gets the key first. When it does not consume a back key, back
			// is still swallowed whenever a manager exists, so only other keys reach the default
			// handling.
			if (view != null && view.onKeyDown(keyCode, event)) {
				return true;
			}
			// 按了返回
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		isActivityDestory = true;
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// mHelper is already null if onPause tore it down while finishing, which keeps destory
		// from running twice.
		if (null != mHelper) {
			mHelper.destory();
			mHelper = null;
		}
		NofChangeCenterView.init(null);

	}

	@Override
	protected void onResume() {
		isActivityDestory = false;
		Log.i(TAG, "onResume");
		super.onResume();
		// Re-registers this activity's manager, because onDestroy sets the static registration to
		// null.
		NofChangeCenterView.init(mHandleChange);

		// The upload runs on a separate thread so that its work stays off the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				NofUploadLog.uploadLogFile();
			}
		}).start();
	}

	@Override
	protected void onPause() {

		// Teardown and the exit-platform callback happen only when the activity is actually
		// finishing, not on an ordinary pause.
		if (this.isFinishing()) {
			if (null != mHelper) {
				mHelper.destory();
				mHelper = null;
			}
			NofChangeCenterView.exitPlatform();

			if (null != NofCallBackListener.mExitPlatformListener)
				NofCallBackListener.mExitPlatformListener.onExitPlatform();
		}
		super.onPause();
	}

	/**
	 * setScreenOrientation:SDK设置横竖屏幕. <br/>
	 */
	private void setScreenOrientation() {
		setRequestedOrientation(NofBaseInfo.screenOrientation);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null result intent returns early, so neither the pay listener nor gIsPayCallback is
		// touched.
		if (data == null) {
			return;
		}
		String msg = "";
		/*
		 * 支付宝与银联返回支付结果
		 */
		String result = data.getStringExtra("resultCode");
		// "resultCode" is read first, and "pay_result" is used only when that is empty.
		if (TextUtils.isEmpty(result)) {
			result = data.getStringExtra("pay_result");
		}
		/*
		 * 结果处理：支付成功、支付取消、支付失败
		 */
		if (!TextUtils.isEmpty(result) && "success".equalsIgnoreCase(result)) {
			msg = "支付成功";
			if (null != NofCallBackListener.mOnPayProcessListener) {
				NofCallBackListener.mOnPayProcessListener.finishPayProcess(0);
			}

		} else if (!TextUtils.isEmpty(result)
				&& "cancel".equalsIgnoreCase(result)
				|| TextUtils.isEmpty(result) || "NOTPAY".equals(result)) {
			// Because && binds tighter than ||, an empty result also lands here, as does "NOTPAY",
			// which is matched case-sensitively unlike "success" and "cancel". For example, an
			// intent with neither extra sends -150 and shows the cancel text.
			if (null != NofCallBackListener.mOnPayProcessListener) {
				NofCallBackListener.mOnPayProcessListener
						.finishPayProcess(-150);
			}
			msg = "支付取消";

		} else if (!TextUtils.isEmpty(result)
				&& "fail".equalsIgnoreCase(result)) {

			if (null != NofCallBackListener.mOnPayProcessListener) {
				NofCallBackListener.mOnPayProcessListener
						.finishPayProcess(-150);
			}
			msg = "支付失败";
		}

		// Set for every non-null result, including values that match no branch; for those, msg
		// stays empty and no listener is called.
		NofBaseInfo.gIsPayCallback = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				finish();
			}
		});

		// The dialog cannot be dismissed with back or an outside touch, so the close button, which
		// also finishes the activity, is the only way out.
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		Log.i("tanwan", "onBackPressed");
		// The money-choice fragment is notified before the default back handling runs.
		NofInnerChooseMoneyFragment.onKeyDown();
		super.onBackPressed();
	}

}
