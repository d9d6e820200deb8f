/*
 * Tests SDK start-up: game and channel ids are read into NofBaseInfo, an activation is sent to the
 * stub server, the app notice is fetched, and onInitResult is reported once. A second test checks
 * that a login flag of "-1" holds the init result back until the next nofLogin asks again.
 */
package com.teldetro.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldetro.game.sdk.connect.NofAppInfoService;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.net.status.NofBaseInfo;

import com.teldetro.stub.NofStubServer;

import org.junit.Test;

import java.util.concurrent.Callable;

/** Init. */
public class InitTest extends SdkTestBase {

	@Test
	public void initReadsGameInfoActivatesAndReportsInit() throws Exception {
		startGame();
		waitForGame("onInitResult 1");
		assertEquals("1001", NofBaseInfo.gAppId);
		assertEquals("67", NofBaseInfo.gChannelId);
		assertEquals("1001", server.activations().get(0).get("gameid"));
		waitFor("app info", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return NofStubServer.DEFAULT_NOTICE.equals(NofAppInfoService.getNotice());
			}
		});
		// Init must be reported exactly once, even though activation and the notice fetch both
		// complete.
		assertEquals(1, gameLogCount("onInitResult"));
	}

	@Test
	public void failedLoginFlagSendsNoInitAndTheNextLoginAsksAgain() throws Exception {
		server.setLoginFlag("-1");
		server.setNotice(null);
		startGame();
		waitFor("activation", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.activations().size() == 1;
			}
		});
		// The sleep and an always-true wait give any late callback time to log before the test
		// asserts that no init was reported.
		Thread.sleep(300);
		waitFor("idle", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return true;
			}
		});
		assertFalse(gameLogged("onInitResult"));

		// Once the flag is "1", nofLogin itself reports init and then shows the login dialog.
		server.setLoginFlag("1");
		NofPlatform.getInstance().nofLogin(activity);
		waitForGame("onInitResult 1");
		assertTrue(waitForLoginDialog().isShowing());
	}
}
