/*
 * Payment methods; toString gives the short name sent to PayService and passed as the page's bg
 * extra.
 */
package com.teldetro.gamesdk.alipay;

/**
 * 支付方式
 */
public enum NofPayType {
	ALIPAY("alipay"), WECHAT("weixin"), UPMP("upmp");

	private final String mName;

	NofPayType(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return mName;
	}
}
