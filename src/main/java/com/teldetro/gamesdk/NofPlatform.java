/*
 * Singleton facade that a game calls for SDK setup, login, payment, logout, exit and activity
 * lifecycle events. Almost every method forwards to the NofConnectSDK or NofControlCenter
 * singletons, so the game only needs to hold this object. Initialisation goes through nofInitSDK,
 * which first stores the saved-state bundle in NofSDK and then starts the connect SDK. The only
 * state kept here is a logout flag toggled by twLogout and twUnLogout. There is also a splash flag
 * that nofOnSplashCreate derives from the NOF_CHANNELID meta-data and that the other splash hooks
 * read, so nofOnSplashCreate has to run before them.
 */
package com.teldetro.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.game.sdk.utils.NOFHttpUtils;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.floatView.onlistener.NofFloatViewOntouch;
import com.teldetro.gamesdk.fragmentdialog.NofExitDiglogFragment;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.LogUtils;
import com.tencent.ysdk.api.YSDKApi;

public class NofPlatform {
	/**
	 * Created lazily on the first getInstance call and reused by every later call.
	 */
	private static NofPlatform mInstance;
	private final String mVersion = "v1.0.4";
	/**
	 * Orientation codes 0, 1 and 2, returned unchanged by getScreenPort, getScreenLand and
	 * getScreenAuto at the end of the class.
	 */
	private final int SCREEN_ORIENTATION_PORTRAIT = 0;
	private final int SCREEN_ORIENTATION_LANDSCAPE = 1;
	private final int SCREEN_ORIENTATION_AUTO = 2;
	/**
	 * True only while the channel id read in nofOnSplashCreate equals 56, and it gates every
	 * YSDKApi call in the splash hooks. It starts as false, so the splash hooks make no YSDKApi
	 * calls until nofOnSplashCreate sets it.
	 */
	private boolean mIsMoreAct = false;
	/**
	 * Set by twLogout and cleared only by twUnLogout; twIsLogout reports it.
	 */
	private boolean isLogout = false;

	private NofPlatform() {

	}

	public static NofPlatform getInstance() {
		if (mInstance == null) {
			mInstance = new NofPlatform();
		}
		return mInstance;
	}

	public void nofSetScreenOrientation(int orientation) {
		NofControlCenter.getInstance().setScreenOrientation(orientation);
	}

	public void nofPrintVersion() {
		Log.i("version", mVersion);
	}

	public void nofInitSDK(Activity activity, Bundle savedInstanceState,
                           NofConnectSDK.NofSDKCallBack nofSDKCallBack) {

		// The bundle is handed to NofSDK before initSDK runs, so it is already stored when the
		// connect SDK initialises.
		NofSDK.getInstance().setSavedInstanceState(savedInstanceState);
		NofConnectSDK.getInstance().initSDK(activity, savedInstanceState,
				nofSDKCallBack);
	}

	public void nofLogin(Activity activity) {
		// A second tap within 1500 ms is dropped, and so is a tap made while the network is
		// unavailable; in both cases the method returns without any callback to the game.
		if (Util.isFastDoubleClick(1500L))
			return;
		if (!CommonFunctionUtils.isNetWorkAvailable(activity))
			return;

		NofConnectSDK.getInstance().sdkLogin(activity);
	}

	public void submitExtendData(Activity activity,
			NofUserExtraData nofUserExtraData) {
		NofConnectSDK.getInstance().submitExtendData(activity,
				nofUserExtraData);
	}

	public void nofPay(Activity activity, NofPayParams nofPayParams) {
		NofConnectSDK.getInstance().sdkPay(activity, nofPayParams);
	}

	public void nofLogout(Activity activity) {
		NofConnectSDK.getInstance().sdkLogout(activity);
	}

	public void nofExit(Activity activity) {
		NofConnectSDK.getInstance().sdkExit(activity);
	}

	/**
	 * Unlike the one-argument overload, this shows the SDK's own confirmation dialog fragment on
	 * the activity's fragment manager and leaves the outcome to twExitListener, without calling
	 * the connect SDK.
	 */
	public void nofExit(Activity activity, NofExitDiglogFragment.TwExitListener twExitListener) {
		NofExitDiglogFragment exitDiglogFragment = new NofExitDiglogFragment(
				twExitListener);
		exitDiglogFragment.show(activity.getFragmentManager(), "退出确认");

	}

	public String nofGetAccountName(Context ctx) {
		return NofControlCenter.getInstance().getAccount(ctx);
	}

	public void nofSetOnExitPlatform(
			NofCallBackListener.OnExitPlatformListener callback) {
		NofControlCenter.getInstance().setOnExitPlatform(callback);
	}

	// 登出
	public void twLogout(Context ctx,
			final NofCallBackListener.OnCallbackListener callback) {
		// The flag is raised before the control center logs out and is not lowered here
		// afterwards, so twIsLogout returns true from this point until twUnLogout is called.
		isLogout = true;
		NofControlCenter.getInstance().logout(ctx, callback);
	}

	public boolean twIsLogout() {
		return isLogout;

	}

	public void twUnLogout() {
		isLogout = false;

	}

