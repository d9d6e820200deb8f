package com.tencent.tmgp.qtdbqtdb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teldetro.test.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the example game under Robolectric against the server stand-in and prints what its screen
 * shows: the SDK's login dialog; channelRoute prints the game's log on the channel route. Not part of
 * the test suite; run it with the README's commands.
 */
public class ExampleRun extends SdkTestBase {

	@Test
	public void run() throws Exception {
		View screen = openLoginDialog().getWindow().getDecorView();
		System.out.println("== The example game's screen: the SDK's login dialog ==");
		print(screen);
	}

	/** The channel route: the stand-in server's login flag "0" and the stand-in channel plug-in named. */
	@Test
	public void channelRoute() throws Exception {
		server.setLoginFlag("0");
		nameChannelPlugin();
		startGame();
		waitForGame("onLoginResult");
		System.out.println("== The example game on the channel route: its log ==");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			System.out.println(item.msg);
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println("[" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
		} else if (view instanceof TextView) {
			System.out.println((view.isClickable() ? "(" + ((TextView) view).getText() + ")" : ((TextView) view).getText()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view.isClickable()) {
			System.out.println("(图标)");
		}
	}
}
