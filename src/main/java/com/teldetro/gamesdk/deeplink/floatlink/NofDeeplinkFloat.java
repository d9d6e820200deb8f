/*
 * Singleton holding the deep-link popup; hideLinkFloat dismisses it only when one is set and
 * showing, so repeated calls are harmless.
 */
package com.teldetro.gamesdk.deeplink.floatlink;

import android.widget.PopupWindow;

/**
 * 深度链接浮窗：登录前隐藏它（显示时）。
 */
public class NofDeeplinkFloat {
	private static NofDeeplinkFloat mInstance;
	private PopupWindow mLinkFloat;

	public static NofDeeplinkFloat getInstance() {
		if (mInstance == null) {
			mInstance = new NofDeeplinkFloat();
		}
		return mInstance;
	}

	public void hideLinkFloat() {
		if (mLinkFloat != null && mLinkFloat.isShowing()) {
			mLinkFloat.dismiss();
		}
	}
}
