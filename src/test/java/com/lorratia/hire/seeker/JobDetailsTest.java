/*
 * Opens SearchResultDetailsActivity for jobs held by TestHost.SERVER and checks collecting,
 * sharing, calling, chatting and applying, including a resume built through chained picker
 * screens. Screen chains are driven by hand: follow opens the activity that was started for a
 * result, and answer returns a finished child's result to its parent and idles the main looper.
 * tap finds an adapter row by its text, and has checks the server's records for each effect. Every
 * details screen is kept in opened and torn down after each test.
 */
package com.lorratia.hire.seeker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.json.GetJobListJson;
import com.lorratia.hire.ui.ChangeCityActivity;
import com.lorratia.hire.ui.CreateResumeActivity;
import com.lorratia.hire.ui.LoginActivity;
import com.lorratia.hire.ui.SearchResultDetailsActivity;
import com.lorratia.hire.ui.SelectFirstClassificationActivity;
import com.lorratia.hire.ui.SelectSecondClassificationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A job's details screen: collect, share, call, chat and apply with a resume. */
@RunWith(RobolectricTestRunner.class)
public class JobDetailsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/** The server replacement is up before a screen sends its first request. */
	private final String server = TestHost.SERVER.baseUrl();
	/**
	 * Controllers built by details, which closeScreens takes through the rest of their lifecycle.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	/** Share listeners sit on one shared service: screens are closed so they stop listening. */
	@After
	public void closeScreens() {
		for (ActivityController<?> c : opened) {
			// Pause, stop and destroy follow the lifecycle order, so each screen's teardown
			// callbacks run as they would on a device.
			c.pause().stop().destroy();
		}
	}

	/** Logs a member of the server's data (password 123456) in through the login screen; waits for its chat connection. */
	private static void login(int tmId) {
		// setup runs create, start and resume, so the login screen's views and click handlers are
		// live.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phoneEdt)).setText((String) TestHost.SERVER.member(tmId).get("tmMobile"));
		((EditText) login.findViewById(R.id.pwdEdt)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// Polls the application's imConnected flag, because the chat flow needs a live connection.
		TestHost.waitFor(() -> LorratiaApplication.getInstance().imConnected);
	}

	/** The details screen of a job, handed the list item as a job list hands it. */
	private SearchResultDetailsActivity details(int jid) {
		// Builds a reply shaped like a job list's (code 100, with desp holding the job) and parses
		// it with GetJobListJson, so the extra is the same object a list would pass.
		String reply = new Gson().toJson(Map.of("code", 100, "desp", List.of(TestHost.SERVER.job(jid))));
		Intent open = new Intent(app, SearchResultDetailsActivity.class).putExtra("jobEntity", GetJobListJson.getJobList(reply).get(0));
		ActivityController<SearchResultDetailsActivity> c = Robolectric.buildActivity(SearchResultDetailsActivity.class, open).setup();
		opened.add(c);
		return c.get();
	}

	private static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Opens the screen the activity started for a result. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Checks the target class before building the screen, so a wrong navigation fails here
		// rather than later.
		Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void answer(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// Returns the child's own intent, result code and data, then idles the looper so the
		// parent's onActivityResult effects are done.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row or grid cell (also inside a row's grid) that shows text. */
	private static boolean tap(AbsListView lv, String text) {
		ListAdapter a = lv.getAdapter();
		// A null adapter returns false, so a waitFor around tap keeps polling until the data
		// loads.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// getView with no convertView builds a fresh row, and that row is what is passed to
			// performItemClick.
			View row = a.getView(i, null, lv);
			AbsListView inner = row.findViewById(R.id.more_jobs_grid);
			// A row that holds more_jobs_grid is searched only inside its grid and is never itself
			// a match.
			if (inner != null) {
				if (tap(inner, text)) {
					return true;
				}
			} else if (row instanceof TextView ? text.equals(((TextView) row).getText().toString()) : shows(row, text)) {
				lv.performItemClick(row, i, a.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return true;
			}
		}
		return false;
	}

	private static boolean shows(View v, String text) {
		// Depth-first search for a TextView with exactly this text.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static boolean has(String table, int memberId, int jobId) {
		for (Map<String, Object> r : TestHost.SERVER.records(table)) {
			// memberId and jobId are read as any Number before comparing.
			if (((Number) r.get("memberId")).intValue() == memberId && ((Number) r.get("jobId")).intValue() == jobId) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aMemberCollectsAndSharesAJob() {
		login(5);
		// Checks first that no collection exists, so the wait below proves this click created it.
		assertFalse(has("collections", 5, 26));
		SearchResultDetailsActivity job = details(26);
		assertEquals("司机", ((TextView) job.findViewById(R.id.conditionTv)).getText().toString());

		job.findViewById(R.id.collect).performClick();
		TestHost.waitFor(() -> has("collections", 5, 26));
		TestHost.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		// Counts the shares before the click, so only records added afterwards are searched.
		int shares = TestHost.SERVER.records("shares").size();
		job.findViewById(R.id.shareLayout).performClick();
		// shared on WeChat, the panel's first platform: type 4
		TestHost.waitFor(() -> TestHost.SERVER.records("shares").subList(shares, TestHost.SERVER.records("shares").size()).stream()
				.anyMatch(r -> List.of(5, 26, 4).equals(List.of(r.get("memberId"), r.get("jobId"), r.get("type")))));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMemberCallsTheEmployerAndChatsWithIt() {
		login(5);
		SearchResultDetailsActivity job = details(26);

		job.findViewById(R.id.callLayout).performClick();
		Intent call = next(job);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0571-81230005", call.getDataString());

		job.findViewById(R.id.contactIv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chat = next(job);
		assertEquals("io.rong.intent.action.CONVERSATION", chat.getAction());
		// The employer's chat id is "E" followed by the company id, here company 5.
		assertEquals("E5", chat.getStringExtra("targetId"));
		assertEquals(TestHost.SERVER.company(5).get("name"), chat.getStringExtra("title"));
	}

	@Test
	public void aMemberAppliesWithAResumeBuiltFromThePickers() {
		login(1);
		SearchResultDetailsActivity job = details(30);
		job.findViewById(R.id.applyLayout).performClick();
		CreateResumeActivity resume = follow(job, CreateResumeActivity.class);
		// The resume form must come prefilled with the member's phone number.
		assertEquals(TestHost.SERVER.member(1).get("tmMobile"), ((TextView) resume.findViewById(R.id.et_phone)).getText().toString());

		resume.findViewById(R.id.categoryTv).performClick();
		SelectFirstClassificationActivity first = follow(resume, SelectFirstClassificationActivity.class);
		// tap sits inside waitFor because the categories load asynchronously.
		TestHost.waitFor(() -> tap(first.findViewById(R.id.search_lv), "机械/金工"));
		SelectSecondClassificationActivity second = follow(first, SelectSecondClassificationActivity.class);
		TestHost.waitFor(() -> tap(second.findViewById(R.id.jobListView), "钳工"));
		second.findViewById(R.id.saveTv).performClick();
		// Results are returned innermost first: the second picker to the first, then the first
		// picker to the resume.
		answer(first, second);
		answer(resume, first);
		assertEquals("钳工", ((TextView) resume.findViewById(R.id.categoryTv)).getText().toString());

		resume.findViewById(R.id.et_address).performClick();
		ChangeCityActivity cities = follow(resume, ChangeCityActivity.class);
		tap(cities.findViewById(R.id.cityLv), "上海");
		answer(resume, cities);
		resume.findViewById(R.id.experienceTv).performClick();
		// Item 2 of the experience dialog must be saved as expId 103.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

		// Counts the applications before the click, so the check below allows exactly one new
		// record.
		int applications = TestHost.SERVER.records("applications").size();
		resume.findViewById(R.id.btn_ok).performClick();
		TestHost.waitFor(resume::isFinishing);

		assertTrue(has("applications", 1, 30));
		assertEquals(applications + 1, TestHost.SERVER.records("applications").size());
		// reduce keeps the last resume stored for member 1, the one this test just saved.
		Map<String, Object> saved = TestHost.SERVER.records("resumes").stream()
				.filter(r -> r.get("memberId").equals(1)).reduce((a, b) -> b).get();
		assertEquals(11, saved.get("positionId"));
		assertEquals("上海", saved.get("address"));
		assertEquals(103, saved.get("expId"));
		answer(job, resume);
		assertEquals("已申请成功", ((TextView) job.findViewById(R.id.applyJob)).getText().toString());
		// The preference key is memberId:jobId, here member 1 and job 30.
		assertTrue(app.getSharedPreferences("applyJob", 0).getBoolean("1:30", false));
	}

	@Test
	public void savingThePositionPickerWithNoPositionsLoadedAsksForOne() {
		// With no active network, no positions load, so saving must toast and keep the picker
		// open.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent open = new Intent(app, SelectSecondClassificationActivity.class).putExtra("id", 2).putExtra("title", "机械/金工");
		SelectSecondClassificationActivity second = Robolectric.buildActivity(SelectSecondClassificationActivity.class, open).setup().get();

		second.findViewById(R.id.saveTv).performClick();
		assertEquals("请至少选择1个岗位!", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
	}

	@Test
	public void aVisitorCannotCollectAndIsSentToLoginToApplyOrChat() {
		// No member is logged in, which is why the collection check uses memberId 0.
		SearchResultDetailsActivity job = details(3);

		job.findViewById(R.id.collect).performClick();
		TestHost.waitFor(() -> "会员id不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(has("collections", 0, 3));

		job.findViewById(R.id.applyLayout).performClick();
		// Apply opens login for a result, while chat starts it as a plain activity.
		assertEquals(LoginActivity.class.getName(), shadowOf(job).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals("请先登录后再操作", ShadowToast.getTextOfLatestToast());
		job.findViewById(R.id.contactIv).performClick();
		assertEquals(LoginActivity.class.getName(), next(job).getComponent().getClassName());
	}
}
