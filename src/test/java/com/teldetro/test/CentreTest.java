/*
 * Tests NofControlCenterActivity, which the SDK starts from the game's activity, covering password
 * reset by phone code, phone registration, password change, screen orientation, log upload on
 * resume and leaving through the title bar or the back key. The second half covers the float
 * button over the game (shrinking, dragging, snapping to an edge and its menu) and the person
 * centre opened from that menu. openCentre takes the Intent the SDK queued on the game activity
 * and builds the centre from it, keeping the controller in `centre` so that tests can drive its
 * lifecycle. type, click, touch and inWindows are small view helpers shared by the tests.
 */
package com.teldetro.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.activity.NofControlCenterActivity;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.mobile.nofsdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/** The control centre's views, orientation, log upload and leaving; the float and the person centre. */
public class CentreTest extends SdkTestBase {
	/**
	 * Replaced on each openCentre call; a test that opens the centre several times destroys the
	 * previous one first.
	 */
	private ActivityController<NofControlCenterActivity> centre;

	/** Starts the control centre that the SDK asked the game's activity to start; returns its window. */
	private Window openCentre() {
		// getNextStartedActivity removes the queued Intent, so each SDK start can be opened once;
		// if nothing was started, the intent is null and the next line throws.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NofControlCenterActivity.class.getName(), intent.getComponent().getClassName());
		// setup() takes the centre through create, start and resume, so its first view is already
		// in the window.
		centre = Robolectric.buildActivity(NofControlCenterActivity.class, intent).setup();
		return centre.get().getWindow();
	}

	private static void type(Window w, int id, String text) {
		((EditText) w.findViewById(id)).setText(text);
	}

	private static void click(Window w, int id) {
		w.findViewById(id).performClick();
	}

	@Test
	public void forgetPasswordResetsThroughBoundPhoneAndNewPasswordLogsIn() throws Exception {
		server.addAccount("player01", "secret1", "13800138000");
		Window d = openLoginDialog().getWindow();
		click(d, R.id.jyw_login_forget_password);
		Window w = openCentre();
		type(w, R.id.jyw_forgetpwd_account_edit, "player01");
		type(w, R.id.jyw_forgetpwd_phone_edit, "13800138000");
		click(w, R.id.jyw_forgetpwd_phone_btn);
		waitForToast("验证码已发送");
		// Prefixing "x" makes the code wrong on purpose: the server must refuse it with -12 before
		// the real code is accepted.
		type(w, R.id.jyw_forgetpwd_code_edit, "x" + server.lastCode("13800138000"));
		type(w, R.id.jyw_set_password_new, "newpass1");
		click(w, R.id.jyw_forgetpwd_code_btn);
		waitForToast("验证码错误（-12）");
		type(w, R.id.jyw_forgetpwd_code_edit, server.lastCode("13800138000"));
		click(w, R.id.jyw_forgetpwd_code_btn);
		waitForToast("密码修改成功");
		// After the reset, the centre finishes but the login dialog window `d` is still open, so
		// the new password is tried there.
		assertTrue(centre.get().isFinishing());
		click(d, R.id.jyw_alreadyaccount);
		type(d, R.id.jyw_account_login_account, "player01");
		type(d, R.id.jyw_account_login_password, "newpass1");
		click(d, R.id.jyw_account_login_log);
		waitForGame("onLoginResult player01");
	}

	@Test
	public void registerByPhoneRefusesEmptyFieldsThenLogsTheNewAccountIn() throws Exception {
		openLoginDialog();
		// registerbyphone only asks the game activity to start the centre, so openCentre is needed
		// to get its window.
		NofControlCenter.getInstance().registerbyphone(activity);
		Window w = openCentre();
		// Each missing field is refused in order (phone, then code, then password); only then does
		// the account log in, under the phone number as its name.
		click(w, R.id.jyw_btn_getverificationcode);
		waitForToast("请输入手机号码");
		type(w, R.id.jyw_phonenum_input, "13900139000");
		click(w, R.id.jyw_btn_getverificationcode);
		waitForToast("验证码已发送");
		click(w, R.id.jyw_register_button);
		waitForToast("请输入验证码");
		type(w, R.id.jyw_verificationcode_input, server.lastCode("13900139000"));
		click(w, R.id.jyw_register_button);
		waitForToast("请输入密码");
		type(w, R.id.jyw_account_register_password, "phonepw1");
		click(w, R.id.jyw_register_button);
		waitForGame("onLoginResult 13900139000");
		assertTrue(centre.get().isFinishing());
	}

