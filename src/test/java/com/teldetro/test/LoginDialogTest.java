/*
 * Drives the SDK's login dialog inside the example game that SdkTestBase starts against the test
 * server, covering saved-account history, quick registration, H5 auto-login and the login-type
 * chooser. Each test seeds state first: saved history through LoginInfoUtils, accounts on the
 * server, or manifest meta-data. It then clicks dialog views by resource id and reads back
 * EditText contents. The private dialog fields "pop" and "isInput" are read by reflection. Waiting
 * always goes through the base class helpers, which idle the main looper until a condition or a
 * "game" log line shows up.
 */
package com.teldetro.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.mobile.nofsdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Login history, quick register, H5 auto-login and choosing the login type. */
public class LoginDialogTest extends SdkTestBase {
	/**
	 * Codes the register listener receives, in arrival order; JUnit makes a new test instance per
	 * test, so each test starts with an empty list.
	 */
	private final List<Integer> mRegisterResults = new ArrayList<Integer>();

	/**
	 * Each name is stored with password "pw" plus the name, in argument order; the first test
	 * shows the last name saved is the one the dialog pre-fills.
	 */
	private static void saveHistory(String... names) {
		for (String name : names) {
			LoginInfoUtils.addLoginInfoToSDCard(RuntimeEnvironment.getApplication(), name, "pw" + name, true);
		}
	}

