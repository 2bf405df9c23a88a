/*
 * Base for app tests under Robolectric. Before each test it starts a fresh StandInServer on its
 * default port and marks the network connected; after each test it finishes every tracked activity
 * and stops both servers. Helpers start activities, wait on the main looper for background
 * answers, follow the activities the app starts, type into and tap views, and read toasts and
 * dialogs. They also log in either through LoginA or directly over HTTP.
 */
package com.dalribex.ekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dalribex.ekey.global.ActivityManager;
import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.util.CodeUtil;
import com.dalribex.ekey.member.LoginA;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/** The host's part: a fresh stand-in server on conf.info's port, a connected Wi-Fi network. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StandInServer server;
	protected Application app;
	/**
	 * Set only by replyToAll, and null otherwise.
	 */
	protected HttpServer fixed;

	@Before
	public void host() throws Exception {
		server = new StandInServer(StandInServer.DEFAULT_PORT);
		server.start();
		app = RuntimeEnvironment.getApplication();
		setNetwork(true);
	}

	@After
	public void closeActivities() {
		// Finishes and drops every activity ActivityManager tracks, so none leaks into the next
		// test. The server is stopped so the next test can bind the same port.
		ActivityManager.AppExit(app);
		server.stop();
		if (fixed != null) {
			fixed.stop(0);
		}
	}

	/** Points the app at a server that gives every request this reply, as a faulty server would. */
	protected void replyToAll(String reply) throws Exception {
		// Port 0 takes any free port on the loopback address; the port is read back below to build
		// the URL.
		fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets status 200 and the same body, whatever the request.
		fixed.createContext("/", ex -> {
			byte[] body = reply.getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		fixed.start();
		// Overwrites the global base URL, so every later request in this test goes to this server
		// instead of StandInServer.
		Constant.INTER = "http://127.0.0.1:" + fixed.getAddress().getPort() + "/";
	}

	/** Wi-Fi connected, or neither Wi-Fi nor the mobile network. */
	protected void setNetwork(boolean connected) {
		// Both network types get the same state, so the app sees either Wi-Fi up or no network at
		// all.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
					connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
		}
	}

	/** Installs the package with a made-up signing certificate: the maker's key is not here. */
	protected PackageInfo installMadeUpCertificate() throws Exception {
		// The package is installed again with the signature set, and the changed PackageInfo is
		// returned for the test to inspect.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		info.signatures = new Signature[] { new Signature("3082010a0282010100c0ffee") };
		shadowOf(app.getPackageManager()).installPackage(info);
		return info;
	}

	/** Runs the main looper until the condition holds, letting Volley's threads answer. */
	protected static void waitFor(BooleanSupplier condition) {
		// Polls for up to 15 seconds. Each round idles the main looper so posted callbacks, such
		// as Volley deliveries, run, and then checks the condition. The check comes before the
		// deadline assertion, so a success in the last round still passes.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// Sleeping between rounds gives background threads time to finish their network
				// work.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setClass replaces any component already in the intent, and setup takes the activity
		// through create, start and resume.
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for the app to start an activity and checks which. */
	protected Intent started(Class<? extends Activity> cls) {
		// A one-element array, because the lambda may only capture effectively final locals but
		// must hand back the intent.
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** Waits for the app to start an activity, checks which, and starts it as Android would. */
	protected <T extends Activity> T follow(Class<T> cls) {
		// Starts the activity with the app's own intent, so any extras it put there reach the new
		// screen.
		return start(cls, started(cls));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void tap(Activity activity, int id) {
		// performClick returns true only when a click listener ran, so a view with no listener
		// fails the test.
		assertTrue(activity.findViewById(id).performClick());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** Logs in through LoginA and returns the key screen's intent the app then starts. */
	protected Intent login(String mobile, String password) {
		// Clearing earlier recorded starts keeps one of them from being taken as the result of
		// this login.
		shadowOf(app).clearNextStartedActivities();
		LoginA login = start(LoginA.class);
		type(login, R.id.login_username, mobile);
		type(login, R.id.login_psw, password);
		tap(login, R.id.login_btn);
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		// Checks that LoginA closes itself after a successful login; the returned intent is not
		// started here.
		assertTrue(login.isFinishing());
		return started[0];
	}

	/** A login from another device: the app's session becomes an older one. */
	protected static void loginElsewhere(String mobile, String password) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(Constant.INTER + "User/login").openConnection();
		conn.setDoOutput(true);
		// Values are Base64-encoded as the app does for encrypt=1, then URL-encoded because Base64
		// can contain plus, slash and equals signs.
		String body = "encrypt=1&username=" + URLEncoder.encode(CodeUtil.Encode(mobile), "UTF-8")
				+ "&password=" + URLEncoder.encode(CodeUtil.Encode(password), "UTF-8");
		conn.getOutputStream().write(body.getBytes("UTF-8"));
		// A reply containing session_id shows that the server accepted this login.
		assertTrue(new String(conn.getInputStream().readAllBytes(), "UTF-8").contains("session_id"));
	}
}
