/*
 * Drives the employer's See tab against the shared test server and compares the rows shown with
 * the requests the server recorded. freshProcess resets the singletons before each test, and
 * startAs logs a company in from saved preferences. rows() then waits until the XListView's inner
 * adapter holds an exact count, because pages arrive asynchronously. Server state is read and
 * seeded directly through TestHost.SERVER and plain HTTP, so a test can tell what the app changed.
 * For example, candidates(2) is read before and after a tap on add.
 */
package com.lorratia.hire.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.business.activity.LoginBusActivity;
import com.lorratia.hire.business.activity.MainBusActivity;
import com.lorratia.hire.business.manager.CoreDateManager;
import com.lorratia.hire.business.manager.LoginHelper;
import com.lorratia.hire.business.manager.ResumeCandidateManager;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.business.model.CandidateModel;
import com.lorratia.hire.business.model.ResumeModel;
import com.lorratia.hire.entity.MemberEntity;
import com.lorratia.hire.ui.RecommendUserInfoActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The See tab: recommended resumes by station, adding a candidate, candidates, a candidate's profile and chat. */
@RunWith(RobolectricTestRunner.class)
public class ResumeBoardTest {

	/**
	 * Path of the recommended-resume request; last(REFEREES) returns the query the list sent most
	 * recently.
	 */
	private static final String REFEREES = "/gongmaoapi/company/refereeList";

