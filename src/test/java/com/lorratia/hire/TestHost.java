package com.lorratia.hire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.HireServer;

/**
 * The tests' host: the server replacement on the port the build reserved (ServerUrl reads it from
 * the hire.server property), and a wait that lets the main looper run while replies come in.
 */
public final class TestHost {

	/**
	 * Started once, when the class initialises, and not stopped here.
	 */
	public static final HireServer SERVER = startServer();

	private TestHost() {
	}

	private static HireServer startServer() {
		try {
			// The port comes from the hire.port system property.
			return HireServer.start(Integer.getInteger("hire.port"));
		} catch (IOException e) {
			// Unchecked, since a static initialiser cannot throw checked exceptions. A failure
			// surfaces on first use of TestHost.
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds; fails after twenty seconds. */
	public static void waitFor(BooleanSupplier done) {
		// A 20000 ms wall-clock deadline.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// idle runs all due main-looper tasks. The sleep gives server and background threads
			// time to reply.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One last pass runs whatever the completing work posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Seeds the server directly (set-up only): a form POST to path, its JSON reply. */
	public static JSONObject call(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		// Reads key-value pairs; an odd last key is dropped. ("a", "1", "b") gives "a=1". Only
		// values are URL-encoded.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// "\A" makes the whole reply one token. An empty reply makes next() throw.
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/**
	 * Starts screens and closes them after the test: share listeners sit on one shared stand-in
	 * service, so a screen left open would answer another test's share.
	 */
	public static final class Screens extends ExternalResource {

		private final List<ActivityController<?>> started = new ArrayList<>();

		public <T extends Activity> T start(Class<T> type, Intent intent) {
			ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
			started.add(c);
			return c.get();
		}

		@Override
		protected void after() {
			for (ActivityController<?> c : started) {
				// Each started screen is driven through pause, stop and destroy so its listeners
				// go away before the next test.
				c.pause().stop().destroy();
			}
		}
	}
}
