/*
 * Singleton for payment requests. request posts onStart to a main-looper handler, runs
 * NOFHttpUtils.postJson on a new thread, converts the reply with a Reader, and posts onSuccess or
 * onFailure back to the same handler. Every callback therefore runs on the main thread, and
 * because onStart is queued first it always precedes the result.
 */
package com.teldetro.gamesdk.net.service;

import android.os.Handler;
import android.os.Looper;

import com.teldetro.game.sdk.utils.NOFHttpUtils;
import com.teldetro.gamesdk.net.http.NofHttpCallBack;
import com.teldetro.gamesdk.net.model.ThirdOrderIDBean;

import org.json.JSONObject;

/**
 * 支付相关请求：请求在子线程执行，回调在 UI 线程。
 */
public class PayService {
	private static PayService mInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * A reader may throw, for example getString on a missing key; request reports that through
	 * onFailure.
	 */
	private interface Reader<T> {
		T read(JSONObject j) throws Exception;
	}

	public static PayService getInstance() {
		if (mInstance == null) {
			mInstance = new PayService();
		}
		return mInstance;
	}

	/** 登录走哪条路："1" 自有平台，"0" 渠道，"-1" 失败 */
	public void getLoginPlatformFlag(String gameId, String channelId, String agentId, String siteId,
			NofHttpCallBack<String> cb) {
		// A reply without flag throws in getString, so the caller gets onFailure rather than a
		// null flag.
		request(cb, j -> j.getString("flag"), "pay/loginflag", "gameid", gameId, "channelid", channelId,
				"agent_id", agentId, "site_id", siteId);
	}

	public void getThirdOrderId(String appId, String appKey, String channelId, String jsonParams,
			NofHttpCallBack<ThirdOrderIDBean> cb) {
		// The ThirdOrderIDBean(JSONObject) constructor fits Reader, so the whole reply becomes the
		// bean.
		request(cb, ThirdOrderIDBean::new, "pay/order", "appid", appId, "appkey", appKey,
				"channelid", channelId, "data", jsonParams);
	}

	/** 支付走哪条路："1" 自有平台，"0" 渠道，"-1" 失败 */
	public void getChargePlatformFlag(String appId, String channelId, String username, String agentId,
			String siteId, NofHttpCallBack<String> cb) {
		request(cb, j -> j.getString("flag"), "pay/chargeflag", "appid", appId, "channelid", channelId,
				"username", username, "agent_id", agentId, "site_id", siteId);
	}

	/** 该订单、该支付方式的支付页地址；订单不存在时为 null */
	public void getPayUrl(String orderId, String payType, NofHttpCallBack<String> cb) {
		// The null fallback delivers onSuccess(null) when url is absent, not onFailure.
		request(cb, j -> j.optString("url", null), "pay/url", "order", orderId, "kind", payType);
	}

	/** 订单状态："0" 未支付，"1" 已支付，"2" 失败；订单不存在时为 null */
	public void getOrderState(String orderId, NofHttpCallBack<String> cb) {
		request(cb, j -> j.optString("state", null), "pay/state", "order", orderId);
	}

	private <T> void request(final NofHttpCallBack<T> cb, final Reader<T> reader, final String path,
			final String... kv) {
		// Posted rather than called directly, so onStart runs on the main thread even when request
		// is called from a worker thread.
		mHandler.post(() -> cb.onStart());
		new Thread(() -> {
			try {
				final T result = reader.read(NOFHttpUtils.postJson(path, kv));
				mHandler.post(() -> cb.onSuccess(result));
			} catch (final Exception e) {
				mHandler.post(() -> cb.onFailure(e));
			}
		}).start();
	}
}
