package com.teldetro.game.sdk.plugin;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;

/**
 * 渠道插件：开发者配置 NOF_CHANNEL_PLUGIN 指定其类名（构造参数为 Activity），由 NofSDK.init 创建。
 * 结果通过 NofSDK 的 onResult、onLoginResult、onLogout、onExitResult 返回。
 */
public interface NofChannelPlugin {
	void login();

	void logout();

	void exit();

	void submitExtraData(NofUserExtraData data);

	void pay(NofPayParams params);

	boolean isSupport(String method);
}
