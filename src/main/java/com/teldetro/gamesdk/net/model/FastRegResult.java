/*
 * Holds a server-generated account name and password; each is null when its key is missing from
 * the reply.
 */
package com.teldetro.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 服务器给出的随机账号和密码（快速注册用）。
 */
public class FastRegResult {
	private String uname;
	private String pwd;

	public FastRegResult(JSONObject j) {
		uname = j.optString("uname", null);
		pwd = j.optString("pwd", null);
	}

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}
}
