/*
 * Checks paying through the SDK's own control-centre route, through the channel 56 dialog, and on
 * the web recharge page. Robolectric only records the intents the SDK starts, so loginAndPay and
 * the channel test take the recorded intent and build that activity themselves. waitForPoll moves
 * the main looper's clock 2 s per round so the SDK's delayed order polls run, while the test
 * server's markPaid decides what those polls find. openPage builds the web page directly with its
 * two extras. Pay codes seen in the "game" log are 10 for paid, 11 for failed and 33 for cancel.
 */
package com.teldetro.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.activity.NofControlCenterActivity;
import com.teldetro.gamesdk.activity.NofWebReActivity;
import com.teldetro.mobile.nofsdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/** Pay on the own route and on channel 56, and the web recharge page. */
public class PayTest extends SdkTestBase {

	@Test
	public void ownRoutePayOpensPayPageAndReportsPaidOrder() throws Exception {
		Activity centre = loginAndPay();
		String order = server.orderIds().get(0);
		assertEquals("6 元", ((TextView) centre.findViewById(R.id.jyw_pay_money)).getText().toString());
		centre.findViewById(R.id.jyw_alipayButton).performClick();
		Intent page = waitForStart(NofWebReActivity.class);
		assertEquals("alipay", page.getStringExtra("bg"));
		assertTrue(page.getStringExtra("pay_url").contains("order=" + order));
		server.markPaid(order, true);
		waitForPoll("onPayResult 10");
		assertTrue(centre.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("statistics").stream()
				.anyMatch(l -> l.msg.startsWith("purchase gem60") && l.msg.endsWith("alipay 6 suc=true")));
	}

	@Test
	public void priceOverLimitAndSecondOrderWhileOrderingAreRefused() throws Exception {
		server.addAccount("player01", "secret1", null);
		loginWithAccount("player01", "secret1");
		// The 6 call comes while the 10001 call is still fetching its order, so it is refused with
		// the duplicate-order toast. The over-limit toast is the latest one, only one order
		// reaches the server, and no activity is started.
		NofPlatform.getInstance().nofPay(activity, params(10001));
		NofPlatform.getInstance().nofPay(activity, params(6));
		waitForToast("充值金额过大，请重新选择");
		assertTrue(ShadowToast.showedToast("订单获取中，请勿重复下单"));
		assertEquals(1, server.orderIds().size());
		// getNextStartedActivity returning null means neither nofPay call started an activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void failedOrderReportsFailAndLaterBackNoCancel() throws Exception {
		Activity centre = loginAndPay();
		centre.findViewById(R.id.jyw_weChatButton).performClick();
		assertEquals("weixin", waitForStart(NofWebReActivity.class).getStringExtra("bg"));
		// An unpaid result makes the poll report 11 and finish the centre; a later back press must
		// not add a 33 cancel.
		server.markPaid(server.orderIds().get(0), false);
		waitForPoll("onPayResult 11");
		assertTrue(centre.isFinishing());
		centre.onBackPressed();
		assertFalse(gameLogged("onPayResult 33"));
	}

	@Test
	public void backInPayViewReportsCancel() throws Exception {
		Activity centre = loginAndPay();
		// A back key sent straight to onKeyDown while the pay view shows reports cancel 33 and
		// finishes the centre.
		centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForGame("onPayResult 33");
		assertTrue(centre.isFinishing());
	}

