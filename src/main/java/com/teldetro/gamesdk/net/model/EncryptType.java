package com.teldetro.gamesdk.net.model;

/**
 * 密码的传送方式：no 原样，md5 传其 MD5。
 */
public enum EncryptType {
	no, md5
}
