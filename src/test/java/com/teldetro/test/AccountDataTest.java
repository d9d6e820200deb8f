/*
 * Robolectric tests that drive the SDK's public calls against the stub server in `server` and
 * check what reaches it: role data before and after a login, the account getters, logout followed
 * by a new login, and the device and game info uploads. Each test seeds an account, then opens the
 * login dialog or logs in through the helpers it inherits from SdkTestBase. Results are polled
 * with waitFor, because the SDK answers on other threads. The private helpers fill the account
 * tab, submit one fixed role record and wait for an exact count of role uploads.
 */
package com.teldetro.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.mobile.nofsdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** Role data, account queries, device and game info, and twLogout. */
public class AccountDataTest extends SdkTestBase {

	@Test
	public void roleDataCarriesNologinThenTheUserId() throws Exception {
		// The first role is submitted before any login, so the server must store the "nologin"
		// marker as its userid; waiting for one record before logging in keeps index 0 as before
		// and index 1 as after.
		server.addAccount("player01", "secret1", null);
		NofLoginDialog dialog = openLoginDialog();
		submitRole();
		waitForRoles(1);
		logIn(dialog, "player01", "secret1");
		submitRole();
		waitForRoles(2);
		Map<String, String> before = server.roleData().get(0), after = server.roleData().get(1);
		assertEquals("nologin", before.get("userid"));
		// After login the userid must be the token's numeric user id; the "" + prefix turns it
		// into the string form the server map holds.
		assertEquals("" + NofSDK.getInstance().getUToken().getUserID(), after.get("userid"));
		assertEquals("1001", after.get("gameid"));
		assertEquals("s1", after.get("serverid"));
		assertEquals("勇者", after.get("rolename"));
	}

	@Test
	public void accountQueriesGiveTheLoggedInValues() throws Exception {
		server.addAccount("player01", "secret1", null);
		NofPlatform p = NofPlatform.getInstance();
		NofLoginDialog dialog = openLoginDialog();
		// Before a login, all four account getters return null, while the platform type already
		// reads "67", the same channel id that InitTest finds in gChannelId.
		assertNull(p.nofGetAccountName(activity));
		assertNull(p.nofGetAccount(activity));
		assertNull(p.nofGetSessionId(activity));
		assertNull(p.twGetUid());
		assertEquals("67", p.nofGetPlatformType(activity));
		logIn(dialog, "player01", "secret1");
		assertEquals("player01", p.nofGetAccountName(activity));
		assertEquals("player01", p.nofGetAccount(activity));
		// The session id is only checked for liveness on the stub server, because its value is
		// generated there.
		assertTrue(server.isSessionLive(p.nofGetSessionId(activity)));
		assertEquals("" + NofSDK.getInstance().getUToken().getUserID(), p.twGetUid());
	}

	@Test
	public void twLogoutEndsTheSessionUntilTheNextLogin() throws Exception {
		server.addAccount("player01", "secret1", null);
		loginWithAccount("player01", "secret1");
		String session = NofBaseInfo.gSessionObj.getSessionid();
		// The counter starts at 0, and the wait below treats 0 as meaning the callback has not run
		// yet.
		final AtomicInteger code = new AtomicInteger();
		NofPlatform.getInstance().twLogout(activity, new NofCallBackListener.OnCallbackListener() {
			@Override
			public void callback(int c) {
				code.set(c);
			}
		});
		waitFor("logout callback", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return code.get() != 0;
			}
		});
		// The callback must report 3, the old session must be dead on the server, and twIsLogout
		// must be set.
		assertEquals(3, code.get());
		assertFalse(server.isSessionLive(session));
		assertTrue(NofPlatform.getInstance().twIsLogout());

		Thread.sleep(1500); // nofLogin ignores a call within 1.5 s of the last
		// Clearing the log means that later waits cannot be met by lines from the first login,
		// such as its onLoginResult.
		ShadowLog.clear();
		NofPlatform.getInstance().nofLogin(activity);
		// nofLogin shows the singleton login dialog again; the clicks in logIn need it to be
		// showing first.
		waitFor("login dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return NofLoginDialog.getInstance().isShowing();
			}
		});
		logIn(NofLoginDialog.getInstance(), "player01", "secret1");
		waitForGame("onLoginResult player01");
		assertTrue(server.isSessionLive(NofBaseInfo.gSessionObj.getSessionid()));
	}

	@Test
	public void deviceInfoOfAFreshInstallClearsTheUploadFlagAndGameInfoKeepsTheServerId() throws Exception {
		// Crashes on SDK threads go to this list instead of the default handler, so the test can
		// assert that none happened; the previous handler is put back before the assertions.
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		// role info before the login is dropped, not a crash
		NofControlCenter.getInstance().uploadGameInfo("s0");
		server.addAccount("player01", "secret1", null);
		loginWithAccount("player01", "secret1");
		// The wait ends when the stored boolean under "jyw_is_upload" reads false, which the test
		// uses as the sign that the device info of a new install has been sent.
		waitFor("upload flag cleared", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !NofUtils.getStringKeyForBoolValue(activity, "jyw_is_upload");
			}
		});
		Thread.setDefaultUncaughtExceptionHandler(previous);
		// Comparing the list's text instead of its size puts any crash into the failure message.
		assertEquals("[]", crashes.toString());
		Map<String, String> device = server.deviceInfos().get(0);
		// The device record must carry the Android release of the emulated runtime and the agent
		// id "1".
		assertEquals(android.os.Build.VERSION.RELEASE, device.get("androidVersion"));
		assertEquals("1", device.get("agent_id"));
		// After login, game info sent with "s7" must end up stored as the account's server id;
		// this is polled because the upload is asynchronous.
		NofControlCenter.getInstance().uploadGameInfo("s7");
		waitFor("server id", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "s7".equals(server.serverIdOf("player01"));
			}
		});
	}

	/** The account tab's login; returns once the login has finished (twIsLogout cleared). */
	private void logIn(NofLoginDialog dialog, String name, String pwd) throws Exception {
		// The "already have an account" button switches the dialog to the account tab, where the
		// name and password fields live.
		dialog.findViewById(R.id.jyw_alreadyaccount).performClick();
		((EditText) dialog.findViewById(R.id.jyw_account_login_account)).setText(name);
		((EditText) dialog.findViewById(R.id.jyw_account_login_password)).setText(pwd);
		dialog.findViewById(R.id.jyw_account_login_log).performClick();
		waitFor("login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// All four conditions must hold together: logout flag cleared, token present and
				// successful, and the dialog closed.
				return !NofPlatform.getInstance().twIsLogout() && NofSDK.getInstance().getUToken() != null
						&& NofSDK.getInstance().getUToken().isSuc() && !NofLoginDialog.getInstance().isShowing();
			}
		});
	}

	private void submitRole() {
		NofUserExtraData data = new NofUserExtraData();
		// Type 3, server "s1" and the role name are the values that
		// roleDataCarriesNologinThenTheUserId checks on the server record.
		data.setDataType(3);
		data.setServerID("s1");
		data.setRoleName("勇者");
		NofPlatform.getInstance().submitExtendData(activity, data);
	}

	private void waitForRoles(final int n) throws Exception {
		waitFor(n + " role data", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count must match exactly, so an extra upload makes the wait fail instead of
				// pass.
				return server.roleData().size() == n;
			}
		});
	}
}
