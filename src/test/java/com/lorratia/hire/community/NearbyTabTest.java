/*
 * Exercises the member-side 附近 and 消息 tabs by hosting each fragment in a bare FragmentActivity
 * started through the screens rule. Expected values come from replies fetched straight from the
 * test server with TestHost.call, so each assertion compares what a list shows with what the
 * server holds. login() writes the preferences a restart would find, and MemberLoginHelper
 * restores them from there. members() and names() turn the 临场 list and a getCommend reply into the
 * same list of names, so the two can be compared directly.
 */
package com.lorratia.hire.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.entity.MemberEntity;
import com.lorratia.hire.fragment.MessageFragment;
import com.lorratia.hire.fragment.NearClientFragment;
import com.lorratia.hire.manager.MemberLoginHelper;
import com.lorratia.hire.ui.LoginActivity;
import com.lorratia.hire.ui.MySubjectInfo;
import com.lorratia.hire.ui.PersonCenterActivity;
import com.lorratia.hire.ui.RecommendUserInfoActivity;

import io.rong.imkit.fragment.ConversationListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** The 附近 tab (topics and 临场 members, the sex filter) and the 消息 tab (chats and my topics). */
@RunWith(RobolectricTestRunner.class)
public class NearbyTabTest {

	/**
	 * Queues started activities and popup windows; the tests read the latest of each.
	 */
	private final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());

	@Rule
	public final TestHost.Screens screens = new TestHost.Screens();

	@Test
	public void theNearbyTabShowsTopicsThenMembersAndTheAvatarOpensMyCenter() throws Exception {
		FragmentActivity screen = host(new NearClientFragment());
		ListView topics = screen.findViewById(R.id.topic_listView);
		// Fetches the newest page of topics directly, to compare with what the list shows.
		JSONArray newest = TestHost.call("/hire/subject/subjectList", "page", "1").getJSONArray("list");
		TestHost.waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() > 0);

		assertEquals(newest.length(), topics.getAdapter().getCount());
		assertEquals(newest.getJSONObject(0).getString("content"), text(topics.getAdapter().getView(0, null, topics), R.id.textvalue));

		// near_client_right switches from topics to 临场 members; in that view the sex filter shows
		// and the add control is hidden.
		screen.findViewById(R.id.near_client_right).performClick();
		members(screen);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sex_layout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.add_layout).getVisibility());

		screen.findViewById(R.id.near_me_linearLayout).performClick();
		assertEquals(PersonCenterActivity.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSexFilterReloadsMembersAndIsRemembered() throws Exception {
		FragmentActivity screen = host(new NearClientFragment());
		screen.findViewById(R.id.near_client_right).performClick();
		members(screen);
		// The members expected for the female filter, fetched with sex 1 before the app asks.
		List<String> women = names(TestHost.call("/gongmaoapi/member/getCommend", "page", "1", "sex", "1"));
		// The request count before the filter changes, so the test can show the change sends
		// exactly one request.
		int asked = TestHost.SERVER.requests("/gongmaoapi/member/getCommend").size();

		screen.findViewById(R.id.sex_layout).performClick();
		ListView sexes = host.getLatestPopupWindow().getContentView().findViewById(R.id.sexLv);
		// Popup position 2 selects 女; the app sends it as sex 1, as the later assertion checks.
		sexes.performItemClick(sexes.getAdapter().getView(2, null, sexes), 2, 0);
		TestHost.waitFor(() -> women.equals(names(members(screen))));

		assertEquals(asked + 1, TestHost.SERVER.requests("/gongmaoapi/member/getCommend").size());
		assertEquals("1", last("/gongmaoapi/member/getCommend").get("sex"));
		assertEquals("女", ((TextView) screen.findViewById(R.id.sex)).getText().toString());
		// A new fragment instance shows 女 too, so the choice outlives the fragment.
		TextView again = host(new NearClientFragment()).findViewById(R.id.sex);
		assertEquals("女", again.getText().toString());

		// 全部 is sent as 2 and lists every member again.
		List<String> everyone = names(TestHost.call("/gongmaoapi/member/getCommend", "page", "1", "sex", "-1"));
		screen.findViewById(R.id.sex_layout).performClick();
		sexes = host.getLatestPopupWindow().getContentView().findViewById(R.id.sexLv);
		// Popup position 0 is 全部.
		sexes.performItemClick(sexes.getAdapter().getView(0, null, sexes), 0, 0);
		TestHost.waitFor(() -> everyone.equals(names(members(screen))));
		assertEquals("2", last("/gongmaoapi/member/getCommend").get("sex"));
	}

	@Test
	public void linChangListsTheMembersNearestFirstAndOpensOne() throws Exception {
		// Member 2 is logged in with the Hangzhou coordinates that the expected request below
		// repeats.
		login(2);
		FragmentActivity screen = host(new NearClientFragment());
		screen.findViewById(R.id.near_client_right).performClick();
		ListAdapter members = members(screen);

		// The request the app is expected to make, fetched directly so its names and first member
		// can be compared.
		JSONObject server = TestHost.call("/gongmaoapi/member/getCommend", "page", "1", "memberId", "2", "sex", "-1",
				"longitude", "120.1551", "latitude", "30.2741");
		assertEquals(names(server), names(members));
		// A throwaway ListView serves as parent, so the row is built without touching the screen's
		// list.
		View row = members.getView(0, null, new ListView(screen));
		row.findViewById(R.id.userLayout).performClick();
		Intent opened = host.getNextStartedActivity();
		assertEquals(RecommendUserInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(server.getJSONArray("desp").getJSONObject(0).getInt("tmId"),
				((MemberEntity) opened.getSerializableExtra("entity")).getTmId());
	}

	@Test
	public void theMessagesTabShowsTheChatListThenMyTopicsAfterALoginWhereTheOwnerDeletesOne() throws Exception {
		// Tops up member 4's topics: posting for n from the current total through 10 leaves at
		// least 11, e.g. a total of 7 gets 4 posts. With the topic added below, the total is at
		// least 12, more than one page of 10 even after a deletion.
		for (int n = TestHost.call("/hire/subject/getMySubjectList", "memberId", "4", "page", "1").getInt("total"); n <= 10; n++) {
			TestHost.call("/hire/subject/send", "memberId", "4", "content", "较早的话题 " + n, "type", "2", "bgUrl", "l_4.jpg");
		}
		// nanoTime makes the content unique, so it can be found among topics left from other runs.
		String mine = "我的话题 " + System.nanoTime();
		// The new topic's id, kept to check that the server deletes it.
		int id = TestHost.call("/hire/subject/send", "memberId", "4", "content", mine, "type", "2", "bgUrl", "l_4.jpg")
				.getJSONObject("subject").getInt("id");
		MessageFragment messages = new MessageFragment();
		FragmentActivity screen = host(messages);
		// The 消息 tab starts on the chat list, which is a Rong ConversationListFragment inside it.
		assertTrue(messages.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ConversationListFragment));

		// The grid is found before the login, and the test then waits for that same grid to fill
		// once the member has logged in.
		screen.findViewById(R.id.near_client_right).performClick();
		AdapterView<?> grid = screen.findViewById(R.id.mysubject_gridView);
		// The grid then matches member 4's own list, the member this phone number logs in as.
		LoginActivity login = screens.start(LoginActivity.class, new Intent().putExtra("MainFragment", true));
		((EditText) login.findViewById(R.id.phoneEdt)).setText("13800000004");
		((EditText) login.findViewById(R.id.pwdEdt)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		TestHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		JSONObject first = TestHost.call("/hire/subject/getMySubjectList", "memberId", "4", "page", "1");
		int total = first.getInt("total");
		assertEquals(first.getJSONArray("list").length(), grid.getAdapter().getCount());
		// Newest first: the topic just posted heads the grid.
		assertEquals(mine, text(grid.getAdapter().getView(0, null, grid), R.id.textvalue));
		ScrollView scroll = screen.findViewById(R.id.scrollView);
		// Scrolls to the bottom, the content's height minus the visible height, and an ACTION_UP
		// then triggers loading the next page.
		scroll.scrollTo(0, screen.findViewById(R.id.linearLayout).getHeight() - scroll.getHeight());
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Both pages have arrived once the grid holds the server's total.
		TestHost.waitFor(() -> grid.getAdapter().getCount() == total);

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent opened = host.getNextStartedActivity();
		assertEquals(MySubjectInfo.class.getName(), opened.getComponent().getClassName());
		MySubjectInfo info = screens.start(MySubjectInfo.class, opened);
		assertEquals(mine, text(info.getWindow().getDecorView(), R.id.textView_info));
		info.findViewById(R.id.imageView_more).performClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The second menu item is 删除; clicking it opens a confirm dialog, and its OK button
		// deletes the topic.
		assertEquals("删除", menu.getItems()[1].toString());
		menu.clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ok).performClick();
		TestHost.waitFor(info::isFinishing);

		// The server no longer has the topic.
		assertNull(TestHost.SERVER.subject(id));
		String next = first.getJSONArray("list").getJSONObject(1).getString("content");
		// The grid reloads to one page of 10, headed by what was second before the deletion.
		TestHost.waitFor(() -> grid.getAdapter().getCount() == 10 && next.equals(text(grid.getAdapter().getView(0, null, grid), R.id.textvalue)));
	}

	// ---- helpers ----

	/**
	 * Logs the member in as a restart finds it (the prefs the app's login writes, restored by
	 * MemberLoginHelper), with a profile picture (the app asks for one before it shows another
	 * member), in Hangzhou.
	 */
	private static void login(int tmId) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("login", 0).edit().putBoolean("loginFlag", true).putInt("tmId", tmId)
				.putString("tmName", (String) TestHost.SERVER.member(tmId).get("tmName")).putString("tmPic", "avatar.jpg")
				.commit();
		// Called only after the commit, so the restore reads the values just written.
		MemberLoginHelper.getInstance(app);
		// The same coordinates the 临场 test passes in its expected request.
		app.getSharedPreferences("location", 0).edit().putString("longitude", "120.1551").putString("latitude", "30.2741").commit();
	}

	/** A plain support activity hosting the fragment, resumed. */
	private FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = screens.start(FragmentActivity.class, null);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the add at once, so the fragment's views exist before the screen is returned.
		activity.getSupportFragmentManager().executePendingTransactions();
		TestHost.waitFor(() -> true);
		return activity;
	}

	/** The 临场 list's own adapter once a page of members has arrived. */
	private static ListAdapter members(FragmentActivity screen) {
		ListView list = screen.findViewById(R.id.userListView);
		// Waits for at least one row in the wrapped adapter; the header and footer of the outer
		// adapter do not count.
		TestHost.waitFor(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The names the rows show. */
	private static List<String> names(ListAdapter rows) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row is built with a fresh parent from the application context, so names can be
			// read from any adapter without a screen.
			out.add(text(rows.getView(i, null, new ListView(RuntimeEnvironment.getApplication())), R.id.nameText));
		}
		return out;
	}

	/** The names of the members in a getCommend reply. */
	private static List<String> names(JSONObject reply) throws Exception {
		List<String> out = new ArrayList<>();
		JSONArray desp = reply.getJSONArray("desp");
		for (int i = 0; i < desp.length(); i++) {
			out.add(desp.getJSONObject(i).getString("tmName"));
		}
		return out;
	}

	private static Map<String, String> last(String path) {
		List<Map<String, String>> all = TestHost.SERVER.requests(path);
		return all.get(all.size() - 1);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

}
