/*
 * Lazily created singleton holding the device UDID and the key passed to constructPrivateKey; both
 * fields are public and read directly.
 */
package com.teldetro.gamesdk.net.context;

/**
 * 设备标识和服务器下发的密钥。
 */
public class ApplicationContext {
	private static ApplicationContext mInstance;

	public String UDID;
	public String privateKey;

	public static ApplicationContext shareContext() {
		if (mInstance == null) {
			mInstance = new ApplicationContext();
		}
		return mInstance;
	}

	/**
	 * Stores the key exactly as given.
	 */
	public void constructPrivateKey(String key) {
		privateKey = key;
	}
}
