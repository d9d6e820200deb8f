/*
 * Order parameters a game fills in before paying, read back by the payment flow.
 */
package com.teldetro.game.sdk;

/**
 * 游戏下单参数，price 单位为元
 */
public class NofPayParams {
	/**
	 * The fields have no defaults beyond Java's, so unset strings are null and unset numbers are
	 * 0.
	 */
	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * An int, so only whole yuan can be expressed; NofPayYybDialog formats this value into its
	 * price text.
	 */
	private int price;
	/**
	 * Stored as given; nothing here checks that it is positive.
	 */
	private int buyNum;
	private String roleName;
	private String serverId;
	private String extension;
	/**
	 * NofPayYybDialog hands this to NofPayTask as the order whose payment page is opened and whose
	 * state is polled, so it must be set before paying through that dialog.
	 */
	private String orderID;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
