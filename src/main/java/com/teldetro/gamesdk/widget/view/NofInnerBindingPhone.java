/*
 * Binds a phone number to the current account in two steps: the first button sends the typed phone
 * number to request a verification code, and the second sends the typed code to finish binding.
 * Both buttons go through toGetBinding, which blocks overlapping requests, shows a progress dialog
 * and runs the network call on an AsyncTask. The integer it returns is handled on the UI thread.
 * getBaseView places the binding layout inside a frame's scroll view, and initChildView looks up
 * the widgets in that content and wires their clicks. A successful bind marks the session as
 * phone-bound, navigates back and notifies the person-center home page.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofListeners;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.personcenter.fragment.NofPersonCenterFrgmentHomePage;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;

public class NofInnerBindingPhone extends NofFrameInnerView implements View.OnClickListener {

	/**
	 * Created anew for each request and dismissed in onPostExecute.
	 */
	private Dialog mProgressdialog=null;
	/**
	 * Set before a request starts and cleared when its result arrives; while it is true,
	 * toGetBinding ignores further clicks.
	 */
	private boolean isChanging=false;
	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;
	private Button mPhoneBtn;
	private Button mCodeBtn;
	private EditText mphoneEdit;
	private EditText mCodeEdit;
	private RelativeLayout mRelayout;
	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	private TextView mPhoneTips;
	private ScrollView mScrollView;
	private View mFrameView;
	private Activity mActivity;
	private NofListeners.OnBindPhoneSucListener mOnBindPhoneSucListener;
	
	public NofInnerBindingPhone(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException; it is used
		// later for runOnUiThread.
		mActivity = (Activity) context;
	}

	@Override
	protected View getBaseView(LayoutInflater mInflater) {
		mFrameView = mInflater.inflate(NofUtils.addRInfo("layout", "jyw_pay_frame"), null);
		View view = mInflater.inflate(NofUtils.addRInfo("layout", "jyw_bindingphone_layout"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(NofUtils.addRInfo("id", "jyw_frame_scroll"));
		// A ScrollView accepts only one direct child, so any existing child is removed before the
		// binding layout is added.
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}
 
	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View contentView) {
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		mTitleLeftButton = (TextView) contentView
				.findViewById(NofUtils.addRInfo("id", "jyw_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Makes the phone field editable again, since a successful code request locks it,
				// before leaving the view.
				mphoneEdit.setFocusableInTouchMode(true);
				mphoneEdit.setFocusable(true);
				mphoneEdit.requestFocus();
				NofChangeCenterView.back(getContext());
			}
		});

		mTitleTextView = (TextView) contentView
				.findViewById(NofUtils.addRInfo("id", "jyw_title_bar_title"));
		mTitleTextView.setText(NofUtils.addRInfo("string", "jyw_personal_center_bindphone"));
		
		
		mPhoneTips = (TextView) contentView.findViewById(NofUtils.addRInfo("id", "jyw_bindingphone_tips"));
		// The tip text comes from a format string resource filled with the current account name.
		mPhoneTips.setText(String.format(getResources().getString(NofUtils.addRInfo("string", "jyw_bindingphone_tips")), 
				NofControlCenter.getInstance().getAccount(getContext())));
		
		mphoneEdit = (EditText) contentView.findViewById(NofUtils.addRInfo("id", "jyw_bindingphone_phone_edit"));
		mCodeEdit = (EditText) contentView.findViewById(NofUtils.addRInfo("id", "jyw_bindingphone_code_edit"));
		mPhoneBtn = (Button) contentView.findViewById(NofUtils.addRInfo("id", "jyw_bindingphone_phone_Btn"));
		mCodeBtn = (Button) contentView.findViewById(NofUtils.addRInfo("id", "jyw_bindingphone_code_btn"));
		
		mPhoneBtn.setOnClickListener(this);
		mCodeBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The two buttons share this listener and are told apart by reference.
		if (v == mPhoneBtn) {
			String phoneNumber = mphoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {
				// Type 1 asks the server to send a code to this phone number.
				toGetBinding(getContext(), phoneNumber, 1);
			}
		} else if (v == mCodeBtn) {
			String code = mCodeEdit.getText().toString().trim();
			if(TextUtils.isEmpty(code)) {
				Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				// Type 2 submits only the code; the phone number is not passed here.
				toGetBinding(getContext(), code, 2);
			}
		}
	}

	private void toGetBinding(final Context context, final String number, final int type) {
		// A request is already running, so this click is dropped.
		if(isChanging)
			return;
		isChanging=true;
		NofControlCenter.getInstance().setContinue(true);
		mProgressdialog = new CustProgressDialog(getContext(), 
				NofUtils.addRInfo("style", "jyw_LoginDialog"),getContext().getString(
						NofUtils.addRInfo("string", "jyw_sendverificationcodeing")
				));
		mProgressdialog.show();
		
		mAsyncTask = new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// Runs off the UI thread and returns a status code: 1 means success, -10 and -13
				// are specific failures, and any other value is a general failure.
				if (type == 1) {
					 return NofLoginControl.getInstance().startGetBindingCode(context, number);
				} else {
					 return NofLoginControl.getInstance().startGetBinding(context, number);
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				// The guard is cleared before the result is handled, so the user can retry after
				// any failure.
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				isChanging=false;
				switch (result) {
				case 1:
					if (type == 1) {
						// After the code is sent, the phone field cannot be edited until the bind
						// succeeds or the user goes back.
						mphoneEdit.setFocusable(false);
						mphoneEdit.setFocusableInTouchMode(false);
						Toast.makeText(getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
					} else {
						mphoneEdit.setFocusableInTouchMode(true);
						mphoneEdit.setFocusable(true);
						mphoneEdit.requestFocus();
						Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
						// Records the binding in the shared session object as the string "1".
						NofBaseInfo.gSessionObj.setBindPhone("1");
						NofChangeCenterView.back(getContext());
						mOnBindPhoneSucListener = NofPersonCenterFrgmentHomePage.getInstance();
						// onPostExecute already runs on the UI thread, so runOnUiThread invokes
						// the home page callback immediately.
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mOnBindPhoneSucListener.onBindPhoneSucListener();
							}
						});
					}
					break;
				case -10:
					Toast.makeText(getContext(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
					break;
				case -13:
					Toast.makeText(getContext(), "发送手机验证码信息失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
					break;
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onCancelled() {
				// Cancellation is only logged; the dialog and the guard are left as they are.
				Log.i("oncancelled", "onCancelled");
				super.onCancelled();
			}
		};
		// The result comes back through onPostExecute above.
		mAsyncTask.execute();
	}
	
	@Override
	protected void pause() { 
		super.pause();
	}

	@Override
	protected void resume(boolean isback, int backState) { 
	}
}
