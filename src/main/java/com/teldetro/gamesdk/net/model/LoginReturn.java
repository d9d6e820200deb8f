/*
 * Login reply adding account name, p, uid, isnew and bindPhone, each null when absent.
 * NofBaseInfo.gSessionObj holds one as the current session, and the person-center page treats a
 * bindPhone of "1" as bound.
 */
package com.teldetro.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 登录结果：ret 为 1 时成功，其余见 error 与 msg。
 */
public class LoginReturn extends CommenHttpResult {
	private String uname;
	private String p;
	private String uid;
	private String isnew;
	private String bindPhone;

	public LoginReturn() {
	}

	/**
	 * super reads ret, error, msg and sessionid from the same object first.
	 */
	public LoginReturn(JSONObject j) {
		super(j);
		uname = j.optString("uname", null);
		p = j.optString("p", null);
		uid = j.optString("uid", null);
		isnew = j.optString("isnew", null);
		bindPhone = j.optString("bindPhone", null);
	}

	public String getUname() {
		return uname;
	}

	public String getP() {
		return p;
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
		// Only uname is added, so p and uid stay out of the text.
		return super.toString() + ", uname=" + uname;
	}
}
