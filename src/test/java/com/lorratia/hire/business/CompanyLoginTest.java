/*
 * Checks the employer side: logging in by hand on LoginBusActivity, logging in at start from
 * credentials saved in the "login" preferences, and the reference data that login loads into
 * CoreDateManager. Before each test, freshProcess() resets LoginHelper, CoreDateManager,
 * ResumeCandidateManager and MessageCenter, so no test depends on what an earlier one left there.
 * The tests build screens, follow the Intents those screens start through the application shadow,
 * and wait for server answers. They then compare the screens, the saved preferences and the last
 * request the test server recorded for a path.
 */
package com.lorratia.hire.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.business.activity.LoginBusActivity;
import com.lorratia.hire.business.activity.MainBusActivity;
import com.lorratia.hire.business.activity.ModifyPersonalDropDownBusActivity;
import com.lorratia.hire.business.manager.CoreDateManager;
import com.lorratia.hire.business.manager.LoginHelper;
import com.lorratia.hire.business.manager.ResumeCandidateManager;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.business.view.itemview.CheckItemView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Company login (by hand, and from the saved login) and the reference data it loads. */
@RunWith(RobolectricTestRunner.class)
public class CompanyLoginTest {

	/**
	 * Application shadow, used to take the Intents that screens start.
	 */
	private final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
	/**
	 * The preferences the company login writes. Tests read from it, and the saved-login test seeds
	 * it.
	 */
	private final SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);

	/** A new process: the employer-side singletons start empty and logged out; the server is up. */
	@Before
	public void freshProcess() {
		TestHost.SERVER.port();
		LoginHelper.getInstance().setLogout();
		// clear(null) empties the core data. Station 8 is then chosen, which the saved-login test
		// expects to head the resume page.
		CoreDateManager.getInstance().clear(null);
		CoreDateManager.getInstance().setChooseStation("8");
		ResumeCandidateManager.getInstance().clear();
		// Handlers are removed by screen name, so none left by an earlier test's screens stays
		// registered in MessageCenter.
		for (String screen : new String[] {"MainBusActivity", "LoginBusActivity", "ModifyPersonalDropDownBusActivity"}) {
			MessageCenter.getInstance().removeHandler(screen);
		}
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The number of resumes the screen's list shows. */
	private static int resumes(Activity screen) {
		ListView list = screen.findViewById(R.id.list_business_resume);
		// The list has header views, so its adapter is a HeaderViewListAdapter. Counting the
		// wrapped adapter leaves the headers out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static Map<String, String> last(String path) {
		List<Map<String, String>> all = TestHost.SERVER.requests(path);
		// The most recent request to the path, as a parameter map. It fails with an index error if
		// no request was recorded.
		return all.get(all.size() - 1);
	}

	@Test
	public void aCompanyLogsInByHandAndIsRemembered() {
		// The controller is kept so the visitor screen can be paused when the login screen comes
		// up.
		ActivityController<MainBusActivity> visitor = Robolectric.buildActivity(MainBusActivity.class).setup();
		MainBusActivity main = visitor.get();
		// With no login, the main screen toasts at start and still lists 10 resumes.
		assertEquals("您需要企业账号才能登陆 !", ShadowToast.getTextOfLatestToast());
		TestHost.waitFor(() -> resumes(main) == 10);
		// The candidate tab needs a login.
		main.findViewById(R.id.btn_business_see_candidate).performClick();
		// The started Intent is taken from the application shadow, and its class must be the login
		// screen.
		Intent toLogin = host.getNextStartedActivity();
		assertEquals(LoginBusActivity.class.getName(), toLogin.getComponent().getClassName());

		visitor.pause();
		LoginBusActivity screen = Robolectric.buildActivity(LoginBusActivity.class, toLogin).setup().get();
		type(screen, R.id.edit_bus_login_username, "hengda");
		type(screen, R.id.edit_bus_login_pwd, "hd123456");
		screen.findViewById(R.id.btn_bus_login).performClick();
		TestHost.waitFor(screen::isFinishing);

		// The login request carried the typed user name. The helper, core data and preferences
		// must then all reflect unit id 1.
		assertEquals("hengda", last("/gongmaoapi/company/login").get("userName"));
		assertTrue(LoginHelper.getInstance().isHasLogin());
		assertEquals("1", CoreDateManager.getInstance().getUnitId());
		assertEquals("hengda", login.getString("gmBusUserName", ""));
		assertEquals("hd123456", login.getString("gmBusPwd", ""));
		assertEquals(2, login.getInt("gmUserMethod", 0));
		assertEquals("1", login.getString("gmUserUnitid", ""));
		// A successful login finishes the visitor's main screen and starts a new one.
		assertTrue(main.isFinishing());
		Intent toMain = host.getNextStartedActivity();
		assertEquals(MainBusActivity.class.getName(), toMain.getComponent().getClassName());
		// The new main screen lists the company's resumes, not the visitor's.
		MainBusActivity company = Robolectric.buildActivity(MainBusActivity.class, toMain).setup().get();
		TestHost.waitFor(() -> resumes(company) > 0);
		// The company's main screen requests refereeList with its own unit id.
		assertEquals("1", last("/gongmaoapi/company/refereeList").get("unitId"));

		// The next start fills the user name in.
		LoginBusActivity again = Robolectric.buildActivity(LoginBusActivity.class).setup().get();
		assertEquals("hengda", text(again, R.id.edit_bus_login_username));
	}

	@Test
	public void theSavedLoginLogsInAtStartAndTheStationsSizesAndProfileAreShown() {
		// commit() writes synchronously, so the main screen finds the credentials when it is
		// built.
		login.edit().putString("gmBusUserName", "hengda").putString("gmBusPwd", "hd123456").commit();
		MainBusActivity main = Robolectric.buildActivity(MainBusActivity.class).setup().get();
		// The profile name and the size list are awaited separately before anything on screen is
		// checked.
		TestHost.waitFor(() -> "恒达机械".equals(CoreDateManager.getInstance().getLoginInfo().getSimName()));
		TestHost.waitFor(() -> CoreDateManager.getInstance().getCompanySizeList().size() == 5);

		// Hot stations: the default station 8 heads the resume page.
		assertEquals(8, CoreDateManager.getInstance().getStationList().size());
		assertEquals("操作工", text(main, R.id.text_business_position_name));
		assertEquals("为您推荐的操作工人才", text(main, R.id.text_business_position_describe));

		// The profile heads the Me tab and fills its personal page; the size shows by name.
		main.findViewById(R.id.btn_business_main_me).performClick();
		TestHost.waitFor(() -> "恒达机械".equals(text(main, R.id.text_b_me_simname)));
		main.findViewById(R.id.btn_b_me_personal).performClick();
		assertEquals("恒达机械", text(main, R.id.text_b_personal_name));
		assertEquals("杭州恒达机械制造有限公司", text(main, R.id.text_b_personal_company_name));
		assertEquals("hr@hengda.example", text(main, R.id.text_b_personal_mail));
		assertEquals("http://www.hengda.example", text(main, R.id.text_b_personal_url));
		assertEquals("杭州市萧山区经济技术开发区建设一路88号", text(main, R.id.text_b_personal_addr));
		assertEquals("100-499人", text(main, R.id.text_b_personal_scope));

		// Company sizes: the size editor offers all five, the company's own checked.
		main.findViewById(R.id.btn_b_personal_scope).performClick();
		Intent sizes = host.getNextStartedActivity();
		assertEquals(ModifyPersonalDropDownBusActivity.class.getName(), sizes.getComponent().getClassName());
		Activity editor = Robolectric.buildActivity(ModifyPersonalDropDownBusActivity.class, sizes).setup().get();
		ViewGroup pool = editor.findViewById(R.id.layout_checkItem);
		// One CheckItemView per company size. Index 2 is expected to be the company's own size,
		// shown checked.
		assertEquals(5, pool.getChildCount());
		assertTrue(((CheckItemView) pool.getChildAt(2)).isChecked());
		assertEquals("100-499人", ((CheckItemView) pool.getChildAt(2)).getName());
	}

	@Test
	public void aWrongPasswordKeepsTheCompanyLoggedOut() {
		LoginBusActivity screen = Robolectric.buildActivity(LoginBusActivity.class).setup().get();
		type(screen, R.id.edit_bus_login_username, "hengda");
		type(screen, R.id.edit_bus_login_pwd, "wrong99");
		screen.findViewById(R.id.btn_bus_login).performClick();
		// Taken right after the click, while the login request is still under way and the loading
		// dialog is open.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The failure (message 4) closes the loading dialog.
		TestHost.waitFor(() -> !loading.isShowing());

		// The server received the attempt with the wrong password.
		assertEquals("wrong99", last("/gongmaoapi/company/login").get("password"));
		assertFalse(LoginHelper.getInstance().isHasLogin());
		assertFalse(screen.isFinishing());
		// Nothing is saved and no screen is started, so the user stays on the login screen.
		assertEquals("", login.getString("gmBusUserName", ""));
		assertEquals(null, host.getNextStartedActivity());
	}
}
