/*
 * Order reply whose ret is kept as a string ("" when absent). Data is built only when the reply
 * contains a data object; otherwise getData returns null, so callers must check it before reading
 * the order ID.
 */
package com.teldetro.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 下单结果：ret 为 "1" 时 data 带订单号和透传参数。
 */
public class ThirdOrderIDBean {
	private String ret;
	private Data data;

	public ThirdOrderIDBean(JSONObject j) {
		ret = j.optString("ret");
		JSONObject d = j.optJSONObject("data");
		if (d != null) {
			// optString without a fallback turns a missing orderID or ext into "" rather than
			// null.
			data = new Data(d.optString("orderID"), d.optString("ext"));
		}
	}

	public String getRet() {
		return ret;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String orderID;
		private String ext;

		Data(String orderID, String ext) {
			this.orderID = orderID;
			this.ext = ext;
		}

		public String getOrderID() {
			return orderID;
		}

		public String getExt() {
			return ext;
		}
	}
}