	@Test
	public void changePasswordChecksTheOldOneAndTheNewOneLogsIn() throws Exception {
		server.addAccount("player01", "secret1", null);
		loginWithAccount("player01", "secret1");
		final List<Integer> codes = new ArrayList<Integer>();
		NofCallBackListener.OnCallbackListener listener = new NofCallBackListener.OnCallbackListener() {
			public void callback(int code) {
				codes.add(code);
			}
		};
		// Calls run one after the other, each waiting for its callback, so the list reads -1 for
		// the wrong old password and then 1 for the change.
		NofControlCenter.getInstance().changePassword(activity, "player01", "wrong12", "newpass1", listener);
		waitFor("wrong old password", () -> codes.size() == 1);
		NofControlCenter.getInstance().changePassword(activity, "player01", "secret1", "newpass1", listener);
		waitFor("changed", () -> codes.size() == 2);
		assertEquals("[-1, 1]", codes.toString());
		ShadowLog.clear();
		NofControlCenter.getInstance().autoLogin(activity, "player01", "newpass1", true);
		waitForGame("onLoginResult player01");
	}

	@Test
	public void centreOpensInTheOrientationTheGameSet() throws Exception {
		startGame();
		waitForGame("onInitResult 1");
		// Orientation values 0, 1 and 2 must open the centre in portrait, landscape and sensor
		// respectively; the centre is destroyed each round before the next openCentre.
		int[] expected = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				ActivityInfo.SCREEN_ORIENTATION_SENSOR};
		for (int i = 0; i < 3; i++) {
			NofPlatform.getInstance().nofSetScreenOrientation(i);
			NofControlCenter.getInstance().enterForgetPwdCenter(activity);
			openCentre();
			assertEquals(expected[i], centre.get().getRequestedOrientation());
			centre.pause().stop().destroy();
		}
	}

	@Test
	public void eachResumeOfTheCentreUploadsTheSdkLogAndLinesLoggedMeanwhileFollow() throws Exception {
		startGame();
		waitForGame("onInitResult 1");
		NofControlCenter.getInstance().enterForgetPwdCenter(activity);
		openCentre();
		// Opening the centre is the first resume and so the first upload; it must already hold the
		// line logged when the centre chose its view.
		waitFor("first upload", () -> server.logs().size() == 1);
		assertTrue(server.logs().get(0).contains("toShowView category:-1 view:604"));
		centre.pause().resume();
		waitFor("second upload", () -> server.logs().size() == 2);
		// The writer logs 500 lines about 1 ms apart (parkNanos 1000000) while the main thread
		// keeps pausing and resuming the centre, which forces an upload on each resume.
		Thread writer = new Thread(() -> {
			for (int i = 0; i < 500; i++) {
				Log.i("writer", i + ";");
				LockSupport.parkNanos(1000000);
			}
		});
		writer.start();
		while (writer.isAlive()) {
			centre.pause().resume();
		}
		// One more resume after the writer ends sends any lines logged after the last upload.
		centre.pause().resume();
		waitFor("every line logged during the uploads", () -> {
			String sent = String.join("", server.logs());
			for (int i = 0; i < 500; i++) {
				if (!sent.contains("I/writer: " + i + ";")) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void leavingTheCentreTellsTheGamesListenerOnce() throws Exception {
		startGame();
		waitForGame("onInitResult 1");
		final List<String> exits = new ArrayList<String>();
		// The title-bar click and the destroy both end the centre, yet the listener must count
		// only one exit.
		NofPlatform.getInstance().nofSetOnExitPlatform(new NofCallBackListener.OnExitPlatformListener() {
			@Override
			public void onExitPlatform() {
				exits.add("exit");
			}
		});
		NofControlCenter.getInstance().enterForgetPwdCenter(activity);
		click(openCentre(), R.id.jyw_title_bar_button_left);
		centre.pause().stop().destroy();
		assertEquals(1, exits.size());
	}

	@Test
	public void backGoesBackOneViewAndLeavesAfterTheLast() throws Exception {
		startGame();
		waitForGame("onInitResult 1");
		NofControlCenter.getInstance().enterForgetPwdCenter(activity);
		Window w = openCentre();
		// Passing the centre itself as the context pushes the phone registration view into the
		// same window; back returns to the password reset view, and the title-bar button on that
		// last view finishes the centre.
		NofControlCenter.getInstance().registerbyphone(centre.get());
		assertNotNull(w.findViewById(R.id.jyw_phonenum_input));
		centre.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(w.findViewById(R.id.jyw_forgetpwd_account_edit));
		click(w, R.id.jyw_title_bar_button_left);
		assertTrue(centre.get().isFinishing());
	}


	private static View floatButton() {
		return NofFloatView.getInstance().getContentView().findViewById(R.id.img_floatwindows);
	}

	private static int floatX() {
		// The float's position is the x of its root view's window layout params: 0 at the left
		// edge.
		return ((WindowManager.LayoutParams) floatButton().getRootView().getLayoutParams()).x;
	}

	private static int background() {
		// The drawable's resource id separates the full button (jyw_toolbar_normalbtn) from the
		// shrunk left-edge one.
		return shadowOf(floatButton().getBackground()).getCreatedFromResId();
	}

	/** Touches the float at x and lets go at toX (down 0, move 2, up 1): a tap when toX is x, else a drag. */
	private static void touch(float x, float toX) {
		// All events share one timestamp and y = 100; idling the main looper after each event lets
		// posted handlers run before the next. For example, touch(10, 10) sends only down and up
		// at 10, while touch(10, width - 100) also sends a move, and the up lands at width - 100.
		long t = SystemClock.uptimeMillis();
		for (int action : x == toX ? new int[] {0, 1} : new int[] {0, 2, 1}) {
			floatButton().dispatchTouchEvent(MotionEvent.obtain(t, t, action, action == 0 ? x : toX, 100, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The view with this id in a window over the game (the float's menu), or null. */
	private View inWindows(int id) {
		// Walks every root view that the emulated window manager holds; once the menu closes, none
		// has the id and null is returned.
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (root.findViewById(id) != null) {
				return root.findViewById(id);
			}
		}
		return null;
	}

	/** Logs in and opens the float menu's entry: the person centre's home page. */
	private Window openHomePage() throws Exception {
		server.addAccount("player01", "secret1", null);
		loginWithAccount("player01", "secret1");
		floatButton().performClick();
		// The left-side home button is used because the float sits at the left edge right after a
		// login.
		inWindows(R.id.jyw_rbtn_float_homepage_left).performClick();
		return openCentre();
	}

	@Test
	public void floatShrinksGrowsSnapsOpensMenuAndFollowsPauseResume() throws Exception {
		server.addAccount("player01", "secret1", null);
		loginWithAccount("player01", "secret1");
		// Trace: the float starts at x 0 and shrinks only after more than 2 s, a tap restores the
		// full button, a drag to width - 100 snaps to width minus the float's width, taps open and
		// then close the right-side menu, and a drag from 300 to 20 snaps back to 0.
		assertEquals(0, floatX());
		long start = System.currentTimeMillis();
		waitFor("small float", () -> background() == R.drawable.jyw_toolbar_normalbtn_left);
		assertTrue(System.currentTimeMillis() - start > 2000);
		touch(10, 10);
		assertEquals(R.drawable.jyw_toolbar_normalbtn, background());
		int width = (int) NofUtils.getScreenWidth(activity);
		touch(10, width - 100);
		assertEquals(width - NofFloatView.getInstance().getContentView().getWidth(), floatX());
		touch(10, 10);
		assertTrue(inWindows(R.id.jyw_rbtn_float_homepage_right).isShown());
		touch(10, 10);
		assertNull(inWindows(R.id.jyw_rbtn_float_homepage_right));
		touch(300, 20);
		assertEquals(0, floatX());
		// Pausing the game hides the float and resuming shows it again.
		controller.pause();
		waitFor("hidden", () -> !floatButton().isShown());
		controller.resume();
		waitFor("shown", () -> floatButton().isShown());
	}

	@Test
	public void floatRestartsOnTheLeftAndALoginOverALoginShowsTheNewFloat() throws Exception {
		server.addAccount("player01", "secret1", null);
		loginWithAccount("player01", "secret1");
		int width = (int) NofUtils.getScreenWidth(activity);
		// After moving the float to the right edge, a logout and a new login must bring it back
		// small at x 0.
		touch(10, width - 100);
		assertEquals(width - NofFloatView.getInstance().getContentView().getWidth(), floatX());
		NofPlatform.getInstance().nofLogout(activity);
		waitForGame("onLogoutResult 8");
		NofControlCenter.getInstance().autoLogin(activity, "player01", "secret1", true);
		// The log is not cleared here, so the second login is the second onLoginResult line, and
		// the third is the third.
		waitFor("second login", () -> gameLogCount("onLoginResult player01") == 2);
		waitFor("small float", () -> background() == R.drawable.jyw_toolbar_normalbtn_left);
		assertEquals(0, floatX());
		NofControlCenter.getInstance().autoLogin(activity, "player01", "secret1", true);
		waitFor("third login", () -> gameLogCount("onLoginResult player01") == 3);
		// A login over an active login shows the full button again, and it then shrinks again.
		assertEquals(R.drawable.jyw_toolbar_normalbtn, background());
		waitFor("small float", () -> background() == R.drawable.jyw_toolbar_normalbtn_left);
	}

	@Test
	public void personCentreShowsAccountAndBindsPhone() throws Exception {
		Window w = openHomePage();
		// The person centre shows the logged-in account and "未绑定" until a phone is bound.
		assertEquals("账号：player01", ((TextView) w.findViewById(R.id.jyw_current_account)).getText().toString());
		TextView status = (TextView) w.findViewById(R.id.jyw_personal_center_changebindphone_status);
		assertEquals("未绑定", status.getText().toString());
		click(w, R.id.jyw_personal_center_changebindphone_layout);
		click(w, R.id.jyw_bindingphone_phone_Btn);
		waitForToast("请输入手机号码");
		type(w, R.id.jyw_bindingphone_phone_edit, "13700137000");
		click(w, R.id.jyw_bindingphone_phone_Btn);
		waitForToast("验证码已发送");
		click(w, R.id.jyw_bindingphone_code_btn);
		waitForToast("请输入验证码");
		type(w, R.id.jyw_bindingphone_code_edit, server.lastCode("13700137000"));
		click(w, R.id.jyw_bindingphone_code_btn);
		waitForToast("绑定成功");
		assertEquals("13700137000", server.phoneOf("player01"));
		// After binding, the status view already on screen is updated in place and the server
		// holds the phone.
		assertEquals("已绑定", status.getText().toString());
		assertTrue(status.isShown());
	}

	@Test
	public void personCentreLogoutEndsSessionAndReachesTheGame() throws Exception {
		Window w = openHomePage();
		String session = NofBaseInfo.gSessionObj.getSessionid();
		// Logout from the person centre must kill the server session, finish the centre, hide the
		// float and clear the token's success flag.
		click(w, R.id.jyw_logout_account);
		waitForGame("onLogoutResult 8");
		assertFalse(server.isSessionLive(session));
		assertTrue(centre.get().isFinishing());
		assertFalse(NofFloatView.getInstance().isShowing());
		assertFalse(NofSDK.getInstance().getUToken().isSuc());
	}
}
