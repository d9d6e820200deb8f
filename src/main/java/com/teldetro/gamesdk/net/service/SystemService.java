/*
 * Singleton for system endpoints. getPrivateKey, getRandomAccount and uploadBaseInfo block and
 * throw on errors, while upDataToServer runs on its own thread and only logs the outcome.
 */
package com.teldetro.gamesdk.net.service;

import com.teldetro.game.sdk.utils.NOFHttpUtils;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.model.FastRegResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统请求：密钥、随机账号、设备信息、角色数据。
 */
public class SystemService {
	private static SystemService mInstance;

	public static SystemService getInstance() {
		if (mInstance == null) {
			mInstance = new SystemService();
		}
		return mInstance;
	}

	public String getPrivateKey(String appId) throws Exception {
		// getString throws when key is missing, so callers get an exception rather than null.
		return NOFHttpUtils.postJson("sys/key", "appid", appId).getString("key");
	}

	public FastRegResult getRandomAccount(Map<String, String> params) throws Exception {
		return new FastRegResult(new JSONObject(NOFHttpUtils.post("user/random", params)));
	}

	/** 上报设备信息，1 为成功 */
	public int uploadBaseInfo(Map<String, String> params, String sessionid) throws Exception {
		// Copies params so the caller's map is unchanged; sessionid replaces any same-named entry.
		HashMap<String, String> form = new HashMap<String, String>(params);
		form.put("sessionid", sessionid);
		// Returns the raw ret, which is 0 when the key is missing.
		return new JSONObject(NOFHttpUtils.post("sys/device", form)).optInt("ret");
	}

	/** 在自己的线程上报角色数据 */
	public void upDataToServer(final int dataType, final String gameId, final String channelId,
			final String serverID, final String serverName, final String userId, final String roleID,
			final String roleName, final String roleLevel, final String moneyNum) {
		new Thread(() -> {
			try {
				// dataType is sent as its decimal text, for example 3 becomes "3".
				JSONObject j = NOFHttpUtils.postJson("sys/role", "datatype", "" + dataType, "gameid", gameId,
						"channelid", channelId, "serverid", serverID, "servername", serverName, "userid", userId,
						"roleid", roleID, "rolename", roleName, "rolelevel", roleLevel, "money", moneyNum);
				Log.i("nof", "upDataToServer : " + j.optInt("ret"));
			} catch (Exception e) {
				// Failures are only logged; the caller is never told.
				Log.e("nof", "upDataToServer exception:" + e);
			}
		}).start();
	}
}