	@Test
	public void resultWithNoExtrasShowsCancel() throws Exception {
		Activity centre = loginAndPay();
		// onActivityResult is protected, so it is called by reflection; RESULT_OK with an
		// extras-less Intent still ends in the cancel message dialog.
		ReflectionHelpers.callInstanceMethod(centre, "onActivityResult", ClassParameter.from(int.class, 1),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent()));
		assertEquals("支付取消", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void channel56PaysThroughDialogAndCloseCancels() throws Exception {
		// NOF_CHANNELID 56 is put in meta-data before login, which sends nofPay through the tagged
		// DialogFragment instead of the control centre.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.putInt("NOF_CHANNELID", 56);
		server.addAccount("player01", "secret1", null);
		loginWithAccount("player01", "secret1");
		DialogFragment dialog = payDialog();
		assertEquals("60钻石", ((TextView) dialog.getView().findViewById(R.id.tanwan_tv_game_name)).getText().toString());
		// The alipay row is chosen before the pay button, which is why the page opens with bg
		// "alipay".
		dialog.getView().findViewById(R.id.tanwan_ll_zfbpay).performClick();
		dialog.getView().findViewById(R.id.tanwan_bt_pay_paybutton).performClick();
		assertEquals("alipay", waitForStart(NofWebReActivity.class).getStringExtra("bg"));
		server.markPaid(server.orderIds().get(0), true);
		waitForPoll("onPayResult 10");
		// After a paid result the dialog is removed from its FragmentManager.
		assertFalse(dialog.isAdded());

		// A second pay dialog is closed with its close icon, which reports cancel 33.
		payDialog().getView().findViewById(R.id.tanwan_iv_close_dia).performClick();
		waitForGame("onPayResult 33");
	}

	@Test
	public void webPageLoadsWithBackgroundAndHandsAppLinksOver() throws Exception {
		// The page loads pay_url as given and takes its background from bg. An alipays: link is
		// claimed by the WebViewClient, returning true, and handed to an ACTION_VIEW intent, after
		// which the page finishes.
		Activity page = openPage("alipay");
		WebView web = (WebView) page.findViewById(R.id.nof_web_recharge);
		assertEquals("http://127.0.0.1/paypage", shadowOf(web).getLastLoadedUrl());
		assertEquals(R.drawable.nof_alipay_port, shadowOf(web.getBackground()).getCreatedFromResId());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/pay"));
		Intent app = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals("alipays://platformapi/pay", app.getDataString());
		assertTrue(page.isFinishing());

		page = openPage("weixin");
		web = (WebView) page.findViewById(R.id.nof_web_recharge);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay");
		assertEquals("weixin://wap/pay", shadowOf(page).getNextStartedActivity().getDataString());
		assertTrue(page.isFinishing());

		page = openPage("upmp");
		// With bg "upmp" only the back press is checked; it finishes the page.
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	/**
	 * Price is the amount the centre shows, so 6 reads "6 元"; buy count is fixed at 1.
	 */
	private static NofPayParams params(int price) {
		NofPayParams p = new NofPayParams();
		p.setProductId("gem60");
		p.setProductName("60钻石");
		p.setBuyNum(1);
		p.setPrice(price);
		return p;
	}

	/** Logs in, pays 6 on the own route and opens the control centre the SDK asked for. */
	private Activity loginAndPay() throws Exception {
		server.addAccount("player01", "secret1", null);
		loginWithAccount("player01", "secret1");
		NofPlatform.getInstance().nofPay(activity, params(6));
		// The recorded intent carries the SDK's extras, so the built centre shows this order's
		// amount and buttons.
		return Robolectric.buildActivity(NofControlCenterActivity.class,
				waitForStart(NofControlCenterActivity.class)).setup().get();
	}

	private DialogFragment payDialog() throws Exception {
		NofPlatform.getInstance().nofPay(activity, params(6));
		// A one-element array lets the lambda store the fragment it finds, since captured locals
		// must be effectively final.
		final DialogFragment[] dialog = new DialogFragment[1];
		waitFor("pay dialog", () -> (dialog[0] = (DialogFragment) activity.getFragmentManager()
				.findFragmentByTag("twPayYybDialog")) != null && dialog[0].isAdded());
		return dialog[0];
	}

	private static Activity openPage(String bg) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NofWebReActivity.class)
				.putExtra("pay_url", "http://127.0.0.1/paypage").putExtra("bg", bg);
		return Robolectric.buildActivity(NofWebReActivity.class, intent).setup().get();
	}

	/** Waits until some activity starts one of this class. */
	private Intent waitForStart(final Class<?> c) throws Exception {
		final Intent[] started = new Intent[1];
		// Each round pops one recorded intent; intents of other classes are dropped, so one
		// started earlier than the wait is lost.
		waitFor("start of " + c.getSimpleName(), () -> {
			Intent i = shadowOf(activity).getNextStartedActivity();
			if (i != null && c.getName().equals(i.getComponent().getClassName())) {
				started[0] = i;
			}
			return started[0] != null;
		});
		return started[0];
	}

	/** Lets the pay's 2 s order polls run until the game logs line. */
	private void waitForPoll(final String line) throws Exception {
		waitFor(line, () -> {
			// idleFor advances the looper clock by 2 s each round, the poll interval, so one
			// pending poll can run before the log is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			return gameLogged(line);
		});
	}
}
