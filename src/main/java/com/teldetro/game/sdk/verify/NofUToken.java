/*
 * Result of server-side login verification, built by NofSDK.verify and handed to
 * NofSDKListener.onAuthResult.
 */
package com.teldetro.game.sdk.verify;

/**
 * 服务器验证登录后的结果
 */
public class NofUToken {
	/**
	 * False by default; NofSDK.verify sets it true only when the server answers with ret 1.
	 */
	private boolean suc;
	/**
	 * Read as a required int from the answer, while the string fields are read with optString and
	 * may be empty.
	 */
	private int userID;
	private String sdkUserID;
	private String username;
	private String sdkUsername;
	private String token;
	private String extension;

	public boolean isSuc() {
		return suc;
	}

	public void setSuc(boolean suc) {
		this.suc = suc;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public void setSdkUserID(String sdkUserID) {
		this.sdkUserID = sdkUserID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSdkUsername() {
		return sdkUsername;
	}

	public void setSdkUsername(String sdkUsername) {
		this.sdkUsername = sdkUsername;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
