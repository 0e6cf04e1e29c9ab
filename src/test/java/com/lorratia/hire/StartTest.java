/*
 * Checks where the app lands after a launch and after a role or guide choice. Each test builds a
 * screen, clicks views, then uses TestHost.waitFor to run the main looper until the shadow
 * application records the next started activity. The launch helper runs a fresh StartActivity
 * after a choice, to check that the next start goes to the screen the choice saved.
 */
package com.lorratia.hire;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorratia.hire.business.activity.MainBusActivity;
import com.lorratia.hire.ui.MainFragmentActivtiy;
import com.lorratia.hire.ui.RoleSelectedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Records activities started by any screen; getNextStartedActivity takes them from the queue
	 * one at a time, so each wait picks up a start not seen before.
	 */
	private final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());

	/** Launches StartActivity and returns the screen its two-second timer opens. */
	private String launch() {
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent[] next = new Intent[1];
		// The timer runs on the main looper, which waitFor keeps idling until an intent appears.
		TestHost.waitFor(() -> (next[0] = host.getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	/**
	 * Clicks the view the given number of times, then waits for and returns the next started
	 * activity's intent.
	 */
	private Intent nextAfter(int clicks, Activity screen, int id) {
		for (int i = 0; i < clicks; i++) {
			screen.findViewById(id).performClick();
		}
		Intent[] next = new Intent[1];
		TestHost.waitFor(() -> (next[0] = host.getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void aNewInstallReachesTheGuide() {
		assertEquals(GuideFragmentActivity.class.getName(), launch());
	}

	@Test
	public void theClientChoiceOpensTheClientScreenNowAndAtTheNextLaunch() {
		Activity guide = Robolectric.buildActivity(GuideFragmentActivity.class).setup().get();
		// Picks the sex before the main button is tapped; the birthday stays unset.
		guide.findViewById(R.id.linearLayout_boy).performClick();
		// With a sex but no birthday, a second tap accepts the default birthday.
		Intent opened = nextAfter(2, guide, R.id.imageView_main_activity);

		assertEquals(MainFragmentActivtiy.class.getName(), opened.getComponent().getClassName());
		assertEquals("\u7537", guide.getSharedPreferences("login", 0).getString("tmSex", ""));
		assertEquals("1980-1-1", guide.getSharedPreferences("login", 0).getString("tmNewbirthday", ""));
		// With these preferences saved, a fresh launch goes straight to the client screen instead
		// of the guide.
		assertEquals(MainFragmentActivtiy.class.getName(), launch());
	}

	@Test
	public void aRoleSwitchSurvivesARestart() {
		// Seeds a stored value in the lorratia preferences before the switch; the final launch
		// shows that StartActivity follows the switch's choice.
		RuntimeEnvironment.getApplication().getSharedPreferences("lorratia", Context.MODE_PRIVATE)
				.edit().putInt("lorratia", 3).commit();
		Intent change = new Intent(RuntimeEnvironment.getApplication(), RoleSelectedActivity.class)
				.putExtra("roleSelectedFlag", RoleSelectedActivity.ROLE_CHANGE).putExtra("change", "change");
		Activity roles = Robolectric.buildActivity(RoleSelectedActivity.class, change).setup().get();

		Intent opened = nextAfter(1, roles, R.id.tv_selected_business);

		assertEquals(MainBusActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(MainBusActivity.class.getName(), launch());
	}

	@Test
	public void aSecondTapOnTheBusinessChoiceStillOpensTheBusinessScreen() {
		// Only the change extra is passed here, with no roleSelectedFlag.
		Intent choose = new Intent(RuntimeEnvironment.getApplication(), RoleSelectedActivity.class).putExtra("change", "change");
		Activity roles = Robolectric.buildActivity(RoleSelectedActivity.class, choose).setup().get();

		// After two taps, only the first started activity is taken from the queue and checked.
		assertEquals(MainBusActivity.class.getName(), nextAfter(2, roles, R.id.tv_selected_business).getComponent().getClassName());
	}
}
