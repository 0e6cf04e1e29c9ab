/*
 * Drives the employer settings screen against the shared test server and checks the intent each
 * button starts and what logging out clears. Each test first runs freshProcess, which resets the
 * login, core-data and candidate singletons and drops the handlers the two screens register. This
 * keeps one test's state out of the next. openSettings logs in from saved preferences through the
 * main screen, then builds the settings activity from the intent the Me tab started. next() reads
 * started activities in order from the shadow application.
 */
package com.lorratia.hire.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.business.activity.MainBusActivity;
import com.lorratia.hire.business.activity.OursBusActivity;
import com.lorratia.hire.business.activity.SettingBusActivity;
import com.lorratia.hire.business.manager.CoreDateManager;
import com.lorratia.hire.business.manager.LoginHelper;
import com.lorratia.hire.business.manager.ResumeCandidateManager;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.ui.RoleSelectedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The employer's settings, opened from the Me tab: service chat, about, switching role, logging out. */
@RunWith(RobolectricTestRunner.class)
public class CompanySettingsTest {

	/**
	 * Queues the activities and broadcasts the app starts; next() and the logout test read them
	 * from here.
	 */
	private final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
	/**
	 * The same "login" preferences file the app reads when it starts; openSettings writes the
	 * saved account into it, and the logout test checks that it was blanked.
	 */
	private final SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);

	/** A new process: the employer-side singletons start empty and logged out; the server is up. */
	@Before
	public void freshProcess() {
		// Touches the server first so it is running before any screen sends a request.
		TestHost.SERVER.port();
		LoginHelper.getInstance().setLogout();
		CoreDateManager.getInstance().clear(null);
		// Reset first, then station 8 is chosen again, so every test starts on the same station.
		CoreDateManager.getInstance().setChooseStation("8");
		ResumeCandidateManager.getInstance().clear();
		// Handlers are keyed by screen name; removing them stops a screen from an earlier test
		// receiving this test's messages.
		for (String screen : new String[] {"MainBusActivity", "SettingBusActivity"}) {
			MessageCenter.getInstance().removeHandler(screen);
		}
	}

	/** Logs hengda in from its saved login, then taps the Me tab's settings button; returns the settings screen. */
	private SettingBusActivity openSettings() {
		// commit rather than apply, so the account is stored before MainBusActivity reads it
		// during setup.
		login.edit().putString("gmBusUserName", "hengda").putString("gmBusPwd", "hd123456").commit();
		MainBusActivity main = Robolectric.buildActivity(MainBusActivity.class).setup().get();
		// Login finishes asynchronously; tapping the Me tab before this could find the employer
		// still logged out.
		TestHost.waitFor(() -> LoginHelper.getInstance().isHasLogin());
		main.findViewById(R.id.btn_business_main_me).performClick();
		main.findViewById(R.id.btn_b_me_setting).performClick();
		// The started intent is checked and then reused to build the screen, so the settings
		// activity gets exactly the extras the Me tab sent.
		Intent settings = next();
		assertEquals(SettingBusActivity.class.getName(), settings.getComponent().getClassName());
		return Robolectric.buildActivity(SettingBusActivity.class, settings).setup().get();
	}

	private Intent next() {
		// The condition is true at once, so the call is here for what waitFor does before it
		// checks, not to wait on any state.
		TestHost.waitFor(() -> true);
		return host.getNextStartedActivity();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsOpenTheServiceChatTheAboutPageAndTheRoleChoice() {
		SettingBusActivity settings = openSettings();
		assertEquals("当前身份：企业版", text(settings, R.id.text_b_setting_selected_mothed));

		settings.findViewById(R.id.btn_b_setting_server).performClick();
		Intent chat = next();
		// A Rong IM conversation intent; the service chat is a CUSTOMER_SERVICE conversation with
		// a fixed target id rather than a member.
		assertEquals("io.rong.intent.action.CONVERSATION", chat.getAction());
		assertEquals("CUSTOMER_SERVICE", chat.getStringExtra("conversationType"));
		assertEquals("KEFU_SERVICE", chat.getStringExtra("targetId"));
		assertEquals("在线客服", chat.getStringExtra("title"));

		settings.findViewById(R.id.btn_b_setting_ours).performClick();
		Intent ours = next();
		assertEquals(OursBusActivity.class.getName(), ours.getComponent().getClassName());
		// Opening the about page also finishes the settings screen.
		assertTrue(settings.isFinishing());
		Activity about = Robolectric.buildActivity(OursBusActivity.class, ours).setup().get();
		assertEquals("版本 1.0", text(about, R.id.text_version));

		// The first settings screen has finished, so a new one is built, this time without the Me
		// tab's intent.
		SettingBusActivity again = Robolectric.buildActivity(SettingBusActivity.class).setup().get();
		// The static instance still refers to the main screen built in openSettings; it is kept so
		// the test can check that switching role finishes it too.
		MainBusActivity main = MainBusActivity.instance;
		again.findViewById(R.id.btn_b_setting_mothed).performClick();
		Intent roles = next();
		assertEquals(RoleSelectedActivity.class.getName(), roles.getComponent().getClassName());
		// Default 0 lets the assertion tell a missing extra from the value 1.
		assertEquals(1, roles.getIntExtra("roleSelectedFlag", 0));
		assertEquals("change", roles.getStringExtra("change"));
		assertTrue(again.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void loggingOutForgetsTheCompanyAndRestartsTheMainScreen() {
		SettingBusActivity settings = openSettings();
		MainBusActivity main = MainBusActivity.instance;

		settings.findViewById(R.id.btn_b_logout).performClick();

		assertFalse(LoginHelper.getInstance().isHasLogin());
		assertEquals(null, CoreDateManager.getInstance().getUnitId());
		// Default "x" tells a removed key from one set to the empty string; logout leaves both
		// keys present but blank.
		assertEquals("", login.getString("gmBusUserName", "x"));
		assertEquals("", login.getString("gmBusPwd", "x"));
		// Default -1 likewise shows the key was written as 0, not merely absent.
		assertEquals(0, login.getInt("gmUserMethod", -1));
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
		// The main screen is finished and then started afresh.
		assertEquals(MainBusActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(host.getBroadcastIntents().stream().anyMatch(i -> "com.lorratia.business.out.login.refresh".equals(i.getAction())));
	}
}
