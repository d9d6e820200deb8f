/*
 * Person-center home view. The base constructor runs initChildView, which fills in the account,
 * sets the bind status from gSessionObj and wires the bind-phone and logout rows. A bind-phone
 * success callback flips the status to bound. Logout calls the platform logout and, only on code
 * 3, tears down the activity, float view and session on the UI thread before notifying the game.
 */
package com.teldetro.gamesdk.personcenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofListeners;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;

/**
 * 个人中心首页（控制中心 201）：账号、手机绑定状态、绑定手机（202）、注销账号。
 */
public class NofPersonCenterFrgmentHomePage extends NofFrameInnerView implements
		NofListeners.OnBindPhoneSucListener {

	/**
	 * Set in the constructor and never cleared here, so it refers to the most recently constructed
	 * page.
	 */
	private static NofPersonCenterFrgmentHomePage mInstance;
	// 在父类构造中（initChildView）赋值，不要给初值
	private TextView mBindStatus;
	private boolean mIsBind;

	public NofPersonCenterFrgmentHomePage(Context context) {
		super(context);
		// Assigned after super returns, so during initChildView getInstance still returns the
		// previous page or null.
		mInstance = this;
	}

	/**
	 * 正在显示的首页
	 */
	public static NofPersonCenterFrgmentHomePage getInstance() {
		return mInstance;
	}

	@Override
	protected void initVariable() {
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(NofUtils.addRInfo("layout", "jyw_personcenter_homepage_fragment"), null);
	}

	@Override
	protected void initChildView(View contentView) {
		setTitle(NofUtils.addRInfo("string", "jyw_personal_center_title"));
		// Without a session, the account stored by NofControlCenter is shown instead.
		String account = NofBaseInfo.gSessionObj != null ? NofBaseInfo.gSessionObj.getUname()
				: NofControlCenter.getInstance().getAccount(getContext());
		((TextView) contentView.findViewById(NofUtils.addRInfo("id", "jyw_current_account")))
				.setText("账号：" + account);

		mBindStatus = (TextView) contentView.findViewById(NofUtils.addRInfo("id",
				"jyw_personal_center_changebindphone_status"));
		// Only the exact string "1" counts as bound; a null session or any other value shows
		// unbound.
		setBindStatus(NofBaseInfo.gSessionObj != null
				&& "1".equals(NofBaseInfo.gSessionObj.getBindPhone()));
		contentView.findViewById(NofUtils.addRInfo("id", "jyw_personal_center_changebindphone_layout"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Once bound, tapping the row does nothing; while unbound it opens view
						// 202.
						if (!mIsBind) {
							NofChangeCenterView.toShowView(getContext(), -1, 202);
						}
					}
				});

		contentView.findViewById(NofUtils.addRInfo("id", "jyw_logout_account"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						logout();
					}
				});
	}

	private void setBindStatus(boolean isBind) {
		mIsBind = isBind;
		// The bound text is a literal, while the unbound text comes from a string resource.
		mBindStatus.setText(isBind ? "已绑定" : getContext().getString(
				NofUtils.addRInfo("string", "jyw_personal_center_bind_no")));
	}

	@Override
	public void onBindPhoneSucListener() {
		// Also sets mIsBind, so the row stops opening view 202 after a successful bind.
		setBindStatus(true);
	}

	/**
	 * 注销：服务器结束会话（3）后关闭控制中心、移除浮窗、清空会话，再通知游戏。
	 */
	private void logout() {
		// The cast requires this page to be created with an Activity context.
		final Activity activity = (Activity) getContext();
		NofPlatform.getInstance().twLogout(activity, new NofCallBackListener.OnCallbackListener() {
			@Override
			public void callback(final int code) {
				// 在注销线程里被调用
				Log.i("nof", "person center logout code:" + code);
				if (code != 3) {
					// Any code other than 3 leaves the session, float view and activity as they
					// are.
					ToastUtils.toastShow(activity, "注销失败，请稍后再试");
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Finishes the activity, removes the float view and clears the session
						// before the game's listener hears code 3, so the session is already null
						// when the game is notified.
						activity.finish();
						NofFloatView.getInstance().onDestroyFloatView();
						NofBaseInfo.gSessionObj = null;
						if (NofCallBackListener.mOnLoginProcessListener != null) {
							NofCallBackListener.mOnLoginProcessListener.finishLogoutProcess(code);
						}
					}
				});
			}
		});
	}
}
