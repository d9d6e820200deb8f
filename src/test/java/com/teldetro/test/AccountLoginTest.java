/*
 * Tests the SDK's own account login from game start: the notice dialog that has to be closed
 * before the login dialog appears, refused credentials that must leave no session, and logout and
 * exit on this route. startGame, loginWithAccount, waitForLoginDialog, waitForToast and
 * waitForGame come from SdkTestBase, and the stub server supplies the notice, the accounts and the
 * error messages. The logout test also checks that the float window is torn down and comes back on
 * the next login.
 */
package com.teldetro.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.mobile.nofsdk.R;
import com.teldetro.stub.NofStubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Account login after the game notice, and the own route's logout and exit. */
public class AccountLoginTest extends SdkTestBase {

	@Test
	public void accountLoginAfterTheNoticeKeepsSessionHistoryFloatAndVerifiedToken() throws Exception {
		server.addAccount("player01", "secret1", null);
		startGame();
		// The notice is an AlertDialog with the stub's default text; the login dialog must not
		// exist until its positive button is clicked.
		waitFor("notice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(NofStubServer.DEFAULT_NOTICE, shadowOf(notice).getMessage().toString());
		assertNull(NofLoginDialog.getInstance());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		loginWithAccount(waitForLoginDialog(), "player01", "secret1");
		assertEquals("player01", NofSDK.getInstance().getUToken().getUsername());
		assertTrue(server.isSessionLive(NofBaseInfo.gSessionObj.getSessionid()));
		// A successful login writes the account into the login history on the SD card, with this
		// account as the first entry.
		assertEquals("player01", LoginInfoUtils.getLoginInfoFormSDCard().get(0).getU());
		assertTrue(NofFloatView.getInstance().isShowing());
		assertFalse(NofLoginDialog.getInstance().isShowing());
	}

	@Test
	public void wrongPasswordToastsTheServersMessage() throws Exception {
		server.addAccount("player01", "secret1", null);
		NofLoginDialog dialog = openLoginDialog();
		dialog.findViewById(R.id.jyw_alreadyaccount).performClick();
		((EditText) dialog.findViewById(R.id.jyw_account_login_account)).setText("player01");
		((EditText) dialog.findViewById(R.id.jyw_account_login_password)).setText("wrong12");
		dialog.findViewById(R.id.jyw_account_login_log).performClick();
		// A wrong password shows the server's message as a toast; no session object is created and
		// the dialog stays open.
		waitForToast("账号或密码错误");
		assertNull(NofBaseInfo.gSessionObj);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void emptyOrShortFieldsAreRefusedBeforeSending() throws Exception {
		NofLoginDialog dialog = openLoginDialog();
		dialog.findViewById(R.id.jyw_alreadyaccount).performClick();
		EditText account = (EditText) dialog.findViewById(R.id.jyw_account_login_account);
		EditText password = (EditText) dialog.findViewById(R.id.jyw_account_login_password);
		account.setText("");
		password.setText("");
		dialog.findViewById(R.id.jyw_account_login_log).performClick();
		// Empty fields and an account of only three characters are both refused by toast, and
		// since no session appears, no request got through.
		waitForToast("账号或密码不能为空");
		account.setText("abc");
		password.setText("secret1");
		dialog.findViewById(R.id.jyw_account_login_log).performClick();
		waitForToast(activity.getString(R.string.jyw_tanwanAcount_check));
		assertNull(NofBaseInfo.gSessionObj);
	}

	@Test
	public void logoutOnOwnRouteRemovesFloatWithItsMenuAndClearsToken() throws Exception {
		server.addAccount("player01", "secret1", null);
		loginWithAccount("player01", "secret1");
		// The float menu is opened and the main looper is idled first, so that logout has to
		// remove the menu together with the float.
		NofFloatView.getInstance().getContentView().findViewById(R.id.img_floatwindows).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowLog.clear();
		NofPlatform.getInstance().nofLogout(activity);
		waitForGame("onLogoutResult 8");
		List<String> floatMessages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("floatview")) {
			floatMessages.add(item.msg);
		}
		// Exactly one "floatview" log line may appear during logout; an exact list catches any
		// extra handler message.
		assertEquals("[:::handleMessage:::10024]", floatMessages.toString());
		assertFalse(NofFloatView.getInstance().isShowing());
		assertFalse(NofSDK.getInstance().getUToken().isSuc());
		assertNull(NofBaseInfo.gSessionObj);
		// the next login's float still shrinks after a pause
		NofControlCenter.getInstance().autoLogin(activity, "player01", "secret1", true);
		waitForGame("onLoginResult player01");
		controller.pause().resume();
		View button = NofFloatView.getInstance().getContentView().findViewById(R.id.img_floatwindows);
		waitFor("small float", () -> shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.jyw_toolbar_normalbtn_left);
	}

	@Test
	public void exitOnOwnRouteReportsTrue() throws Exception {
		startGame();
		waitForGame("onInitResult 1");
		NofPlatform.getInstance().nofExit(activity);
		// On the SDK's own route, nofExit reports true to the game without asking first.
		waitForGame("onExit true");
	}
}
