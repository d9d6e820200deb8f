package com.tencent.tmgp.qtdbqtdb;

import android.app.Application;
import android.content.Context;

import com.teldetro.game.sdk.NofSDK;

/**
 * Example game: the Application makes the two NofSDK calls the SDK asks for.
 */
public class GameApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		NofSDK.getInstance().onAppAttachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		NofSDK.getInstance().onAppCreate(this);
	}
}
