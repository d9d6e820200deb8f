/*
 * Base class with an empty body for every Activity lifecycle event it covers. NofSDK keeps each
 * registered instance in a list and forwards each matching Activity event to all of them. A
 * subclass therefore overrides only the events it needs and ignores the rest.
 */
package com.teldetro.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 渠道插件注册到 NofSDK 的 Activity 生命周期回调，按需覆盖
 */
public abstract class NofActivityCallback {
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onRestart() {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