	public String nofGetAccount(Context ctx) {
		// Reads the global session directly, and the ctx argument is not used. Null comes back
		// when there is no session or when the session has no user name.
		if (NofBaseInfo.gSessionObj != null
				&& NofBaseInfo.gSessionObj.getUname() != null)
			return NofBaseInfo.gSessionObj.getUname();
		return null;
	}

	public String nofGetSessionId(Context ctx) {
		return NofControlCenter.getInstance().getSessionId(ctx);
	}

	public String twGetUid() {
		return NofControlCenter.getInstance().getUserID();
	}

	public void twSetRegisterListener(final NofCallBackListener.OnCallbackListener callback) {
		NofControlCenter.getInstance().setRegisterListener(callback);
	}

	public void onRequestPermissionsResult(final Activity activity, int requestCode,
			String[] permissions, int[] grantResults) {
		Log.i("nof", "twapi onRequestPermissionsResult()");
		Log.i("nof", "NofLoginDialog.getInstance() != null");
		// The login dialog receives the result only when readSIMCard returns true and a dialog
		// instance exists; otherwise the result goes nowhere. nofOnRequestPermissionsResult, by
		// contrast, always forwards to the connect SDK.
		if (CommonFunctionUtils.readSIMCard(activity)
				&& null != NofLoginDialog.getInstance()) {
			NofLoginDialog.getInstance().onRequestPermissionsResult(
					requestCode, permissions, grantResults);
		}
		if (null == NofLoginDialog.getInstance()) {
			Log.i("nof", "NofLoginDialog.getInstance() is null");

		}
	}

	public void nofOnCreate(Bundle bundle) {
		NofFloatViewOntouch.getInstance().isFloatHint(false, 10017);
		NofConnectSDK.getInstance().onCreate(bundle);
	}

	public void nofOnStart() {
		NofConnectSDK.getInstance().onStart();
	}

	public void nofOnPause() {
		// Pause and resume also pass a fixed code to the float view and report to LogUtils using
		// the global NofBaseInfo.gContext, rather than an activity argument as the splash hooks
		// do.
		NofFloatViewOntouch.getInstance().isFloatHint(false, 10002);
		NofConnectSDK.getInstance().onPause();
		LogUtils.onPause(NofBaseInfo.gContext);
	}

	public void nofOnResume() {
		NofFloatViewOntouch.getInstance().isFloatHint(false, 10017);
		NofConnectSDK.getInstance().onResume();
		LogUtils.onResume(NofBaseInfo.gContext);
	}

	public void nofOnNewIntent(Intent intent) {
		NofConnectSDK.getInstance().onNewIntent(intent);
	}

	public void nofOnStop() {
		NofConnectSDK.getInstance().onStop();
	}

	public void nofOnDestroy() {
		NofConnectSDK.getInstance().onDestroy();
	}

	public void nofOnRestart() {
		NofConnectSDK.getInstance().onRestart();
	}

	public void nofOnConfigurationChanged(Configuration newConfig) {
		NofConnectSDK.getInstance().onConfigurationChanged(newConfig);
	}

	public void nofOnSaveInstanceState(Bundle outState) {
		NofConnectSDK.getInstance().onSaveInstanceState(outState);
	}

	public void nofOnActivityResult(int requestCode, int resultCode, Intent data) {
		NofConnectSDK.getInstance().onActivityResult(requestCode, resultCode,
				data);
	}

	public void nofOnRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		NofConnectSDK.getInstance().onRequestPermissionsResult(requestCode,
				permissions, grantResults);
	}

	public String nofGetPlatformType(Activity act) {
		// Concatenating with an empty string turns the integer meta-data value into text; for
		// example, a channel id of 56 becomes "56".
		return "" + NOFHttpUtils.getIntFromMetaData(act, "NOF_CHANNELID");
	}

	public void nofOnSplashCreate(Activity act) {
		// The flag is recomputed on every splash create, so it always follows the current
		// meta-data value.
		if (NOFHttpUtils.getIntFromMetaData(act, "NOF_CHANNELID") == 56) {
			mIsMoreAct = true;
		} else {
			mIsMoreAct = false;
		}
		if (mIsMoreAct) {
			Log.i("nof", "nofOnSplashCreate");
			YSDKApi.onCreate(act);
			// The splash activity's launch intent goes to YSDKApi right after onCreate, while
			// later intents arrive through nofOnSplashNewIntent.
			YSDKApi.handleIntent(act.getIntent());
		}
	}

	public void nofOnSplashNewIntent(Intent intent) {
		if (mIsMoreAct) {
			Log.i("nof", "nofOnSplashNewIntent");
			YSDKApi.handleIntent(intent);
		}
	}

	public void nofOnSplashResume(Activity act) {
		// LogUtils is told about splash resume and pause on every channel; only the YSDKApi resume
		// call depends on mIsMoreAct.
		LogUtils.onResume(act);
		if (mIsMoreAct) {
			Log.i("nof", "nofOnSplashResume");
			YSDKApi.onResume(act);
		}
	}

	public void nofOnSplashPause(Activity act) {
		LogUtils.onPause(act);

	}

	public int getScreenAuto() {
		return SCREEN_ORIENTATION_AUTO;
	}

	public int getScreenLand() {
		return SCREEN_ORIENTATION_LANDSCAPE;
	}

	public int getScreenPort() {
		return SCREEN_ORIENTATION_PORTRAIT;
	}
}