	private final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());

	/** A new process: the employer-side singletons start empty and logged out; the server is up. */
	@Before
	public void freshProcess() {
		TestHost.SERVER.port();
		LoginHelper.getInstance().setLogout();
		CoreDateManager.getInstance().clear(null);
		CoreDateManager.getInstance().setChooseStation("8");
		ResumeCandidateManager.getInstance().clear();
		// Handlers are keyed by screen name; removing them keeps a screen from an earlier test
		// from receiving this test's messages.
		for (String screen : new String[] {"MainBusActivity", "LoginBusActivity"}) {
			MessageCenter.getInstance().removeHandler(screen);
		}
	}

	/** Starts the employer's main screen with a saved login (the name and password it logs in with) and waits for it. */
	private static MainBusActivity startAs(String user, String password) {
		// commit rather than apply, so the account is stored before MainBusActivity reads it
		// during setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("gmBusUserName", user)
				.putString("gmBusPwd", password).commit();
		MainBusActivity main = Robolectric.buildActivity(MainBusActivity.class).setup().get();
		TestHost.waitFor(() -> LoginHelper.getInstance().isHasLogin());
		return main;
	}

	/** The rows of an XListView (its own adapter, without header and footer) once it holds count rows. */
	private static ListAdapter rows(Activity main, int listId, int count) {
		// The list wraps its own adapter with a header and footer, so the count is taken from the
		// wrapped adapter; a full page reads as 10. Waiting for an exact count also lets a caller
		// wait for a list to shrink, as from 10 to 9.
		TestHost.waitFor(() -> {
			ListView list = main.findViewById(listId);
			return list != null && list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == count;
		});
		// Read again after the wait, since the adapter may have been replaced while it was
		// filling.
		return ((HeaderViewListAdapter) ((ListView) main.findViewById(listId)).getAdapter()).getWrappedAdapter();
	}

	private static View row(Activity main, int listId, ListAdapter rows, int position) {
		// Builds a fresh row view with no view to reuse, so clicks on it go through the adapter's
		// own listeners for that position.
		return rows.getView(position, null, (ViewGroup) main.findViewById(listId));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Map<String, String> last(String path) {
		List<Map<String, String>> all = TestHost.SERVER.requests(path);
		// Throws when the path was never requested, so a missing request fails the test instead of
		// returning null.
		return all.get(all.size() - 1);
	}

	/** A pull on the list past its header's height, as the finger does. */
	private static void pullDown(ListView list) {
		// One gesture: down at y=10, a move to y=400 after 10 ms, then up. The 390-pixel drag is
		// taken to pass the header's height and trigger a refresh.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Seeds the server directly (set-up only): the company already follows the member. */
	private static void candidate(int unitId, int memberId) throws Exception {
		// Form-encoded, e.g. "unitId=1&memberId=3" for candidate(1, 3).
		String body = "unitId=" + unitId + "&memberId=" + memberId;
		HttpURLConnection c = (HttpURLConnection) new URL(TestHost.SERVER.baseUrl() + "/gongmaoapi/company/addCandidate").openConnection();
		// setDoOutput makes the connection a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		// Reading the response is what sends the request and waits for the server to finish it;
		// the stream is closed at once.
		c.getInputStream().close();
	}

	/** The position of the member's row in the candidate list, or -1. */
	private static int at(ListAdapter candidates, String memberId) {
		// A linear scan by member id, since the candidate list's order is the server's and not
		// fixed by the test.
		for (int i = 0; i < candidates.getCount(); i++) {
			if (memberId.equals(((CandidateModel.CandidateBean) candidates.getItem(i)).getMemberId())) {
				return i;
			}
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	private static List<Integer> candidates(int unitId) {
		// The company record stores candidate ids as Integer, so callers compare with
		// Integer.valueOf(member) or an autoboxed int.
		return (List<Integer>) TestHost.SERVER.company(unitId).get("candidates");
	}

	@Test
	public void theResumesOfTheStationArePagedLoadMoreAndRefresh() {
		MainBusActivity main = startAs("pujiang", "pj123456");
		ListAdapter rows = rows(main, R.id.list_business_resume, 10);
		Map<String, String> asked = last(REFEREES);
		// For pujiang, the first request carries the chosen station 8, the company's city 杭州, its
		// unit 7 and page 1.
		assertEquals("8", asked.get("jobId"));
		assertEquals("杭州", asked.get("cityName"));
		assertEquals("7", asked.get("unitId"));
		assertEquals("1", asked.get("page"));
		ResumeModel.ResumeBean first = (ResumeModel.ResumeBean) rows.getItem(0);
		View shown = row(main, R.id.list_business_resume, rows, 0);
		assertEquals(first.getName(), text(shown, R.id.text_business_resumeitem_name));
		assertEquals("杭州", text(shown, R.id.text_business_resumeitem_city));
		assertEquals("操作工", text(shown, R.id.text_business_resumeitem_position));
		// The distance text is only checked for its unit, since its number depends on the server's
		// data.
		assertTrue(text(shown, R.id.text_business_resumeitem_distince).endsWith("km"));

		// The footer loads page 2 and appends it.
		ListView list = main.findViewById(R.id.list_business_resume);
		// The footer is the last view of the outer adapter; its first child takes the click that
		// loads the next page.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
		TestHost.waitFor(() -> rows.getCount() > 10);
		assertEquals("2", last(REFEREES).get("page"));
		// The first row is unchanged, so page 2 was appended rather than replacing page 1.
		assertEquals(first.getMemberId(), ((ResumeModel.ResumeBean) rows.getItem(0)).getMemberId());

		// Pulling down starts again from page 1.
		pullDown(list);
		// A refresh brings the list back to exactly one page of 10.
		rows(main, R.id.list_business_resume, 10);
		assertEquals("1", last(REFEREES).get("page"));
	}

	@Test
	public void pickingAnotherStationReloadsItsResumes() {
		MainBusActivity main = startAs("pujiang", "pj123456");
		rows(main, R.id.list_business_resume, 10);

		main.findViewById(R.id.btn_business_position_selected).performClick();
		ListView stations = host.getLatestPopupWindow().getContentView().findViewById(R.id.salaryLv);
		// The popup lists 8 stations; position 2 is 车工/铣工.
		assertEquals(8, stations.getAdapter().getCount());
		assertEquals("车工/铣工", text(stations.getAdapter().getView(2, null, stations), R.id.item_text));
		stations.performItemClick(stations.getAdapter().getView(2, null, stations), 2, 2);
		// Picking it sends a new request with jobId 14, that station's id.
		TestHost.waitFor(() -> "14".equals(last(REFEREES).get("jobId")));

		assertEquals("14", CoreDateManager.getInstance().getChooseStation());
		assertEquals("车工/铣工", text(main.getWindow().getDecorView(), R.id.text_business_position_name));
		// The new station's list holds fewer than a full page, so a count between 1 and 9 means
		// the reload has replaced the old 10 rows.
		TestHost.waitFor(() -> {
			ListAdapter now = ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.list_business_resume)).getAdapter()).getWrappedAdapter();
			return now.getCount() > 0 && now.getCount() < 10;
		});
		ListAdapter rows = ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.list_business_resume)).getAdapter()).getWrappedAdapter();
		// Every row of the reloaded list shows the chosen station.
		for (int i = 0; i < rows.getCount(); i++) {
			assertEquals("车工/铣工", text(row(main, R.id.list_business_resume, rows, i), R.id.text_business_resumeitem_position));
		}
	}

	@Test
	public void addingAResumeMakesItACandidate() {
		MainBusActivity main = startAs("jinxiu", "jx123456");
		ListAdapter rows = rows(main, R.id.list_business_resume, 10);
		String member = ((ResumeModel.ResumeBean) rows.getItem(0)).getMemberId();
		// jinxiu is unit 2; the member shown first is checked not to be a candidate yet, so the
		// add is what makes it one.
		assertFalse(candidates(2).contains(Integer.valueOf(member)));

		row(main, R.id.list_business_resume, rows, 0).findViewById(R.id.btn_business_resumeitem_add_candidate).performClick();
		TestHost.waitFor(() -> candidates(2).contains(Integer.valueOf(member)));

		// The resume leaves the list and shows on the candidate tab.
		rows = rows(main, R.id.list_business_resume, 9);
		for (int i = 0; i < rows.getCount(); i++) {
			assertFalse(member.equals(((ResumeModel.ResumeBean) rows.getItem(i)).getMemberId()));
		}
		main.findViewById(R.id.btn_business_see_candidate).performClick();
		// The candidate list is expected to hold as many rows as the server's candidate list for
		// unit 2.
		assertTrue(at(rows(main, R.id.list_business_candidate, candidates(2).size()), member) >= 0);
	}

	@Test
	public void theCandidateListShowsTheFollowedAndRemovesOne() throws Exception {
		// Seeds the server so that hengda's unit 1 already follows member 3 before the app starts.
		candidate(1, 3);
		MainBusActivity main = startAs("hengda", "hd123456");
		main.findViewById(R.id.btn_business_see_candidate).performClick();
		// The count is taken before the removal, so the later wait can expect exactly one row
		// fewer.
		int count = candidates(1).size();
		ListAdapter rows = rows(main, R.id.list_business_candidate, count);
		// The candidate list is requested for the logged-in company's unit.
		assertEquals("1", last("/gongmaoapi/company/candidateList").get("unitId"));
		View shown = row(main, R.id.list_business_candidate, rows, at(rows, "3"));
		assertEquals("王强", text(shown, R.id.text_business_candidateitem_name));
		assertEquals("切割/焊工", text(shown, R.id.text_business_candidateitem_position));
		assertEquals("3-5年", text(shown, R.id.text_business_candidateitem_exper));

		shown.findViewById(R.id.btn_business_candidateitem_remove_candidate).performClick();
		// Waits until the server itself no longer lists member 3.
		TestHost.waitFor(() -> !candidates(1).contains(3));

		assertEquals(-1, at(rows(main, R.id.list_business_candidate, count - 1), "3"));
	}

	@Test
	public void aCandidatesProfileOpensFromTheServerAndTheChatStarts() throws Exception {
		candidate(1, 2);
		MainBusActivity main = startAs("hengda", "hd123456");
		main.findViewById(R.id.btn_business_see_candidate).performClick();
		ListAdapter rows = rows(main, R.id.list_business_candidate, candidates(1).size());
		View shown = row(main, R.id.list_business_candidate, rows, at(rows, "2"));

		shown.findViewById(R.id.linear_click).performClick();
		// Checked straight after the click without any wait: the profile is fetched for member 2
		// before the next screen is read.
		assertTrue(TestHost.SERVER.requests("/gongmaoapi/member/getUserInfo").stream().anyMatch(q -> "2".equals(q.get("memberId"))));
		Intent profile = host.getNextStartedActivity();
		assertEquals(RecommendUserInfoActivity.class.getName(), profile.getComponent().getClassName());
		// The profile screen receives the adapter's name as "init" and the fetched member as a
		// serialized entity.
		assertEquals("CandidateAdapter", profile.getStringExtra("init"));
		assertEquals(2, ((MemberEntity) profile.getSerializableExtra("entity")).getTmId());
		Activity info = Robolectric.buildActivity(RecommendUserInfoActivity.class, profile).setup().get();
		assertEquals("李娜", text(info.getWindow().getDecorView(), R.id.profile_name));

		// The chat button is used only after the application reports the IM connection, so the
		// conversation intent can be started.
		TestHost.waitFor(() -> LorratiaApplication.getInstance().imConnected);
		shown.findViewById(R.id.btn_business_candidateitem_talk).performClick();
		// The condition is true at once, so the call is here for what waitFor does before it
		// checks, not to wait on any state.
		TestHost.waitFor(() -> true);
		Intent chat = host.getNextStartedActivity();
		assertEquals("io.rong.intent.action.CONVERSATION", chat.getAction());
		assertEquals("2", chat.getStringExtra("targetId"));
		assertEquals("李娜", chat.getStringExtra("title"));
	}

	@Test
	public void addingACandidateLoggedOutOpensTheLogin() {
		// No saved login: freshProcess logged the company out, and the screen is built without
		// startAs.
		MainBusActivity main = Robolectric.buildActivity(MainBusActivity.class).setup().get();
		ListAdapter rows = rows(main, R.id.list_business_resume, 10);
		// Logged out, the request carries no unitId.
		assertEquals(null, last(REFEREES).get("unitId"));
		// The stations come in after the page is built, and head it.
		TestHost.waitFor(() -> CoreDateManager.getInstance().getStationList().size() == 8);
		assertEquals("操作工", text(main.getWindow().getDecorView(), R.id.text_business_position_name));
		// The number of add requests so far, so the test can show that the tap sends none.
		int adds = TestHost.SERVER.requests("/gongmaoapi/company/addCandidate").size();

		row(main, R.id.list_business_resume, rows, 0).findViewById(R.id.btn_business_resumeitem_add_candidate).performClick();
		TestHost.waitFor(() -> true);

		assertEquals(LoginBusActivity.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
		// The tap opens the login screen instead, sends no add request and leaves all 10 rows in
		// place.
		assertEquals(adds, TestHost.SERVER.requests("/gongmaoapi/company/addCandidate").size());
		assertEquals(10, rows.getCount());
	}
}
