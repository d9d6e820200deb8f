package com.teldetro.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 登录结果：ret 为 1 时成功，其余见 error 与 msg。
 */
public class LoginReturn {
	private int ret;
	private int error;
	private String msg;
	private String uname;
	private String p;
	private String sessionid;
	private String uid;
	private String isnew;
	private String bindPhone;

	public LoginReturn() {
	}

	public LoginReturn(JSONObject j) {
		ret = j.optInt("ret");
		error = j.optInt("error");
		msg = j.optString("msg", null);
		uname = j.optString("uname", null);
		p = j.optString("p", null);
		sessionid = j.optString("sessionid", null);
		uid = j.optString("uid", null);
		isnew = j.optString("isnew", null);
		bindPhone = j.optString("bindPhone", null);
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

	public String getUname() {
		return uname;
	}

	public String getP() {
		return p;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getUid() {
		return uid;
	}

	public String getIsnew() {
		return isnew;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	@Override
	public String toString() {
		return "ret=" + ret + ", error=" + error + ", uname=" + uname;
	}
}
