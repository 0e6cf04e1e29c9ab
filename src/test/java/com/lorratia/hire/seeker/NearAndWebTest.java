/*
 * Drives the nearby-job list, the consult screen and two WebView screens through their real views,
 * then checks the rows, toasts and loaded addresses they produce and the records TestHost.SERVER
 * keeps. Screens start either through the TestHost.Screens rule or through Robolectric. The main
 * looper is idled so that posted work runs, and TestHost.waitFor polls wherever a server reply
 * arrives later. The consult test logs member 3 in before anything else, because the stored
 * consult record is matched against that member id. The web tests read ShadowWebView's last loaded
 * address to see how each screen reacted to a marker address.
 */
package com.lorratia.hire.seeker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.ActivityEntity;
import com.lorratia.hire.ui.ConsultActivity;
import com.lorratia.hire.ui.HomeWebViewActivity;
import com.lorratia.hire.ui.InviteActivity;
import com.lorratia.hire.ui.LoginActivity;
import com.lorratia.hire.ui.NearActivity;
import com.lorratia.hire.ui.NewWebActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Nearby jobs and asking about one; the event and web pages with sharing. */
@RunWith(RobolectricTestRunner.class)
public class NearAndWebTest {

	/**
	 * Application context, used to write the location preferences before a screen starts.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/** The server replacement is up before a screen sends its first request. */
	private final String server = TestHost.SERVER.baseUrl();
	/**
	 * Provides start(), which the tests use to open a screen from a given intent.
	 */
	@Rule
	public final TestHost.Screens screens = new TestHost.Screens();

	/** Logs a member of the server's data (password 123456) in through the login screen; waits for its chat connection. */
	private static void login(int tmId) {
		// setup() runs create, start and resume, so the form's views exist before the fields are
		// filled.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phoneEdt)).setText((String) TestHost.SERVER.member(tmId).get("tmMobile"));
		((EditText) login.findViewById(R.id.pwdEdt)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// Blocks until the application reports its chat connection, so the login has finished
		// before the test goes on.
		TestHost.waitFor(() -> LorratiaApplication.getInstance().imConnected);
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<View> rows(ListView list) {
		List<View> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// Adapter positions include header and footer views, so only the range between them is
		// walked: 1 header, a count of 17 and 1 footer give positions 1 to 15, which is 15 rows. A
		// null adapter yields an empty list.
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter build a fresh view, so the returned rows are
			// new views and not the ones on screen.
			out.add(a.getView(i, null, list));
		}
		return out;
	}

	@Test
	public void aMemberAsksAboutTheNearestJobAndSeesTheQuestionListed() {
		login(3);
		// Written before NearActivity starts, so the screen finds a position when it opens.
		app.getSharedPreferences("location", 0).edit().putString("longitude", "120.262").putString("latitude", "30.183").commit();
		NearActivity near = screens.start(NearActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) near.findViewById(R.id.listview);
		// Waits for the first rows, then expects exactly 15 of them.
		TestHost.waitFor(() -> !rows(list).isEmpty());
		assertEquals(15, rows(list).size());
		View nearest = rows(list).get(0);
		// The first row is the nearest job, and its shop field shows company 1's address.
		assertEquals(TestHost.SERVER.company(1).get("address"), text(nearest, R.id.shop));

		nearest.findViewById(R.id.advisory).performClick();
		// Robolectric records the started intent instead of launching the screen, so the test
		// starts ConsultActivity itself with that intent.
		Intent ask = shadowOf(near).getNextStartedActivity();
		String title = text(nearest, R.id.title);
		assertEquals(title, ask.getStringExtra("jobTitle"));
		// Defaults to 0 when the extra is missing.
		int jobId = ask.getIntExtra("jobId", 0);
		ConsultActivity consult = screens.start(ConsultActivity.class, ask);
		assertEquals("咨询:" + title, ((TextView) consult.findViewById(R.id.job_title_view)).getText().toString());

		((EditText) consult.findViewById(R.id.et_question)).setText("包住宿吗？");
		consult.findViewById(R.id.btn_ok).performClick();
		ListView asked = (ListView) consult.findViewById(R.id.lv_consult);
		// The newest question is expected in the first row once the server has answered.
		TestHost.waitFor(() -> asked.getAdapter().getCount() > 0 && "包住宿吗？".equals(text(rows(asked).get(0), R.id.tv_consult_content)));

		assertEquals("咨询已提交，请留意工猫求职顾问的回复", ShadowToast.getTextOfLatestToast());
		// endsWith, because the reply text carries a prefix before the no-reply wording.
		assertTrue(text(rows(asked).get(0), R.id.tv_consult_reply_content).endsWith("暂无回复"));
		// List equality compares boxed values, so the record's jobId and memberId must be Integers
		// for the match to succeed.
		assertTrue(TestHost.SERVER.records("consults").stream()
				.anyMatch(r -> List.of(jobId, 3, "包住宿吗？").equals(List.of(r.get("jobId"), r.get("memberId"), r.get("question")))));
	}

	@Test
	public void theEventPageLoadsItsAddressSharesAndFollowsItsMarkers() {
		// Gson fills the entity from JSON with the page address and the three share fields.
		ActivityEntity event = new Gson().fromJson("{\"url\":\"http://event.example/spring\",\"shareImg\":\"http://event.example/logo.png\","
				+ "\"shareTitle\":\"回家\",\"shareContent\":\"工猫帮您抢票\"}", ActivityEntity.class);
		HomeWebViewActivity page = screens.start(HomeWebViewActivity.class, new Intent().putExtra("activityEntity", event));
		WebView web = (WebView) page.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(web);
		// On start the screen loads the url taken from the entity.
		assertEquals("http://event.example/spring", shadow.getLastLoadedUrl());

		page.findViewById(R.id.share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// The page asks to be shared by loading an address with the share marker.
		ShadowToast.reset();
		// Runs the page-load callbacks of the screen's WebViewClient, the ones it gets after a
		// page finishes loading.
		shadow.performSuccessfulPageLoadClientCallbacks();
		// An address carrying the share marker makes the screen load the close script and show the
		// share toast.
		web.loadUrl("http://event.example/spring#lorratia-share-http://event.example/s/1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:onclickClose()", shadow.getLastLoadedUrl());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// An address containing goinvite makes the screen open InviteActivity.
		web.loadUrl("http://event.example/spring?goinvite");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(InviteActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWebPageKeepsItsLinksInsideAndShares() {
		NewWebActivity page = screens.start(NewWebActivity.class, new Intent().putExtra("url", "http://news.example/a"));
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals("http://news.example/a", shadowOf(web).getLastLoadedUrl());

		// The client returns true and loads the link into the same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/b"));
		assertEquals("http://news.example/b", shadowOf(web).getLastLoadedUrl());

		page.findViewById(R.id.share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}
