/*
 * Base callback whose defaults only write each stage to the SDK log. PayService calls onStart and
 * then exactly one of onSuccess or onFailure.
 */
package com.teldetro.gamesdk.net.http;

import com.teldetro.gamesdk.log.Log;

/**
 * 网络请求的回调，PayService 在 UI 线程调用；子类按需覆盖。
 */
public class NofHttpCallBack<T> {

	public void onStart() {
		Log.i("nof", "http start");
	}

	public void onSuccess(T result) {
		Log.i("nof", "http success : " + result);
	}

	public void onFailure(Exception ex) {
		Log.e("nof", "http failure : " + ex);
	}
}
