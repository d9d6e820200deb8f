/*
 * Mutable holder for an account and password pair; both fields are null until their setters run.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 一条登录记录：账号和密码。
 */
public class LoginInfo {
	private String u;
	private String p;

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}
}
