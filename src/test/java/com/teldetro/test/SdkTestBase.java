package com.teldetro.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import android.widget.EditText;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.mobile.nofsdk.R;
import com.teldetro.stub.NofStubChannel;
import com.teldetro.stub.NofStubServer;
import com.tencent.tmgp.qtdbqtdb.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * Runs the example game (MainActivity) against the server stand-in on the address the manifest gives.
 * The SDK keeps its state in statics, which live as long as Robolectric's class loader: each test
 * starts from cleared SDK statics.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected NofStubServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startServer() throws Exception {
		clearStatics(new File("target/classes/com/teldetro"), "com.teldetro");
		NofBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		// what GameApplication did before the statics were cleared
		Application app = RuntimeEnvironment.getApplication();
		NofSDK.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
		NofSDK.getInstance().onAppCreate(app);
		String url = metaData("NOF_SERVER_URL");
		server = NofStubServer.start(Uri.parse(url).getPort());
		server.reset();
		ShadowLog.clear();
	}

	@After
	public void stopActivities() throws InterruptedException {
		// what init's app info fetch holds back (the notice, then the login dialog) runs in this test
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("nof-appinfo".equals(t.getName())) {
				t.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private static String metaData(String key) throws PackageManager.NameNotFoundException {
		return RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
				RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
	}

	/** Starts the example game, which inits the SDK; returns once init has answered. */
	protected MainActivity startGame() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Names the stand-in channel plug-in in the developer settings, as a channel build does. */
	protected static void nameChannelPlugin() {
		NofSDK.getInstance().developInfo.setProperty("NOF_CHANNEL_PLUGIN", NofStubChannel.class.getName());
	}

	/** Starts the game with no notice and waits for the SDK's login dialog (no history: phone tab). */
	protected NofLoginDialog openLoginDialog() throws Exception {
		server.setNotice(null);
		startGame();
		return waitForLoginDialog();
	}

	protected static NofLoginDialog waitForLoginDialog() throws Exception {
		waitFor("login dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return NofLoginDialog.getInstance() != null && NofLoginDialog.getInstance().isShowing();
			}
		});
		return NofLoginDialog.getInstance();
	}

	protected void loginWithAccount(String name, String password) throws Exception {
		loginWithAccount(openLoginDialog(), name, password);
	}

	/** Logs in through the dialog's account tab and waits for the game's onLoginResult. */
	protected static void loginWithAccount(NofLoginDialog dialog, String name, String password) throws Exception {
		dialog.findViewById(R.id.jyw_alreadyaccount).performClick();
		((EditText) dialog.findViewById(R.id.jyw_account_login_account)).setText(name);
		((EditText) dialog.findViewById(R.id.jyw_account_login_password)).setText(password);
		dialog.findViewById(R.id.jyw_account_login_log).performClick();
		waitForGame("onLoginResult " + name);
	}

	/** Runs the main looper until cond holds (background threads answer meanwhile); fails after 10 s. */
	protected static void waitFor(String what, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Whether the example game logged this callback line, e.g. "onInitResult 1". */
	protected static boolean gameLogged(String line) {
		return gameLogCount(line) > 0;
	}

	protected static int gameLogCount(String line) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			if (item.msg.startsWith(line)) {
				count++;
			}
		}
		return count;
	}

	protected static void waitForGame(final String line) throws Exception {
		waitFor(line, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return gameLogged(line);
			}
		});
	}

	/** Waits until the latest toast shows this text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void clearStatics(File dir, String pkg) throws Exception {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (f.isDirectory()) {
				clearStatics(f, pkg + "." + name);
			} else if (name.endsWith(".class") && !name.startsWith("R$") && !name.equals("R.class")) {
				Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false,
						SdkTestBase.class.getClassLoader());
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
						field.setAccessible(true);
						field.set(null, field.getType() == boolean.class ? (Object) false
								: field.getType().isPrimitive() ? (Object) 0 : null);
					}
				}
			}
		}
	}
}
