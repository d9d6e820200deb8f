/*
 * Sample game activity that wires up the SDK. onCreate initialises it through NofPlatform with a
 * callback, and later login, logout, pay and exit callbacks are only logged. Each lifecycle and
 * system callback calls the super implementation first, then passes the same arguments to the
 * matching NofPlatform method, or to two methods for permissions.
 */
package com.tencent.tmgp.qtdbqtdb;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.NofPlatform;

/**
 * Example game: inits the SDK, hands it the lifecycle, logs in once init succeeds, logs each callback.
 */
public class MainActivity extends Activity {
	private static final String TAG = "game";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NofPlatform.getInstance().nofInitSDK(this, savedInstanceState, new NofConnectSDK.NofSDKCallBack() {
			@Override
			public void onInitResult(int code) {
				Log.i(TAG, "onInitResult " + code);
				// Login starts from this callback, so it happens only after init reports 1. Any
				// other code is only logged.
				if (code == 1) {
					NofPlatform.getInstance().nofLogin(MainActivity.this);
				}
			}

			@Override
			public void onLoginResult(NofUToken token) {
				Log.i(TAG, "onLoginResult " + token.getUsername() + " userID " + token.getUserID());
			}

			@Override
			public void onLogoutResult(int code) {
				Log.i(TAG, "onLogoutResult " + code);
			}

			@Override
			public void onPayResult(int code) {
				Log.i(TAG, "onPayResult " + code);
			}

			@Override
			public void onExit(boolean result) {
				Log.i(TAG, "onExit " + result);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		NofPlatform.getInstance().nofOnStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NofPlatform.getInstance().nofOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		NofPlatform.getInstance().nofOnPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NofPlatform.getInstance().nofOnStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		NofPlatform.getInstance().nofOnRestart();
	}

	@Override
	protected void onDestroy() {
		// The SDK's destroy hook runs after the activity's own teardown.
		super.onDestroy();
		NofPlatform.getInstance().nofOnDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		NofPlatform.getInstance().nofOnNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		NofPlatform.getInstance().nofOnConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		NofPlatform.getInstance().nofOnSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		NofPlatform.getInstance().nofOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results are passed on twice on every call: first with this activity, then to
		// the plain nofOnRequestPermissionsResult without it, in that order.
		NofPlatform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		NofPlatform.getInstance().nofOnRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
