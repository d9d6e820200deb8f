/*
 * Stateless account API over NOFHttpUtils. Most methods block on the request, throw on network or
 * JSON errors, and return either a model or an int from status(). The three phone and SMS login
 * methods instead run on their own thread and answer through a Handler message, with -9999 on any
 * exception.
 */
package com.teldetro.gamesdk.net.service;

import android.os.Handler;

import com.teldetro.game.sdk.utils.NOFHttpUtils;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.model.CommenHttpResult;
import com.teldetro.gamesdk.net.model.EncryptType;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.net.model.RegisterModel;
import com.teldetro.gamesdk.net.status.NofBaseInfo;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号相关的服务器请求：登录、注册、注销、改密、绑定手机、找回密码、手机号注册与登录。
 */
public class LoginService {
	private static final String TAG = "LoginService";

	/**
	 * With md5 the password is sent as 32 lowercase hex digits, with no as given. The encrypt
	 * field carries "md5" or "no" so the server knows which was sent.
	 */
	public LoginReturn login(String u, String p, EncryptType type, String appId) throws Exception {
		return new LoginReturn(NOFHttpUtils.postJson("user/login", "u", u,
				"p", type == EncryptType.md5 ? md5(p) : p, "encrypt", type.name(), "appid", appId));
	}

	public RegisterModel register(String u, String p, Map<String, String> params) throws Exception {
		// Copies params so the caller's map is untouched; u and p replace any same-named keys.
		HashMap<String, String> form = new HashMap<String, String>(params);
		form.put("u", u);
		form.put("p", p);
		// Uses post, which returns text that is parsed here, unlike the postJson calls elsewhere.
		return new RegisterModel(new JSONObject(NOFHttpUtils.post("user/register", form)));
	}

	/** 结束 NofBaseInfo.gSessionObj 的会话 */
	public int logout(String appId) throws Exception {
		// gSessionObj must be non-null here, since its session id is read directly.
		return status(NOFHttpUtils.postJson("user/logout", "appid", appId,
				"sessionid", NofBaseInfo.gSessionObj.getSessionid()));
	}

	/** 1 成功，-1 原密码错误 */
	public int changePassword(String u, String oldp, String newp, String appId, String sessionid) throws Exception {
		return status(NOFHttpUtils.postJson("user/changepwd", "u", u, "oldp", oldp, "newp", newp,
				"appid", appId, "sessionid", sessionid));
	}

	/** 向 mobile 发绑定验证码：1 已发送，-10 号码格式不对 */
	public int bindPhoneCode(String account, String appId, String mobile, String sessionid) throws Exception {
		return status(NOFHttpUtils.postJson("phone/bindcode", "account", account, "appid", appId,
				"mobile", mobile, "sessionid", sessionid));
	}

	/** 用验证码绑定手机（调用方把验证码放在 mobile 里） */
	public int bindPhone(String appId, String mobile, String sessionid) throws Exception {
		return status(NOFHttpUtils.postJson("phone/bind", "appid", appId, "mobile", mobile, "sessionid", sessionid));
	}

	/** 向账号绑定的手机发找回密码验证码，成功时带 sessionid */
	public CommenHttpResult findPasswordCode(String account, String mobile, String appId) throws Exception {
		// Returned as a CommenHttpResult rather than an int so the caller also gets the sessionid;
		// findPasswordCodeCheck and findPassword both take one.
		return new CommenHttpResult(NOFHttpUtils.postJson("pwd/code", "account", account, "mobile", mobile, "appid", appId));
	}

	public int findPasswordCodeCheck(String mobile, String code, String appId, String sessionid) throws Exception {
		return status(NOFHttpUtils.postJson("pwd/check", "mobile", mobile, "code", code, "appid", appId,
				"sessionid", sessionid));
	}

	public int findPassword(String mobile, String password, String appId, String sessionid) throws Exception {
		return status(NOFHttpUtils.postJson("pwd/reset", "mobile", mobile, "p", password, "appid", appId,
				"sessionid", sessionid));
	}

	/** 上报账号所在的区服 */
	public int uploadGameInfo(String account, String appId, String serverId) throws Exception {
		return status(NOFHttpUtils.postJson("game/info", "account", account, "appid", appId, "serverid", serverId));
	}

	public CommenHttpResult getRegisterVerificationCode(String appId, String mobile) throws Exception {
		return new CommenHttpResult(NOFHttpUtils.postJson("phone/regcode", "appid", appId, "mobile", mobile));
	}

	public RegisterModel registerByPhone(String appId, String mobile, String p, String code) throws Exception {
		// Passes the postJson object straight in, whereas register parses the text from post
		// itself.
		return new RegisterModel(NOFHttpUtils.postJson("phone/register", "appid", appId, "mobile", mobile,
				"p", p, "code", code));
	}

	/** 应答为消息 10029，obj 为 CommenHttpResult */
	public void getLoginVerificationCode(String mobile, Handler h) {
		ask(h, 10029, "phone/logincode", "mobile", mobile);
	}

	/** 应答为消息 10030，obj 为 LoginReturn */
	public void phoneLogin(String code, String sessionid, String agentId, String siteId, Handler h) {
		ask(h, 10030, "phone/login", "code", code, "sessionid", sessionid, "agent_id", agentId, "site_id", siteId);
	}

	/** 应答为消息 10028，obj 为 LoginReturn；服务器还没收到这条短信时 ret 为 -1 */
	public void sendMsgToLogin(String msg, String agentId, String siteId, Handler h) {
		ask(h, 10028, "sms/login", "msg", msg, "agent_id", agentId, "site_id", siteId);
	}

	/**
	 * Starts a new thread per call; kv is alternating keys and values. Only what 10029 is parsed
	 * as CommenHttpResult, while 10028 and 10030 become LoginReturn. The message is delivered on
	 * the handler's own thread.
	 */
	private void ask(final Handler h, final int what, final String path, final String... kv) {
		new Thread(() -> {
			try {
				JSONObject j = NOFHttpUtils.postJson(path, kv);
				h.obtainMessage(what, what == 10029 ? new CommenHttpResult(j) : new LoginReturn(j)).sendToTarget();
			} catch (Exception e) {
				Log.e(TAG, path + " exception:" + e);
				// The error message carries no obj, so handlers must check what before casting
				// obj.
				h.sendEmptyMessage(-9999);
			}
		}).start();
	}

	private static int status(JSONObject j) {
		// {"ret":1} gives 1, {"ret":0,"error":-6} gives -6, and a reply with neither key gives 0.
		return j.optInt("ret") == 1 ? 1 : j.optInt("error");
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Each byte of the UTF-8 digest is masked to 0..255 and written as two lowercase hex
		// digits, so byte -1 becomes "ff" and the result is 32 characters long.
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
