/*
 * Tests logging in with a phone number and SMS code, and one-tap login by sending an SMS.
 * Robolectric reports a ready SIM, so openLoginDialog shows the one-tap entry, and openCodeForm
 * marks the SIM absent first to get the code form. The one-tap path asks for SEND_SMS and sends a
 * text to the jyw_net_num number. The test server's deliverSms then answers as if that text came
 * from a given phone. The SDK's session lives in the static NofBaseInfo.gSessionObj, which stays
 * null when a login is refused.
 */
package com.teldetro.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.mobile.nofsdk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.concurrent.atomic.AtomicInteger;

/** Phone code login and one-tap SMS login. */
public class PhoneLoginTest extends SdkTestBase {
	/**
	 * Eleven digits; the ten-digit number in shortNumberAndLoginBeforeCodeAreRefused is this minus
	 * its last digit.
	 */
	private static final String PHONE = "13800138000";
	/**
	 * Both granted to the app and passed back to onRequestPermissionsResult, so the two always
	 * name the same permission.
	 */
	private static final String[] SMS = {Manifest.permission.SEND_SMS};

	/** Without a ready SIM the dialog opens on the code form (Robolectric's SIM is ready). */
	private NofLoginDialog openCodeForm() throws Exception {
		// The SIM state is set before openLoginDialog, because the dialog picks its form when it
		// opens.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		return openLoginDialog();
	}

	private static void type(NofLoginDialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void codeLoginLogsThePhonesAccountIn() throws Exception {
		server.addAccount("player01", "secret1", PHONE);
		NofLoginDialog dialog = openCodeForm();
		type(dialog, R.id.jyw_phonenum_input, PHONE);
		Button getCode = (Button) dialog.findViewById(R.id.jyw_btn_getverificationcode);
		getCode.performClick();
		// Requesting a code disables the button and starts a countdown whose text ends in "秒"; the
		// code is read from the server only after that.
		waitFor("countdown", () -> !getCode.isEnabled() && getCode.getText().toString().endsWith("秒"));
		type(dialog, R.id.jyw_verificationcode_input, server.lastCode(PHONE));
		dialog.findViewById(R.id.jyw_account_login_log).performClick();
		waitForGame("onLoginResult player01");
		// Login is checked on the server side (live session) as well as in history, the account
		// name, the float view and the closed dialog.
		assertTrue(server.isSessionLive(NofBaseInfo.gSessionObj.getSessionid()));
		assertEquals("player01", LoginInfoUtils.getLoginInfoFormSDCard().get(0).getU());
		assertEquals("player01", NofPlatform.getInstance().nofGetAccountName(activity));
		assertTrue(NofFloatView.getInstance().isShowing());
		assertFalse(dialog.isShowing());
		// Starts at 0, so waitFor treats any callback code as an answer; the test expects 1 for
		// the password change.
		final AtomicInteger code = new AtomicInteger();
		NofControlCenter.getInstance().changePassword(activity, "player01", "secret1", "newpass1",
				new NofCallBackListener.OnCallbackListener() {
					@Override
					public void callback(int c) {
						code.set(c);
					}
				});
		waitFor("change password", () -> code.get() != 0);
		assertEquals(1, code.get());
	}

	@Test
	public void shortNumberAndLoginBeforeCodeAreRefused() throws Exception {
		NofLoginDialog dialog = openCodeForm();
		type(dialog, R.id.jyw_phonenum_input, "1380013800");
		dialog.findViewById(R.id.jyw_btn_getverificationcode).performClick();
		waitForToast("手机号格式不正确");
		// The short number is refused in the dialog, so the server never issues a code for it.
		assertNull(server.lastCode("1380013800"));
		dialog.findViewById(R.id.jyw_account_login_log).performClick();
		waitForToast(activity.getString(R.string.jyw_noverificationcode));
		assertNull(NofBaseInfo.gSessionObj);
	}

	@Test
	public void oneTapAsksPermissionSendsSmsAndLogsNewPhoneIn() throws Exception {
		// Clears the SDK log text up to its current length, so the later contains check only sees
		// this test's lines.
		Log.clearLogText(Log.getLogText().length());
		NofLoginDialog dialog = openLoginDialog();
		dialog.findViewById(R.id.jyw_img_entermoment).performClick();
		assertEquals(SMS[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SMS);
		// The SDK sends only after this permission result, so request code 10000 must match the
		// one it asked with.
		activity.onRequestPermissionsResult(10000, SMS, new int[] {PackageManager.PERMISSION_GRANTED});
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(activity.getString(R.string.jyw_net_num), sms.getDestinationAddress());
		// The server receives the sent text as if from PHONE and creates and logs in an account
		// named after the number.
		server.deliverSms(PHONE, sms.getText());
		waitForGame("onLoginResult " + PHONE);
		assertTrue(Log.getLogText().contains("register type=phone suc=true"));
	}

	@Test
	public void refusedSmsLoginClosesTheProgress() throws Exception {
		NofLoginDialog dialog = openLoginDialog();
		// With the permission already granted, the click sends at once and shows a progress
		// dialog.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SMS);
		dialog.findViewById(R.id.jyw_img_entermoment).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// A sender with the "+86" prefix is refused with a format toast, closing the progress
		// dialog and leaving no session.
		server.deliverSms("+86" + PHONE, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		waitForToast("手机号码格式不正确");
		assertFalse(progress.isShowing());
		assertTrue(dialog.isShowing());
		assertNull(NofBaseInfo.gSessionObj);
	}

	@Test
	public void deniedPermissionOrNoSmsOpensTheCodeForm() throws Exception {
		NofLoginDialog dialog = openLoginDialog();
		View codeForm = dialog.findViewById(R.id.jyw_linearlayout_sendmsg);
		dialog.findViewById(R.id.jyw_img_entermoment).performClick();
		// A denied permission falls back to the code form right away.
		activity.onRequestPermissionsResult(10000, SMS, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(View.VISIBLE, codeForm.getVisibility());

		dialog.findViewById(R.id.jyw_phonelogin).performClick();
		assertEquals(View.GONE, codeForm.getVisibility());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SMS);
		// Going back with jyw_phonelogin and granting the permission makes the second click send
		// the SMS, which nobody answers.
		dialog.findViewById(R.id.jyw_img_entermoment).performClick();
		// five polls 2 s apart, none answered
		long end = System.currentTimeMillis() + 7000;
		// Waits 7 s of real time, past the five polls, idling the main looper every 20 ms so their
		// results are handled.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// When no poll is answered, the permission toast shows and the code form opens without a
		// session.
		waitForToast(activity.getString(R.string.jyw_permission_opensure));
		assertEquals(View.VISIBLE, codeForm.getVisibility());
		assertNull(NofBaseInfo.gSessionObj);
	}
}
