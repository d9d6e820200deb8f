/*
 * Builds control-center pages from numeric view codes and keeps them on a back stack, with only
 * the top page shown in the frame's jyw_content container. Showing a page pauses the current top
 * and pushes the new page. Going back pauses and drops the top, then re-adds the page beneath it,
 * and finishes the activity once the stack is empty.
 */
package com.teldetro.gamesdk.widget;

import android.app.Activity;
import android.view.ViewGroup;

import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.personcenter.fragment.NofPersonCenterFrgmentHomePage;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.view.NofInnerBindingPhone;
import com.teldetro.gamesdk.widget.view.NofInnerChooseMoneyFragment;
import com.teldetro.gamesdk.widget.view.NofInnerForgetPassword;
import com.teldetro.gamesdk.widget.view.NofInnerPhoneRegister;

import java.util.Stack;

/**
 * 按页面编号创建控制中心的页面，并保存返回栈
 */
public class NofManageInnerView {
	private Activity mActivity;
	private ViewGroup mContainer;
	private Stack<NofFrameInnerView> mViews = new Stack<NofFrameInnerView>();

	public NofManageInnerView(Activity activity, NofPlatformPanelHelper helper) {
		mActivity = activity;
		mContainer = (ViewGroup) helper.getFrameView().findViewById(NofUtils.addRInfo("id", "jyw_content"));
	}

	/**
	 * An unknown code gives null, which showView ignores, so the stack is left unchanged.
	 */
	private NofFrameInnerView createView(int view) {
		switch (view) {
		case 9001:
			return new NofInnerChooseMoneyFragment(mActivity);
		case 604:
			return new NofInnerForgetPassword(mActivity);
		case 102:
			return new NofInnerPhoneRegister(mActivity);
		case 201:
			return new NofPersonCenterFrgmentHomePage(mActivity);
		case 202:
			return new NofInnerBindingPhone(mActivity);
		default:
			return null;
		}
	}

	public void showView(int view) {
		NofFrameInnerView inner = createView(view);
		Log.i("nof", "showView " + view + ":" + inner);
		if (inner == null) {
			return;
		}
		if (!mViews.isEmpty()) {
			mViews.peek().pause();
		}
		mViews.push(inner);
		mContainer.removeAllViews();
		mContainer.addView(inner);
		inner.resume(false, 0);
	}

	public void back() {
		if (!mViews.isEmpty()) {
			mViews.pop().pause();
		}
		mContainer.removeAllViews();
		if (mViews.isEmpty()) {
			mActivity.finish();
			return;
		}
		NofFrameInnerView inner = mViews.peek();
		mContainer.addView(inner);
		// true marks a page revealed by going back, as against the false that showView passes.
		inner.resume(true, 0);
	}

	public void clear() {
		mViews.clear();
		mContainer.removeAllViews();
	}

	public NofFrameInnerView getCurrentContentView() {
		return mViews.isEmpty() ? null : mViews.peek();
	}
}
