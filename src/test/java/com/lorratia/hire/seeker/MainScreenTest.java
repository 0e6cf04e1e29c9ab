/*
 * Starts MainFragmentActivtiy with the located position set through system properties. It then
 * checks the tabs, the city the screen settles on, the out-of-area dialog and the channel report
 * sent once a day. Dialogs are found among those Robolectric recorded as shown, and the 找工作 list
 * is read once it holds rows. Each test sets the properties it needs, and the After method clears
 * them.
 */
package com.lorratia.hire.seeker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.ui.LoginActivity;
import com.lorratia.hire.ui.MainFragmentActivtiy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The client main screen with its tabs, the located city and the daily channel report. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * The application context, whose preferences the screen reads and writes.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void backToTheDefaultFix() {
		// Clearing the properties returns later tests to the default location.
		System.clearProperty("location.city");
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	private static TabHost tabs(Activity main) {
		return (TabHost) main.findViewById(android.R.id.tabhost);
	}

	/** The labels of the tab indicators, in order. */
	private static List<String> tabLabels(View view) {
		List<String> out = new ArrayList<>();
		// A view with the tab label id adds its text; the search then goes down into the children
		// in order, which keeps the labels in tab order.
		if (view.getId() == R.id.main_tab_tV) {
			out.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.addAll(tabLabels(((ViewGroup) view).getChildAt(i)));
		}
		return out;
	}

	/** The out-of-area dialog (titled 提示) if the screen showed it. */
	private static AlertDialog outOfArea() {
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// The dialog is picked out by its title 提示 from among every dialog shown during the
			// test.
			if (shown instanceof AlertDialog && "提示".equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()))) {
				return (AlertDialog) shown;
			}
		}
		return null;
	}

	/** Shows a tab and returns the job list of the 找工作 tab once it holds rows. */
	private static ListView findJobList(Activity main) {
		// Tab 1 is 找工作.
		tabs(main).setCurrentTab(1);
		// Idling the main looper lets the tab switch attach its fragment before the list is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.listview);
		// More rows than the headers and footers means at least one job has loaded.
		TestHost.waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list;
	}

	@Test
	public void theClientScreenLocatesTheCityShowsItsJobsAndReportsTheChannelOnceADay() {
		// The located city is given as 上海市, and the checks below expect it to be stored as 上海.
		System.setProperty("location.city", "上海市");
		System.setProperty("location.latitude", "31.11");
		System.setProperty("location.longitude", "121.38");
		// Counting channel reports first lets the test see exactly one new one.
		int reports = TestHost.SERVER.records("channelLogs").size();

		Activity main = Robolectric.buildActivity(MainFragmentActivtiy.class).setup().get();

		assertEquals(Arrays.asList("附近", "找工作", "搜索", "消息"), tabLabels(tabs(main)));
		// msgView is a private field read by reflection, and its grandparent is the tab indicator
		// that holds the 消息 label.
		View badged = (View) ReflectionHelpers.<View>getField(main, "msgView").getParent().getParent();
		assertEquals("消息", ((TextView) badged.findViewById(R.id.main_tab_tV)).getText().toString());
		// A visitor (no saved address) takes the located city without the out-of-area dialog.
		TestHost.waitFor(() -> "上海".equals(LorratiaApplication.getInstance().cityName));
		assertNull(outOfArea());
		assertEquals("上海", app.getSharedPreferences("location", 0).getString("city", ""));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The report is marked by today's date, formatted yyyy-MM-dd, under submit_channel_date in
		// the "login" preferences.
		TestHost.waitFor(() -> today.equals(app.getSharedPreferences("login", 0).getString("submit_channel_date", "")));
		assertEquals(reports + 1, TestHost.SERVER.records("channelLogs").size());
		Map<String, Object> report = TestHost.SERVER.records("channelLogs").get(reports);
		assertEquals("local", report.get("channel"));
		assertEquals("1", report.get("deviceType"));

		// The 找工作 tab lists the located city's jobs.
		ListView jobs = findJobList(main);
		assertEquals("上海", ((TextView) main.findViewById(R.id.cityTv)).getText().toString());
		// Five jobs are listed for 上海.
		assertEquals(5, jobs.getCount() - jobs.getHeaderViewsCount() - jobs.getFooterViewsCount());

		// A second start on the same day reports nothing (its job list comes back after it would have).
		Activity again = Robolectric.buildActivity(MainFragmentActivtiy.class).setup().get();
		findJobList(again);
		// Waiting for the second start's job list gives its report time to be sent, so an
		// unchanged count means none was.
		assertEquals(reports + 1, TestHost.SERVER.records("channelLogs").size());

		// The message tab asks a visitor to log in.
		tabs(again).setCurrentTab(3);
		// The screen may start other activities first, so started intents are read until the
		// LoginActivity one.
		Intent login = shadowOf(again).getNextStartedActivity();
		while (login != null && !LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
			login = shadowOf(again).getNextStartedActivity();
		}
		// The login screen is told through its MainFragment extra that it was opened from the main
		// screen.
		assertTrue(login.getBooleanExtra("MainFragment", false));
	}

	@Test
	public void aMemberLocatedOutsideHangzhouIsOfferedHangzhou() {
		System.setProperty("location.city", "上海市");
		// A saved address of 杭州 marks a member, unlike the visitor in the test above.
		app.getSharedPreferences("login", 0).edit().putString("tmAddress", "杭州").commit();
		Robolectric.buildActivity(MainFragmentActivtiy.class).setup();
		TestHost.waitFor(() -> outOfArea() != null);

		// Accepting the dialog switches the city to 杭州.
		outOfArea().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the click's work finish before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("杭州", LorratiaApplication.getInstance().cityName);
	}
}
