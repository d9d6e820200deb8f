/*
 * Tests the route where the stub server's login and charge flags are "0" and a channel plugin is
 * named, so that login, role data, pay, logout and exit go through NofStubChannel. It also covers
 * what happens when no plugin is named, exit with a confirmation dialog, and the forwarding of the
 * game activity's lifecycle and splash calls. NofStubChannel.instance records each call in
 * `events` and keeps the last extra data and pay params, while YSDKApi.calls records the splash
 * forwarding. waitForLog polls the "nof" log tag for an exact message, and role and sixYuan build
 * a fixed role record and a price-6 order for server "s1".
 */
package com.teldetro.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.fragmentdialog.NofExitDiglogFragment;
import com.teldetro.stub.NofStubChannel;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The channel route, exit with a listener, the lifecycle and the splash. */
public class ChannelTest extends SdkTestBase {

	private static void waitForLog(final String msg) throws Exception {
		waitFor(msg, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only exact matches count, so a longer message containing `msg` does not end the
				// wait.
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("nof")) {
					if (item.msg.equals(msg)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private static NofUserExtraData role() {
		NofUserExtraData data = new NofUserExtraData();
		data.setDataType(3);
		data.setServerID("s1");
		data.setRoleName("勇者");
		return data;
	}

	private static NofPayParams sixYuan() {
		NofPayParams params = new NofPayParams();
		params.setPrice(6);
		params.setRoleName("勇者");
		params.setServerId("s1");
		return params;
	}

	@Test
	public void channelRouteInitsLogsInPaysLogsOutAndExitsThroughThePlugin() throws Exception {
		// With both flags at "0" and a plugin named, startGame logs in through the channel as
		// channel01 with no dialog, and init is reported exactly once.
		server.setLoginFlag("0");
		server.setChargeFlag("0");
		nameChannelPlugin();
		startGame();
		NofStubChannel channel = NofStubChannel.instance;
		waitForGame("onLoginResult channel01");
		assertEquals(1, gameLogCount("onInitResult 1"));
		assertTrue(NofSDK.getInstance().getUToken().isSuc());

		NofUserExtraData data = role();
		NofPlatform.getInstance().submitExtendData(activity, data);
		// The plugin receives the very object the game submitted, and the role still reaches the
		// server with the token's userid.
		assertSame(data, channel.extraData);
		waitFor("role data", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.roleData().size() == 1;
			}
		});
		assertEquals("" + NofSDK.getInstance().getUToken().getUserID(), server.roleData().get(0).get("userid"));

		NofPlatform.getInstance().nofPay(activity, sixYuan());
		waitForGame("onPayResult 11");
		// The order id created by the server is handed to the plugin in its pay params before the
		// game gets the pay result 11.
		assertEquals(server.orderIds().get(0), channel.payParams.getOrderID());

		NofPlatform.getInstance().nofLogout(activity);
		waitForGame("onLogoutResult 8");
		NofPlatform.getInstance().nofExit(activity);
		waitForGame("onExit true");
		// retainAll drops the lifecycle events, so only the relative order of login, logout and
		// exit is checked.
		List<String> calls = new ArrayList<String>(channel.events);
		calls.retainAll(Arrays.asList("login", "logout", "exit"));
		assertEquals(Arrays.asList("login", "logout", "exit"), calls);
	}

	@Test
	public void withNoPluginNamedEachChannelCallIsOnlyLogged() throws Exception {
		server.setLoginFlag("0");
		startGame();
		NofPlatform.getInstance().nofLogin(activity);
		waitForLog("TanwanUser.login: no channel plugin");
		NofPlatform.getInstance().submitExtendData(activity, role());
		waitForLog("TanwanUser.submitExtraData: no channel plugin");
		NofPlatform.getInstance().nofLogout(activity);
		waitForLog("TanwanUser.logout: no channel plugin");
		NofPlatform.getInstance().nofExit(activity);
		waitForGame("onExit true");
		assertNull(NofSDK.getInstance().getUToken());
		assertFalse(gameLogged("onLoginResult") || gameLogged("onLogoutResult"));
	}

	@Test
	public void withNoPluginNamedAChannelPayAfterOwnLoginIsOnlyLogged() throws Exception {
		server.addAccount("player01", "secret1", null);
		server.setChargeFlag("0");
		// An own-route login followed by a pay with charge flag "0" still needs the plugin;
		// without one, only the log line appears and the game gets no pay result.
		loginWithAccount("player01", "secret1");
		NofPlatform.getInstance().nofPay(activity, sixYuan());
		waitForLog("TanwanPay.pay: no channel plugin");
		assertFalse(gameLogged("onPayResult"));
	}

	@Test
	public void exitWithListenerAsksFirstAndCancelOnlyCloses() throws Exception {
		server.setLoginFlag("0");
		startGame();
		// A one-element array serves as a counter that the anonymous listener can change.
		final int[] exits = {0};
		NofExitDiglogFragment.TwExitListener listener = new NofExitDiglogFragment.TwExitListener() {
			@Override
			public void onExit() {
				exits[0]++;
			}
		};
		// Cancel runs first and must only close the dialog; confirm then raises the count to
		// exactly 1. The dialog is found through its fragment tag.
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			NofPlatform.getInstance().nofExit(activity, listener);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager()
					.findFragmentByTag("退出确认")).getDialog();
			assertTrue(dialog.isShowing());
			assertEquals(0, exits[0]);
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
		}
		assertEquals(1, exits[0]);
	}

	@Test
	public void lifecycleReachesChannelCallbacksAndChannel56SplashReachesYsdk() throws Exception {
		server.setLoginFlag("0");
		nameChannelPlugin();
		startGame();
		waitForGame("onLoginResult channel01");
		// Each controller step and direct call must reach the plugin once, in this order, ending
		// with pause, stop and destroy.
		controller.newIntent(new Intent()).saveInstanceState(new Bundle()).pause().stop().restart().resume();
		activity.onConfigurationChanged(new Configuration());
		activity.onRequestPermissionsResult(1, new String[0], new int[0]);
		activity.startActivityForResult(new Intent(), 2);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
		controller.pause().stop().destroy();
		controller = null;
		// remove drops only the first "login", the channel login from startGame, which sits among
		// the lifecycle events.
		NofStubChannel.instance.events.remove("login");
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onNewIntent", "onSaveInstanceState", "onPause",
				"onStop", "onRestart", "onStart", "onResume", "onConfigurationChanged", "onRequestPermissionsResult",
				"onActivityResult", "onPause", "onStop", "onDestroy"), NofStubChannel.instance.events);

		YSDKApi.calls.clear();
		// With default meta-data, nofOnSplashCreate sends nothing to YSDK; after NOF_CHANNELID is
		// set to 56, create, new intent and resume are forwarded, with handleIntent recorded by
		// both create and new intent.
		Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
		NofPlatform.getInstance().nofOnSplashCreate(splash);
		assertTrue(YSDKApi.calls.isEmpty());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				splash.getPackageName()).applicationInfo.metaData.putInt("NOF_CHANNELID", 56);
		NofPlatform.getInstance().nofOnSplashCreate(splash);
		NofPlatform.getInstance().nofOnSplashNewIntent(new Intent());
		NofPlatform.getInstance().nofOnSplashResume(splash);
		assertEquals(Arrays.asList("onCreate", "handleIntent", "handleIntent", "onResume"), YSDKApi.calls);
	}
}
