/*
 * Parsed from a server JSON reply. Missing ret or error read as 0 and missing msg or sessionid as
 * null, so a reply without ret counts as not successful.
 */
package com.teldetro.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 通用应答：ret 为 1 时成功；验证码请求还带 sessionid。
 */
public class CommenHttpResult {
	private int ret;
	private int error;
	private String msg;
	private String sessionid;

	/**
	 * Leaves every field at its default; used by subclasses such as LoginReturn's empty
	 * constructor.
	 */
	public CommenHttpResult() {
	}

	public CommenHttpResult(JSONObject j) {
		ret = j.optInt("ret");
		error = j.optInt("error");
		// The null fallback makes an absent key give null instead of an empty string.
		msg = j.optString("msg", null);
		sessionid = j.optString("sessionid", null);
	}

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	@Override
	public String toString() {
		// sessionid is not included in the text.
		return "ret=" + ret + ", error=" + error + ", msg=" + msg;
	}
}
