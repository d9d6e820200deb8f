/*
 * Static state read and written across the SDK without synchronization. A non-null gSessionObj
 * means a session is open: LoginService.logout reads its session id, and the person-center logout
 * sets it back to null. NofUploadLog reads gAppId.
 */
package com.teldetro.gamesdk.net.status;

import android.content.Context;

import com.teldetro.gamesdk.net.model.LoginReturn;

/**
 * SDK 的全局状态：游戏信息和当前登录会话。
 */
public class NofBaseInfo {
	public static LoginReturn gSessionObj;
	public static String gAppId;
	public static String gAppKey;
	public static String gChannelId;
	public static Context gContext;
	/** ActivityInfo.SCREEN_ORIENTATION_*，-1 为未指定 */
	public static int screenOrientation = -1;
	public static boolean gIsRestartWhenSwitchAccount;
	public static boolean gIsPayCallback;
}
