/*
 * Register reply read with optInt, so a missing ret or error gives 0. Unlike CommenHttpResult, it
 * keeps no msg or sessionid.
 */
package com.teldetro.gamesdk.net.model;

import org.json.JSONObject;

/**
 * 注册结果：ret 为 1 时成功，否则 error（-6 账号已存在，-8 格式不对）。
 */
public class RegisterModel {
	private int ret;
	private int error;

	public RegisterModel(JSONObject j) {
		ret = j.optInt("ret");
		error = j.optInt("error");
	}

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}
}
