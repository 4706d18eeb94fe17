/*
 * Base for Robolectric tests that run the app against a local StubServer on port 8084, a new one
 * started before and stopped after every test. Before the server starts, AQuery's static image
 * queue is cleared and the default uncaught-exception handler is removed. The helpers poll the
 * main looper until a condition holds and take the next activity an activity started. They also
 * post raw forms to api.php to sign in, store a token where the app reads it, and read the latest
 * toast.
 */
package com.elledor.wmt_education;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Starts the stub server on the port that server_address names, fresh for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Subclasses stop and restart the server mid-test by assigning this field, so stopServer
	 * always stops whichever instance is current.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// AQuery keeps image loads of an earlier test queued by url in a static map; a load whose
		// answer that test never delivered would hold back every later load of the same url.
		java.lang.reflect.Field queued = com.androidquery.callback.BitmapAjaxCallback.class.getDeclaredField("queueMap");
		queued.setAccessible(true);
		((java.util.Map<?, ?>) queued.get(null)).clear();
		// The app ends the process on any uncaught exception; a test reports it instead.
		Thread.setDefaultUncaughtExceptionHandler(null);
		server = StubServer.start(8084);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (AQuery answers arrive on it). */
	protected static void waitFor(BooleanSupplier condition) {
		// At most 200 rounds of one looper idle plus a 25 ms sleep, so about five seconds. The
		// sleep gives the server thread and AQuery's background threads time to answer before the
		// assertion below fails.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("condition not reached", condition.getAsBoolean());
	}

	/** Waits for the activity to start another and returns that intent. */
	protected static Intent nextStarted(Activity activity) {
		// peek leaves the intent queued so it can be polled; get then removes it, so a second call
		// waits for a later start.
		waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	/** Posts a form to the stub server as a client would and returns its whole answer. */
	protected static org.json.JSONObject api(String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"http://127.0.0.1:8084/api.php").openConnection();
		// Writing a body makes this a POST, and the reply must be a single JSON object or parsing
		// throws.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Signs in at the stub server as a client would, returning the token it issues. */
	protected static String signIn(String mobile, String password) throws Exception {
		// The values are joined into the form without URL-encoding, so they must contain no & or =
		// characters.
		return api("a=login&mobile=" + mobile + "&password=" + password).getJSONObject("data").getString("token");
	}

	/** Stores a signed-in user's token where the app keeps it. */
	protected static void storeToken(String token) {
		// commit writes synchronously, so the token is in place before the next activity reads it.
		org.robolectric.RuntimeEnvironment.getApplication()
				.getSharedPreferences("setting", 0).edit().putString("token", token).commit();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
