/*
 * Routes control-center page requests through one static NofManageInnerView. While one is
 * registered, pages are pushed onto it directly; otherwise NofControlCenterActivity is started
 * with the category and view as extras. exitPlatform clears and unregisters it, so later requests
 * start the activity again.
 */
package com.teldetro.gamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teldetro.gamesdk.activity.NofControlCenterActivity;
import com.teldetro.gamesdk.log.Log;

/**
 * 控制中心的入口：打开控制中心或在已打开的控制中心里切换页面
 */
public class NofChangeCenterView {
	private static NofManageInnerView mManageInnerView;

	public static void init(NofManageInnerView manageInnerView) {
		mManageInnerView = manageInnerView;
	}

	public static void toShowView(Context context, int category, int view) {
		Log.i("nof", "toShowView category:" + category + " view:" + view);
		if (mManageInnerView != null) {
			mManageInnerView.showView(view);
			return;
		}
		Intent intent = new Intent(context, NofControlCenterActivity.class);
		intent.putExtra("intent_category", category);
		intent.putExtra("intent_view", view);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void initCenterView(int category, int view, Bundle bundle) {
		if (mManageInnerView != null) {
			mManageInnerView.showView(view);
		}
	}

	public static void back(Context context) {
		if (mManageInnerView != null) {
			mManageInnerView.back();
		}
	}

	public static void exitPlatform() {
		if (mManageInnerView != null) {
			mManageInnerView.clear();
			mManageInnerView = null;
		}
	}
}
