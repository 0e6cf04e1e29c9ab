package com.lorratia.hire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The start command (see README): starts the server replacement, then does the host's part of a
 * launch: Robolectric creates LorratiaApplication from the manifest, launches StartActivity, lets
 * its timer and the main looper run, and prints the screen it reaches with the texts it shows.
 * Not a test: surefire runs it only when asked for with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		// Reading SERVER initialises TestHost, which starts the server before the app's first
		// request.
		System.out.println("server replacement at " + TestHost.SERVER.baseUrl());
		Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
		print(screen);
		ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
		Intent[] next = new Intent[1];
		// StartActivity opens its next screen from a timer. waitFor runs the main looper until
		// that start is recorded.
		TestHost.waitFor(() -> (next[0] = host.getNextStartedActivity()) != null);
		// Robolectric only records the start, so the next screen is built here from the recorded
		// intent.
		Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName())
				.asSubclass(Activity.class);
		print(Robolectric.buildActivity(type, next[0]).setup().get());
	}

	private static void print(Activity screen) {
		System.out.println("screen: " + screen.getClass().getName());
		texts(screen.getWindow().getDecorView());
	}

	private static void texts(View view) {
		// INVISIBLE and GONE subtrees are skipped, so only what a user would see is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i));
			}
		}
	}
}
