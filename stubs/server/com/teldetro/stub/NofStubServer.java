/*
 * Stand-in for the SDK's sign-in, billing and statistics server. A small in-memory HTTP server on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver) answering the url-encoded form POSTs that
 * LoginService, SystemService, PayService, NofSDK's login verification, NofAppInfoService,
 * NofManage and NofUploadLog send, with JSON. Nothing is sent anywhere: verification codes are
 * printed and kept (lastCode), texts that phones send to the server's number are handed in by a
 * test (deliverSms), and orders stay unpaid until a test calls markPaid.
 */
package com.teldetro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class NofStubServer {
	private static final Map<Integer, NofStubServer> sRunning = new HashMap<Integer, NofStubServer>();
	public static final String DEFAULT_NOTICE = "亲爱的玩家：本周二 6:00-8:00 停服维护，请合理安排游戏时间。";

	private static class Account {
		String name, pwd, phone, serverId;
		int uid;
	}

	private final HttpServer mServer;
	private final int mPort;
	private final Random mRandom = new Random();
	private final Map<String, Account> mAccounts = new LinkedHashMap<String, Account>();
	private final Map<String, String> mSessions = new HashMap<String, String>();
	private final Map<String, String> mCodes = new HashMap<String, String>();
	/** code session -> {phone, code, account, checked} */
	private final Map<String, String[]> mPending = new HashMap<String, String[]>();
	/** {from phone, text} */
	private final List<String[]> mSms = new ArrayList<String[]>();
	private final Map<String, Integer> mChannelUsers = new HashMap<String, Integer>();
	/** order id -> {state, data json} */
	private final Map<String, String[]> mOrders = new LinkedHashMap<String, String[]>();
	private final List<Map<String, String>> mActivations = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> mDevices = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> mRoles = new ArrayList<Map<String, String>>();
	private final List<String> mLogs = new ArrayList<String>();
	private String mLoginFlag, mChargeFlag, mNotice;
	private int mNextUid, mNextOrder;

	private NofStubServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
		mPort = mServer.getAddress().getPort();
		reset();
	}

	/** Starts the server on 127.0.0.1:port, or returns the one already running there. */
	public static synchronized NofStubServer start(int port) throws IOException {
		NofStubServer s = sRunning.get(port);
		if (s == null) {
			s = new NofStubServer(port);
			sRunning.put(port, s);
		}
		return s;
	}

	/** Forgets every account, session, code, text, order and record; flags "1", default notice. */
	public synchronized void reset() {
		for (Map<?, ?> m : new Map<?, ?>[] {mAccounts, mSessions, mCodes, mPending, mChannelUsers, mOrders}) {
			m.clear();
		}
		mSms.clear();
		mActivations.clear();
		mDevices.clear();
		mRoles.clear();
		mLogs.clear();
		mLoginFlag = "1";
		mChargeFlag = "1";
		mNotice = DEFAULT_NOTICE;
		mNextUid = 10001;
		mNextOrder = 1;
	}

	// ---- what a test sets or does ----

	public synchronized void addAccount(String name, String pwd, String phone) {
		Account a = new Account();
		a.name = name;
		a.pwd = pwd;
		a.phone = phone;
		a.uid = mNextUid++;
		mAccounts.put(name, a);
	}

	/** A phone sends text to the server's number (jyw_net_num). */
	public synchronized void deliverSms(String fromPhone, String text) {
		mSms.add(new String[] {fromPhone, text});
	}

	public synchronized void setLoginFlag(String flag) {
		mLoginFlag = flag;
	}

	public synchronized void setChargeFlag(String flag) {
		mChargeFlag = flag;
	}

	/** null: the app info has no notice. */
	public synchronized void setNotice(String notice) {
		mNotice = notice;
	}

	/** true: paid ("1"); false: failed ("2"). */
	public synchronized void markPaid(String orderId, boolean paid) {
		mOrders.get(orderId)[0] = paid ? "1" : "2";
	}

	// ---- what a test reads ----

	/** The last code "sent" to phone, null when none. */
	public synchronized String lastCode(String phone) {
		return mCodes.get(phone);
	}

	public synchronized String passwordOf(String account) {
		Account a = mAccounts.get(account);
		return a == null ? null : a.pwd;
	}

	public synchronized String phoneOf(String account) {
		Account a = mAccounts.get(account);
		return a == null ? null : a.phone;
	}

	public synchronized String serverIdOf(String account) {
		Account a = mAccounts.get(account);
		return a == null ? null : a.serverId;
	}

	public synchronized boolean isSessionLive(String sessionid) {
		return mSessions.containsKey(sessionid);
	}

	public synchronized List<String> orderIds() {
		return new ArrayList<String>(mOrders.keySet());
	}

	public synchronized List<Map<String, String>> activations() {
		return new ArrayList<Map<String, String>>(mActivations);
	}

	public synchronized List<Map<String, String>> deviceInfos() {
		return new ArrayList<Map<String, String>>(mDevices);
	}

	public synchronized List<Map<String, String>> roleData() {
		return new ArrayList<Map<String, String>>(mRoles);
	}

	public synchronized List<String> logs() {
		return new ArrayList<String>(mLogs);
	}

	// ---- the HTTP side ----

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), q);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1; ) {
			body.write(buf, 0, n);
		}
		form(body.toString("UTF-8"), q);
		String path = ex.getRequestURI().getPath().substring(1);
		String type = "application/json; charset=utf-8";
		String answer;
		int code = 200;
		if (path.equals("paypage")) {
			type = "text/html; charset=utf-8";
			answer = "<html><body><h3>订单 " + q.get("order") + "</h3><p>支付方式 " + q.get("kind") + "</p></body></html>";
		} else {
			JSONObject j;
			try {
				synchronized (this) {
					j = answer(path, q);
				}
			} catch (Exception e) {
				e.printStackTrace();
				j = null;
				code = 500;
			}
			if (j == null) {
				code = code == 200 ? 404 : code;
				answer = "{\"ret\":0,\"msg\":\"bad request\"}";
			} else {
				answer = j.toString();
			}
		}
		byte[] out = answer.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private JSONObject answer(String path, Map<String, String> q) throws Exception {
		JSONObject r = new JSONObject().put("ret", 1);
		String sid = q.get("sessionid");
		String m = q.get("mobile");
		Account a;
		String[] p;
		switch (path) {
			case "sys/key":
				return r.put("key", md5("key:" + q.get("appid")));
			case "user/random": {
				String name;
				do {
					name = "nof" + (100000 + mRandom.nextInt(900000));
				} while (mAccounts.containsKey(name));
				return r.put("uname", name).put("pwd", random(8));
			}
			case "user/register":
				if (!valid(q.get("u"), q.get("p"))) {
					return fail(-8, "账号须为4-20位字母或数字，密码至少6位");
				}
				if (mAccounts.containsKey(q.get("u"))) {
					return fail(-6, "该账号已被注册");
				}
				addAccount(q.get("u"), q.get("p"), null);
				return r;
			case "user/login":
				a = mAccounts.get(q.get("u"));
				if (a == null || !("md5".equals(q.get("encrypt")) ? md5(a.pwd).equalsIgnoreCase(q.get("p"))
						: a.pwd.equals(q.get("p")))) {
					return fail(-5, "账号或密码错误");
				}
				return login(a, null);
			case "user/logout":
				return mSessions.remove(sid) != null ? r : fail(-1, "未登录");
			case "user/changepwd":
				a = mAccounts.get(q.get("u"));
				if (a == null || !a.pwd.equals(q.get("oldp"))) {
					return fail(-1, "原密码错误").put("ret", -1);
				}
				if (!valid(a.name, q.get("newp"))) {
					return fail(-8, "密码至少6位");
				}
				a.pwd = q.get("newp");
				return r;
			case "phone/bindcode":
				a = mAccounts.get(mSessions.get(sid));
				if (a == null) {
					return fail(-1, "未登录");
				}
				if (!isPhone(m)) {
					return fail(-10, "手机号码格式不正确");
				}
				mPending.put("bind:" + sid, new String[] {m, send(m), a.name, ""});
				return r;
			case "phone/bind":
				// the SDK sends the code in "mobile"
				p = mPending.get("bind:" + sid);
				if (p == null || !p[1].equals(m)) {
					return fail(-12, "验证码错误");
				}
				mPending.remove("bind:" + sid);
				mAccounts.get(p[2]).phone = p[0];
				return r;
			case "pwd/code":
				a = mAccounts.get(q.get("account"));
				if (a == null) {
					return fail(-2, "账号不存在");
				}
				if (a.phone == null || !a.phone.equals(m)) {
					return fail(-11, "该手机号不是账号绑定的手机号");
				}
				return r.put("sessionid", pending(m, a.name));
			case "pwd/check":
				p = mPending.get(sid);
				if (p == null || !p[0].equals(m) || !p[1].equals(q.get("code"))) {
					return fail(-12, "验证码错误");
				}
				p[3] = "1";
				return r;
			case "pwd/reset":
				p = mPending.get(sid);
				if (p == null || !"1".equals(p[3]) || !p[0].equals(m)) {
					return fail(-12, "请先验证手机验证码");
				}
				if (!valid(p[2], q.get("p"))) {
					return fail(-8, "密码至少6位");
				}
				mAccounts.get(p[2]).pwd = q.get("p");
				mPending.remove(sid);
				return r;
			case "phone/regcode":
				if (!isPhone(m)) {
					return fail(-10, "手机号码格式不正确");
				}
				if (byPhone(m) != null || mAccounts.containsKey(m)) {
					return fail(-6, "该手机号已注册");
				}
				return r.put("sessionid", pending(m, null));
			case "phone/register":
				if (mCodes.get(m) == null || !mCodes.get(m).equals(q.get("code"))) {
					return fail(-12, "验证码错误");
				}
				if (byPhone(m) != null || mAccounts.containsKey(m)) {
					return fail(-6, "该手机号已注册");
				}
				if (!valid(m, q.get("p"))) {
					return fail(-8, "密码至少6位");
				}
				addAccount(m, q.get("p"), m);
				return r;
			case "phone/logincode":
				if (!isPhone(m)) {
					return fail(-10, "手机号码格式不正确");
				}
				return r.put("sessionid", pending(m, null));
			case "phone/login":
				p = mPending.get(sid);
				if (p == null || !p[1].equals(q.get("code"))) {
					return fail(-12, "验证码错误");
				}
				mPending.remove(sid);
				return phoneLogin(p[0]);
			case "sms/login":
				for (Iterator<String[]> it = mSms.iterator(); it.hasNext(); ) {
					String[] s = it.next();
					if (s[1].trim().equals(q.get("msg"))) {
						it.remove();
						if (!isPhone(s[0])) {
							return fail(-10, "手机号码格式不正确");
						}
						return phoneLogin(s[0]);
					}
				}
				return fail(-1, "还未收到短信").put("ret", -1);
			case "user/verify":
				return verify(new JSONObject(q.get("data")));
			case "pay/loginflag":
				return r.put("flag", mLoginFlag);
			case "pay/chargeflag":
				return r.put("flag", mChargeFlag);
			case "pay/order": {
				String id = "NOF" + (100000 + mNextOrder++);
				JSONObject data = new JSONObject(q.get("data"));
				mOrders.put(id, new String[] {"0", data.toString()});
				return new JSONObject().put("ret", "1")
						.put("data", new JSONObject().put("orderID", id).put("ext", data.optString("ext")));
			}
			case "pay/url":
				if (!mOrders.containsKey(q.get("order"))) {
					return fail(-1, "订单不存在");
				}
				return r.put("url", "http://127.0.0.1:" + mPort + "/paypage?order="
						+ URLEncoder.encode(q.get("order"), "UTF-8") + "&kind=" + URLEncoder.encode(q.get("kind"), "UTF-8"));
			case "pay/state":
				p = mOrders.get(q.get("order"));
				return p == null ? fail(-1, "订单不存在") : r.put("state", p[0]);
			case "app/info":
				return r.put("gameid", q.get("gameid")).put("notice", mNotice);
			case "stat/activate":
				mActivations.add(q);
				return r;
			case "sys/device":
				mDevices.add(q);
				return r;
			case "sys/role":
				mRoles.add(q);
				return r;
			case "game/info":
				a = mAccounts.get(q.get("account"));
				if (a == null) {
					return fail(-2, "账号不存在");
				}
				a.serverId = q.get("serverid");
				return r;
			case "log/upload":
				mLogs.add(q.get("log"));
				return r;
			default:
				return null;
		}
	}

	/**
	 * Own route (platflag "1"): sessionid must be a live session of account openid. Channel route
	 * (else): sessionid must be the hex MD5 of openid + ":channel".
	 */
	private JSONObject verify(JSONObject d) throws Exception {
		String openid = d.optString("openid");
		int uid;
		if ("1".equals(d.optString("platflag"))) {
			Account a = mAccounts.get(mSessions.get(d.optString("sessionid")));
			if (a == null || !a.name.equals(openid)) {
				return fail(-1, "登录校验失败");
			}
			uid = a.uid;
		} else if (md5(openid + ":channel").equals(d.optString("sessionid"))) {
			Integer id = mChannelUsers.get(openid);
			if (id == null) {
				id = mNextUid++;
				mChannelUsers.put(openid, id);
			}
			uid = id;
		} else {
			return fail(-1, "登录校验失败");
		}
		return new JSONObject().put("ret", 1).put("userID", uid).put("username", openid).put("sdkUserID", openid)
				.put("sdkUsername", openid).put("token", UUID.randomUUID().toString().replace("-", ""))
				.put("extension", "");
	}

	private JSONObject login(Account a, String pwd) throws JSONException {
		String sid = UUID.randomUUID().toString().replace("-", "");
		mSessions.put(sid, a.name);
		return new JSONObject().put("ret", 1).put("uname", a.name).put("p", pwd).put("sessionid", sid)
				.put("uid", "" + a.uid).put("isnew", "0").put("bindPhone", a.phone == null ? "0" : "1");
	}

	/**
	 * Logs the phone's account in with its name and password; a new phone gets an account with a
	 * random password (isnew "1").
	 */
	private JSONObject phoneLogin(String phone) throws JSONException {
		Account a = byPhone(phone);
		if (a != null) {
			return login(a, a.pwd);
		}
		String name = mAccounts.containsKey(phone) ? "p" + phone : phone;
		String pwd = random(8);
		addAccount(name, pwd, phone);
		return login(mAccounts.get(name), pwd).put("isnew", "1");
	}

	/** Sends a code to phone and opens a code session for it. */
	private String pending(String phone, String account) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		mPending.put(sid, new String[] {phone, send(phone), account, ""});
		return sid;
	}

	private String send(String phone) {
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(phone, code);
		System.out.println("NofStubServer: 验证码 " + code + " -> " + phone);
		return code;
	}

	private Account byPhone(String phone) {
		for (Account a : mAccounts.values()) {
			if (phone.equals(a.phone)) {
				return a;
			}
		}
		return null;
	}

	private static JSONObject fail(int error, String msg) throws JSONException {
		return new JSONObject().put("ret", 0).put("error", error).put("msg", msg);
	}

	private static boolean valid(String name, String pwd) {
		return name != null && name.matches("[A-Za-z0-9]{4,20}") && pwd != null && pwd.length() >= 6;
	}

	private static boolean isPhone(String m) {
		return m != null && m.matches("\\d{11}");
	}

	private String random(int n) {
		String chars = "abcdefghjkmnpqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(chars.charAt(mRandom.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private static void form(String text, Map<String, String> q) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
