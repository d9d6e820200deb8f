/*
 * Central SDK singleton. The host calls onAppAttachBaseContext first, which loads developer
 * properties from assets; init(activity) then reads NOF_CHANNEL_PLUGIN, builds that plugin by
 * reflection and gives the same instance to TanwanUser and TanwanPay. Plugin results come back
 * through onResult, onLogout, onExitResult and onLoginResult, and each of these calls the listener
 * from setSDKListener, so the listener must be set first. Login data is verified on a worker
 * thread, and the token is delivered on the game Activity's UI thread. Activity lifecycle calls
 * are fanned out to every registered NofActivityCallback.
 */
package com.teldetro.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.teldetro.game.sdk.plugin.NofChannelPlugin;
import com.teldetro.game.sdk.plugin.TanwanPay;
import com.teldetro.game.sdk.plugin.TanwanUser;
import com.teldetro.game.sdk.utils.NOFHttpUtils;
import com.teldetro.game.sdk.verify.NofUToken;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * SDK 核心：开发者配置、结果回调、登录验证、生命周期转发给渠道插件
 */
public class NofSDK {
	private static final String DEVELOP_CONFIG = "nof_developer_config.properties";
	/**
	 * Created lazily by getInstance with no locking, so the first call should come from a single
	 * thread.
	 */
	private static NofSDK mInstance;

	public Application application;
	public Properties developInfo;

	private Bundle mSavedInstanceState;
	private Activity mContext;
	private NofSDKListener mListener;
	private NofUToken mUToken;
	/**
	 * Kept in registration order. Registering the same callback twice makes it run twice per
	 * event, and nothing removes entries.
	 */
	private final List<NofActivityCallback> mActivityCallbacks = new ArrayList<NofActivityCallback>();

	public static NofSDK getInstance() {
		if (mInstance == null) {
			mInstance = new NofSDK();
		}
		return mInstance;
	}

	public void onAppCreate(Application app) {
		application = app;
	}

	/**
	 * 读取 assets 中的开发者配置，没有时为空配置
	 */
	public void onAppAttachBaseContext(Application app, Context base) {
		// A fresh Properties object is created before reading, so a missing asset still leaves an
		// empty, non-null config and init simply finds no plugin.
		developInfo = new Properties();
		try {
			InputStream in = base.getAssets().open(DEVELOP_CONFIG);
			try {
				developInfo.load(in);
			} finally {
				// The stream is closed in finally, so it is released even when load throws.
				in.close();
			}
		} catch (IOException e) {
			Log.i("nof", "no " + DEVELOP_CONFIG);
		}
	}

	public void setSavedInstanceState(Bundle savedInstanceState) {
		mSavedInstanceState = savedInstanceState;
	}

	/**
	 * 保存游戏 Activity，创建开发者配置中的渠道插件
	 */
	public void init(Activity activity) {
		mContext = activity;
		// developInfo is still null if onAppAttachBaseContext never ran; that case, like a missing
		// key, stores the Activity and returns without a plugin.
		String plugin = developInfo == null ? null : developInfo.getProperty("NOF_CHANNEL_PLUGIN");
		if (plugin == null) {
			return;
		}
		try {
			// The named class must implement NofChannelPlugin and have a public constructor taking
			// an Activity. Any failure is caught below, such as a missing class, a missing
			// constructor, a failed cast or a throwing constructor, and then neither forwarder
			// receives a plugin.
			NofChannelPlugin channel = (NofChannelPlugin) Class.forName(plugin)
					.getConstructor(Activity.class).newInstance(activity);
			// One plugin instance serves both user and pay calls, so any state it keeps is shared
			// between them.
			TanwanUser.getInstance().init(channel);
			TanwanPay.getInstance().init(channel);
		} catch (Exception e) {
			Log.e("nof", "channel plugin " + plugin + ": " + e);
		}
	}

	public Activity getContext() {
		return mContext;
	}

	public void setSDKListener(NofSDKListener listener) {
		mListener = listener;
	}

	public void setActivityCallback(NofActivityCallback callback) {
		mActivityCallbacks.add(callback);
	}

	/**
	 * Passes the code straight to the listener, so setSDKListener must have been called before a
	 * plugin reports anything.
	 */
	public void onResult(int code, String msg) {
		mListener.onResult(code, msg);
	}

	public void onLogout() {
		mListener.onLogout();
	}

	public void onExitResult(boolean isSuc) {
		mListener.onExitResult(isSuc);
	}

	public NofUToken getUToken() {
		return mUToken;
	}

	/**
	 * 登录后把登录参数交给服务器验证，结果在 UI 线程交给 onAuthResult
	 */
	public void onLoginResult(final String data) {
		// The network call runs off the UI thread. init must have run first, because the result is
		// posted through mContext.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final NofUToken token = verify(data);
				// Stored on the worker thread before the UI callback is posted, so getUToken
				// already returns this token inside onAuthResult.
				mUToken = token;
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListener.onAuthResult(token);
					}
				});
			}
		}).start();
	}

	private NofUToken verify(String data) {
		// Starts with suc false; a failed request or an unparsable answer returns it in that
		// state.
		NofUToken token = new NofUToken();
		try {
			JSONObject json = NOFHttpUtils.postJson("user/verify", "data", data);
			// Only a ret of 1 fills the token. Any other value, or a missing ret (optInt gives 0),
			// leaves an empty token with suc false.
			if (json.optInt("ret") == 1) {
				token.setSuc(true);
				token.setUserID(json.getInt("userID"));
				token.setUsername(json.optString("username"));
				token.setSdkUserID(json.optString("sdkUserID"));
				token.setSdkUsername(json.optString("sdkUsername"));
				token.setToken(json.optString("token"));
				token.setExtension(json.optString("extension"));
			}
		} catch (Exception e) {
			Log.e("nof", "verify login: " + e);
		}
		return token;
	}

	/**
	 * Each forwarder below calls every registered callback in registration order on the caller's
	 * thread. Registering a callback from inside one of these loops would make the ArrayList
	 * iterator throw ConcurrentModificationException.
	 */
	public void onCreate(Bundle savedInstanceState) {
		for (NofActivityCallback callback : mActivityCallbacks) {
			callback.onCreate(savedInstanceState);
		}
	}

	public void onStart() {
		for (NofActivityCallback callback : mActivityCallbacks) {
			callback.onStart();
		}
	}

	public void onPause() {
		for (NofActivityCallback callback : mActivityCallbacks) {
			callback.onPause();
		}
	}

	public void onResume() {
		for (NofActivityCallback callback : mActivityCallbacks) {
			callback.onResume();
		}
	}

	public void onNewIntent(Intent intent) {
		for (NofActivityCallback callback : mActivityCallbacks) {
			callback.onNewIntent(intent);
		}
	}

	public void onStop() {
		for (NofActivityCallback callback : mActivityCallbacks) {
			callback.onStop();
		}
	}

	public void onDestroy() {
		for (NofActivityCallback callback : mActivityCallbacks) {
			callback.onDestroy();
		}
	}

	public void onRestart() {
		for (NofActivityCallback callback : mActivityCallbacks) {
			callback.onRestart();
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (NofActivityCallback callback : mActivityCallbacks) {
			callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for (NofActivityCallback callback : mActivityCallbacks) {
			callback.onConfigurationChanged(newConfig);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		for (NofActivityCallback callback : mActivityCallbacks) {
			callback.onSaveInstanceState(outState);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (NofActivityCallback callback : mActivityCallbacks) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}
}
