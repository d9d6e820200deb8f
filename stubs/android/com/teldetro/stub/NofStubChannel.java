/*
 * Stand-in for a channel SDK's plug-in on the channel route (server login flag "0"), named by the
 * developer settings (NOF_CHANNEL_PLUGIN). No channel SDK is available here: once created it reports
 * its init result through NofSDK.onResult(1), as a channel SDK does; it logs in the channel
 * user "channel01" with the session the server stand-in accepts for a channel user (the MD5 of
 * openid + ":channel"), logs out and exits through NofSDK's callbacks, keeps the role data it is
 * given, answers every pay with payResult (11, unpaid, unless a test sets it) and records its calls
 * and the Activity lifecycle events NofSDK hands it.
 */
package com.teldetro.stub;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.teldetro.game.sdk.NofActivityCallback;
import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.plugin.NofChannelPlugin;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class NofStubChannel implements NofChannelPlugin {
	/** The plug-in NofSDK created last. */
	public static NofStubChannel instance;

	/** Login, logout, exit and the lifecycle events, in the order they came. */
	public final List<String> events = new ArrayList<String>();
	public NofUserExtraData extraData;
	public NofPayParams payParams;
	public int payResult = 11;

	public NofStubChannel(Activity activity) {
		instance = this;
		NofSDK.getInstance().setActivityCallback(new NofActivityCallback() {
			@Override
			public void onCreate(Bundle savedInstanceState) {
				record("onCreate");
			}

			@Override
			public void onStart() {
				record("onStart");
			}

			@Override
			public void onPause() {
				record("onPause");
			}

			@Override
			public void onResume() {
				record("onResume");
			}

			@Override
			public void onNewIntent(Intent intent) {
				record("onNewIntent");
			}

			@Override
			public void onStop() {
				record("onStop");
			}

			@Override
			public void onDestroy() {
				record("onDestroy");
			}

			@Override
			public void onRestart() {
				record("onRestart");
			}

			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				record("onRequestPermissionsResult");
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				record("onConfigurationChanged");
			}

			@Override
			public void onSaveInstanceState(Bundle outState) {
				record("onSaveInstanceState");
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				record("onActivityResult");
			}
		});
		NofSDK.getInstance().onResult(1, "channel init success");
	}

	private void record(String event) {
		Log.i("nof", "channel " + event);
		events.add(event);
	}

	@Override
	public void login() {
		record("login");
		String openid = "channel01";
		try {
			StringBuilder session = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest((openid + ":channel").getBytes("UTF-8"))) {
				session.append(String.format("%02x", b & 0xff));
			}
			NofSDK.getInstance().onLoginResult(new JSONObject().put("openid", openid)
					.put("sessionid", session.toString()).put("platflag", "0").toString());
		} catch (Exception e) {
			Log.e("nof", "channel login: " + e);
		}
	}

	@Override
	public void logout() {
		record("logout");
		NofSDK.getInstance().onLogout();
	}

	@Override
	public void exit() {
		record("exit");
		NofSDK.getInstance().onExitResult(true);
	}

	@Override
	public void submitExtraData(NofUserExtraData data) {
		extraData = data;
	}

	@Override
	public void pay(NofPayParams params) {
		payParams = params;
		NofSDK.getInstance().onResult(payResult, "channel pay " + payResult);
	}

	@Override
	public boolean isSupport(String method) {
		return "exit".equals(method);
	}
}