	/**
	 * The view with this id must be an EditText, or the cast throws.
	 */
	private static String text(Dialog dialog, int id) {
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the dialog's private "pop" field; it stays null until the more button has actually
	 * built a popup, and renaming the field makes getDeclaredField throw.
	 */
	private static PopupWindow historyPopup(NofLoginDialog dialog) throws Exception {
		Field pop = NofLoginDialog.class.getDeclaredField("pop");
		pop.setAccessible(true);
		return (PopupWindow) pop.get(dialog);
	}

	/** Child (0 mark, 1 name, 2 delete) of the history row at position. */
	private static View historyRow(NofLoginDialog dialog, int position, int child) throws Exception {
		// getView with a null convertView makes the adapter build a fresh row, so a click reaches
		// the listeners the adapter attaches rather than a row drawn on screen.
		ListView list = (ListView) historyPopup(dialog).getContentView();
		return ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(child);
	}

	@Test
	public void historyListsFillsAndDeletesAccounts() throws Exception {
		// Trace: history is saved as older01 then newer01, and the dialog fills newer01. Row 0's
		// name then fills older01, so rows are in save order. Deleting row 1 removes newer01 and
		// leaves one entry, older01.
		saveHistory("older01", "newer01");
		NofLoginDialog dialog = openLoginDialog();
		assertEquals("newer01", text(dialog, R.id.jyw_account_login_account));
		assertEquals("pwnewer01", text(dialog, R.id.jyw_account_login_password));
		dialog.findViewById(R.id.jyw_account_login_more).performClick();
		assertTrue(historyPopup(dialog).isShowing());
		historyRow(dialog, 0, 1).performClick();
		assertEquals("older01", text(dialog, R.id.jyw_account_login_account));
		assertEquals("pwolder01", text(dialog, R.id.jyw_account_login_password));
		// The popup is opened again before row 1's delete child is clicked.
		dialog.findViewById(R.id.jyw_account_login_more).performClick();
		historyRow(dialog, 1, 2).performClick();
		assertEquals(1, LoginInfoUtils.getLoginInfoFormSDCard().size());
		assertEquals("older01", LoginInfoUtils.getLoginInfoFormSDCard().get(0).getU());
	}

	@Test
	public void reopenedDialogSendsTheFilledInPasswordAsStored() throws Exception {
		server.addAccount("player01", "secret1", null);
		// The first login puts player01 and secret1 into history, which the reopened dialog's
		// account tab reads back.
		loginWithAccount("player01", "secret1");
		NofPlatform.getInstance().nofLogout(activity);
		waitForGame("onLogoutResult 8");
		Thread.sleep(1500); // nofLogin ignores a call within 1.5 s of the last
		NofPlatform.getInstance().nofLogin(activity);
		NofLoginDialog dialog = waitForLoginDialog();
		dialog.findViewById(R.id.jyw_alreadyaccount).performClick();
		assertEquals("secret1", text(dialog, R.id.jyw_account_login_password));
		// After login, isInput must still be false, since the password was only filled from
		// history and never typed.
		dialog.findViewById(R.id.jyw_account_login_log).performClick();
		Field isInput = NofLoginDialog.class.getDeclaredField("isInput");
		isInput.setAccessible(true);
		assertFalse(isInput.getBoolean(dialog));
		// ShadowLog keeps both logins of this test, so the count reaching 2 proves the stored
		// password was accepted a second time.
		waitFor("second login", () -> gameLogCount("onLoginResult player01") == 2);
	}

	@Test
	public void moreWithoutHistoryDoesNothing() throws Exception {
		NofLoginDialog dialog = openLoginDialog();
		dialog.findViewById(R.id.jyw_alreadyaccount).performClick();
		dialog.findViewById(R.id.jyw_account_login_more).performClick();
		// With no history the more button never creates the popup, so the field read by reflection
		// is still null.
		assertNull(historyPopup(dialog));
	}

	private NofLoginDialog openRegisterTab() throws Exception {
		// The listener is set before the dialog opens, so every register result of the test lands
		// in mRegisterResults.
		NofPlatform.getInstance().twSetRegisterListener(new NofCallBackListener.OnCallbackListener() {
			@Override
			public void callback(int code) {
				mRegisterResults.add(code);
			}
		});
		NofLoginDialog dialog = openLoginDialog();
		dialog.findViewById(R.id.jyw_registeraccount).performClick();
		// The generated account name arrives after the tab switch, so the test waits until the
		// account field starts with "nof".
		waitFor("random account", () -> text(dialog, R.id.jyw_account_login_account).startsWith("nof"));
		return dialog;
	}

	@Test
	public void quickRegisterSavesPictureLogsInAndTellsListener() throws Exception {
		// Quick register: the generated name is logged in and the server's stored password equals
		// the one shown in the field. The listener gets exactly one code, 0, and the public
		// Pictures directory holds exactly one file.
		NofLoginDialog dialog = openRegisterTab();
		String name = text(dialog, R.id.jyw_account_login_account);
		dialog.findViewById(R.id.jyw_account_login_reg).performClick();
		waitForGame("onLoginResult " + name);
		assertEquals(text(dialog, R.id.jyw_account_login_password), server.passwordOf(name));
		assertEquals("[0]", mRegisterResults.toString());
		assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
	}

	@Test
	public void takenNameToastsAndTellsListener() throws Exception {
		server.addAccount("taken01", "secret1", null);
		NofLoginDialog dialog = openRegisterTab();
		((EditText) dialog.findViewById(R.id.jyw_account_login_account)).setText("taken01");
		dialog.findViewById(R.id.jyw_account_login_reg).performClick();
		waitForToast(activity.getString(R.string.jyw_register_already_exist));
		// A taken name gives the listener -260 and leaves the existing account's password
		// untouched.
		assertEquals("[-260]", mRegisterResults.toString());
		assertEquals("secret1", server.passwordOf("taken01"));
	}

	@Test
	public void h5GameLogsTheLastAccountInWithoutDialog() throws Exception {
		// NOF_TYPE "1" is written into the app's meta-data before startGame, so the SDK sees it
		// when the game inits.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.putString("NOF_TYPE", "1");
		server.addAccount("older01", "pwolder01", null);
		server.addAccount("newer01", "pwnewer01", null);
		saveHistory("older01", "newer01");
		server.setNotice(null);
		startGame();
		// With history and no notice, the SDK logs newer01, the last saved, straight in;
		// getInstance stays null because the base class clears SDK statics before each test.
		waitForGame("onLoginResult newer01");
		assertNull(NofLoginDialog.getInstance());
	}

	@Test
	public void chooseLoginTypeInAGameThatNeverCalledNofLoginLogsIn() throws Exception {
		server.addAccount("player01", "secret1", null);
		server.setNotice(null);
		// A plain Activity replaces MainActivity, so nofLogin is never called and only
		// chooseLoginType can open the dialog.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		NofPlatform.getInstance().nofInitSDK(game, null, new NofConnectSDK.NofSDKCallBack() {
			@Override
			public void onInitResult(int code) {
			}

			@Override
			public void onLoginResult(NofUToken token) {
				// Logs in the "game" tag with the "onLoginResult name" form that gameLogCount
				// matches, so loginWithAccount's wait still works.
				android.util.Log.i("game", "onLoginResult " + token.getUsername());
			}

			@Override
			public void onLogoutResult(int code) {
			}

			@Override
			public void onPayResult(int code) {
			}

			@Override
			public void onExit(boolean result) {
			}
		});
		NofControlCenter.getInstance().chooseLoginType(game);
		// getLatestDialog is the chooser that chooseLoginType just showed; the remote button leads
		// to the account tab.
		ShadowDialog.getLatestDialog().findViewById(R.id.jyw_login_remote).performClick();
		NofLoginDialog login = waitForLoginDialog();
		assertEquals(View.VISIBLE, login.findViewById(R.id.jyw_linearlayout_alreadyaccount).getVisibility());
		loginWithAccount(login, "player01", "secret1");
	}

	@Test
	public void chooseLoginTypeAfterNofLoginOpensTheChosenTab() throws Exception {
		NofLoginDialog login = openLoginDialog();
		NofControlCenter.getInstance().chooseLoginType(activity);
		ShadowDialog.getLatestDialog().findViewById(R.id.jyw_login_remote).performClick();
		// Idling the main looper runs the work the chooser posted before visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isShowing());
		assertEquals(View.VISIBLE, login.findViewById(R.id.jyw_linearlayout_alreadyaccount).getVisibility());
		// History is saved before the second choice; the phone option still hides the account
		// layout and shows the code form on the same dialog.
		saveHistory("older01");
		NofControlCenter.getInstance().chooseLoginType(activity);
		ShadowDialog.getLatestDialog().findViewById(R.id.jyw_login_phone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, login.findViewById(R.id.jyw_linearlayout_alreadyaccount).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.jyw_linearlayout_sendmsg).getVisibility());
	}
}
