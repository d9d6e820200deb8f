/*
 * Inflates and holds the jyw_frame root view. init must run before NofManageInnerView is
 * constructed, because that constructor looks up jyw_content inside this view; destory drops the
 * reference.
 */
package com.teldetro.gamesdk.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 控制中心的根布局 jyw_frame，页面放在其中的 jyw_content 里
 */
public class NofPlatformPanelHelper {
	private View mFrameView;

	public void init(Activity activity) {
		mFrameView = LayoutInflater.from(activity).inflate(NofUtils.addRInfo("layout", "jyw_frame"), null);
	}

	public View getFrameView() {
		return mFrameView;
	}

	public void destory() {
		mFrameView = null;
	}
}
