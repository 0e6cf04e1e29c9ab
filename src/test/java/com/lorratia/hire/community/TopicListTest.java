/*
 * Drives the topic square (TopicFragment) and the posting screen (FrmPublishmsg) under Robolectric
 * against TestHost.SERVER, checking both what the screens show and what reaches the server. State
 * is set up directly: login writes the login and location preferences, and seed posts topics
 * through TestHost.call. Results are read back from the server's request log (last) and its
 * records (likes, newest, subject). Asynchronous work is awaited with TestHost.waitFor on a
 * condition, and waitFor(() -> true) follows steps whose effect is not polled.
 */
package com.lorratia.hire.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.jpush.android.api.JPushInterface;

import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.fragment.TopicFragment;
import com.lorratia.hire.manager.MemberLoginHelper;
import com.lorratia.hire.ui.FrmPublishmsg;
import com.lorratia.hire.ui.Frm_mimi_info;
import com.lorratia.hire.ui.MoneyTreeActivity;
import com.lorratia.hire.url.ServerUrl;

import java.net.HttpURLConnection;
import java.net.URL;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The topic square (TopicFragment), posting a topic (FrmPublishmsg) and a topic push opened. */
@RunWith(RobolectricTestRunner.class)
public class TopicListTest {

	/**
	 * The application's shadow, used to read the latest popup window and the activities started
	 * from outside any screen, such as a push broadcast.
	 */
	private final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());

	/**
	 * Starts each screen through TestHost.Screens; start takes the activity class and an optional
	 * intent.
	 */
	@Rule
	public final TestHost.Screens screens = new TestHost.Screens();

	@Test
	public void theListReportsTheLocationAndALikeOrUnlikeChangesTheServersCount() throws Exception {
		// Logging in before topics() lets the location report carry memberId 1.
		login(1);
		// The nanoTime suffix makes the content unique, so matching row 0 against it shows that
		// the freshly seeded topic heads the first page.
		int id = seed(5, "话题点赞 " + System.nanoTime());
		ListView list = topics();

		// Opening the list must send receiveLocation with the member and the coordinates that
		// login stored; last picks the newest such request.
		Map<String, String> located = last("/gongmaoapi/member/receiveLocation");
		assertEquals("1", located.get("memberId"));
		assertEquals("120.1551", located.get("longitude"));
		assertEquals("30.2741", located.get("latitude"));
		View row = list.getChildAt(0);
		assertEquals(TestHost.SERVER.subject(id).get("content"), text(row, R.id.textvalue));

		// The same like control toggles: the first click must bring the server's likeCount to 1
		// and the second back to 0, and textView3 follows each change.
		row.findViewById(R.id.linearLayout_like).performClick();
		// Polls the server record rather than the view, because the like request is asynchronous.
		TestHost.waitFor(() -> likes(id) == 1);
		assertEquals("1", text(row, R.id.textView3));
		row.findViewById(R.id.linearLayout_like).performClick();
		TestHost.waitFor(() -> likes(id) == 0);
		assertEquals("0", text(row, R.id.textView3));
	}

	@Test
	public void theListFetchesEachPageOnceAfterAScreenOnTopThenStopsPaging() throws Exception {
		// Tops up the server until it holds more than 20 topics by seeding one per n from the
		// current total through 20. For example, a total of 18 seeds three (n = 18, 19, 20) and
		// ends at 21; a total above 20 seeds none.
		for (int n = TestHost.call("/hire/subject/subjectList", "page", "1").getInt("total"); n <= 20; n++) {
			seed(2, "凑满三页 " + n);
		}
		JSONObject server = TestHost.call("/hire/subject/subjectList", "page", "1");
		// The number of pages is read from the reply's pageSize field.
		int total = server.getInt("total"), pages = server.getInt("pageSize");
		ListView list = topics();
		// A topic opened on top and closed: the screen is paused and resumed.
		Activity screen = (Activity) list.getContext();
		// Pause and resume go through instrumentation, so the fragment sees the same callbacks as
		// when a topic screen opened on top is closed.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
		TestHost.waitFor(() -> true);
		// The list's own scroll listener is read by reflection, so toBottom can hand it
		// SCROLL_STATE_IDLE directly.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// Counts the subjectList requests made so far, so the final check counts only those made
		// by paging.
		int before = TestHost.SERVER.requests("/hire/subject/subjectList").size();

		// Each page from 2 through pages takes one scroll to the bottom; the wait ends once the
		// adapter has grown past its earlier count.
		for (int page = 2; page <= pages; page++) {
			int shown = list.getAdapter().getCount();
			toBottom(list, scroll);
			TestHost.waitFor(() -> list.getAdapter().getCount() > shown);
		}
		assertEquals(total, list.getAdapter().getCount());
		assertEquals(String.valueOf(pages), last("/hire/subject/subjectList").get("page"));

		// One more scroll past the last page must only toast. With pages = 3, exactly 2 new
		// requests are allowed, so a refetch after the resume or a repeated page fails the count.
		toBottom(list, scroll);
		assertEquals("暂无更多话题", ShadowToast.getTextOfLatestToast());
		assertEquals(before + pages - 1, TestHost.SERVER.requests("/hire/subject/subjectList").size());
	}

	@Test
	public void aTopicPostedWithANearbyPlaceAndAPresetBackgroundIsOnTheServer() throws Exception {
		login(5);
		// Asks for nearby places at the coordinates login stored, so the expected values match
		// what the screen receives.
		JSONArray near = TestHost.call("/hire/poi/getSurroundAddress", "longitude", "120.1551", "latitude", "30.2741").getJSONArray("list");
		FrmPublishmsg screen = screens.start(FrmPublishmsg.class, null);
		TextView where = screen.findViewById(R.id.tv_location);
		// Once the places load, the screen fills tv_location with the first one.
		TestHost.waitFor(() -> where.getText().toString().equals(near.optString(0)));

		where.performClick();
		// Clicking the location opens a popup list; clicking position 2 must select near[1].
		ListView places = host.getLatestPopupWindow().getContentView().findViewById(R.id.bankLv);
		places.performItemClick(null, 2, 0);
		assertEquals(near.getString(1), where.getText().toString());
		String content = "预设背景的话题 " + System.nanoTime();
		((EditText) screen.findViewById(R.id.editText1)).setText(content);
		// bjtp shows the preset grid, the first child of ViewFlipper1. Position 4 must post bgPic
		// l_5.jpg with bgType 2.
		screen.findViewById(R.id.bjtp).performClick();
		GridView presets = (GridView) ((ViewFlipper) screen.findViewById(R.id.ViewFlipper1)).getChildAt(0);
		presets.performItemClick(null, 4, presets.getAdapter().getItemId(4));
		screen.findViewById(R.id.tv_send).performClick();
		// The screen finishing marks a successful send.
		TestHost.waitFor(screen::isFinishing);

		// newest takes the first item of page 1, which relies on the server listing the newest
		// topic first.
		JSONObject posted = newest();
		assertEquals(content, posted.getString("content"));
		assertEquals(5, posted.getInt("memberId"));
		assertEquals("l_5.jpg", posted.getString("bgPic"));
		assertEquals(2, posted.getInt("bgType"));
		assertEquals(near.getString(1), posted.getString("address"));
	}

	@Test
	public void aTopicThatFailsToUploadCanBeSentAgain() {
		login(5);
		FrmPublishmsg screen = screens.start(FrmPublishmsg.class, null);
		((EditText) screen.findViewById(R.id.editText1)).setText("发送失败的话题");
		screen.findViewById(R.id.bjtp).performClick();
		GridView presets = (GridView) ((ViewFlipper) screen.findViewById(R.id.ViewFlipper1)).getChildAt(0);
		presets.performItemClick(null, 4, presets.getAdapter().getItemId(4));
		// ServerUrl.doSubjectSend is a static field. It is pointed at a path the server does not
		// serve and restored in finally, so later tests post to the working route.
		String sendUrl = ServerUrl.doSubjectSend;
		ServerUrl.doSubjectSend = TestHost.SERVER.baseUrl() + "/hire/subject/gone";
		try {
			screen.findViewById(R.id.tv_send).performClick();
			// The failure toast uses a custom view, so its textView_toast text is checked for the
			// failure ending.
			TestHost.waitFor(() -> ShadowToast.getLatestToast() != null
					&& text(ShadowToast.getLatestToast().getView(), R.id.textView_toast).endsWith("失败"));
			screen.findViewById(R.id.tv_send).performClick();
			// The second click must send again, giving exactly two requests to the unserved path.
			TestHost.waitFor(() -> TestHost.SERVER.requests("/hire/subject/gone").size() == 2);
		} finally {
			ServerUrl.doSubjectSend = sendUrl;
		}
		// After the failures the screen must stay open, so the text can still be sent.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aTopicPostedWithACroppedPhotoUploadsThePicture() throws Exception {
		login(5);
		FrmPublishmsg screen = screens.start(FrmPublishmsg.class, null);
		ShadowActivity shadow = shadowOf(screen);
		String content = "照片背景的话题 " + System.nanoTime();
		((EditText) screen.findViewById(R.id.editText1)).setText(content);

		// getyzm opens a chooser, and item 1 starts a picker for a result, which is answered with
		// a content Uri. The screen must then start a crop with request code 2, which is answered
		// with a 60x60 bitmap in the data extra.
		screen.findViewById(R.id.getyzm).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(2, crop.requestCode);
		shadow.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
		screen.findViewById(R.id.tv_send).performClick();
		TestHost.waitFor(screen::isFinishing);

		JSONObject posted = newest();
		assertEquals(content, posted.getString("content"));
		// A cropped photo posts as bgType 1, against 2 for a preset. Its bgPic must be a URL the
		// server answers with 200 and a non-empty body.
		assertEquals(1, posted.getInt("bgType"));
		HttpURLConnection picture = (HttpURLConnection) new URL(posted.getString("bgPic")).openConnection();
		assertEquals(200, picture.getResponseCode());
		assertTrue(picture.getInputStream().readAllBytes().length > 0);
	}

	@Test
	public void aPushOpensItsTopicOrTheMoneyTree() throws Exception {
		int id = seed(2, "推送的话题 " + System.nanoTime());
		// flag 2 with msgType 1 and a subjectId must open Frm_mimi_info for that topic; flag 1
		// must open MoneyTreeActivity.
		push("{\"flag\":2,\"msgType\":1,\"subjectId\":" + id + "}");
		// A one-slot array lets the lambda store the intent it polls for.
		Intent[] opened = new Intent[1];
		TestHost.waitFor(() -> (opened[0] = host.getNextStartedActivity()) != null);

		assertEquals(Frm_mimi_info.class.getName(), opened[0].getComponent().getClassName());
		assertEquals("Push", opened[0].getStringExtra("name"));
		// Starts the topic screen with the very intent the push produced, to check that this
		// intent is enough to load the topic's content.
		Activity topic = screens.start(Frm_mimi_info.class, opened[0]);
		assertEquals(TestHost.SERVER.subject(id).get("content"), text(topic.getWindow().getDecorView(), R.id.textView_info));

		push("{\"flag\":1}");
		assertEquals(MoneyTreeActivity.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
	}

	// ---- helpers ----

	/** Logs the member in as a restart finds it (the prefs the app's login writes, restored by MemberLoginHelper), in Hangzhou. */
	private static void login(int tmId) {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so MemberLoginHelper reads the new values in the next step.
		app.getSharedPreferences("login", 0).edit().putBoolean("loginFlag", true).putInt("tmId", tmId)
				.putString("tmName", (String) TestHost.SERVER.member(tmId).get("tmName")).commit();
		// Called for its effect of restoring the login from these preferences; the returned
		// instance is not used.
		MemberLoginHelper.getInstance(app);
		app.getSharedPreferences("location", 0).edit().putString("longitude", "120.1551").putString("latitude", "30.2741").commit();
	}

	/** TopicFragment in a plain support activity, once its first page is shown. */
	private ListView topics() {
		FragmentActivity activity = screens.start(FragmentActivity.class, null);
		Fragment fragment = new TopicFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the add now, so the fragment's views exist before findViewById.
		activity.getSupportFragmentManager().executePendingTransactions();
		ListView list = activity.findViewById(R.id.topic_listView);
		// Waits for the first page to be bound, not just for the view to exist.
		TestHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	/** Scrolls the list to its last row and lets it come to rest there. */
	private static void toBottom(ListView list, AbsListView.OnScrollListener scroll) {
		int last = list.getAdapter().getCount() - 1;
		// setSelection only requests the scroll, so the wait confirms that the last row is laid
		// out before the listener is told that scrolling stopped.
		list.setSelection(last);
		TestHost.waitFor(() -> list.getLastVisiblePosition() == last);
		// Delivers the idle state a finished fling would report, which is what makes the fragment
		// consider loading the next page.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestHost.waitFor(() -> true);
	}

	/** The JPush stand-in's "notification opened" broadcast, as the system sends it. */
	private static void push(String extras) {
		Context app = RuntimeEnvironment.getApplication();
		// The app's package name is added as a category, as the system adds it for a
		// notification-opened broadcast.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, extras));
		TestHost.waitFor(() -> true);
	}

	private static int likes(int subjectId) {
		// likeCount is read as any Number, since the record's numeric type is not fixed here.
		return ((Number) TestHost.SERVER.subject(subjectId).get("likeCount")).intValue();
	}

	/** Posts a topic with a preset background straight to the server (set-up only); its id. */
	private static int seed(int memberId, String content) throws Exception {
		// Posts with type "2" and the preset bgUrl l_2.jpg, then returns subject.id from the
		// reply.
		return TestHost.call("/hire/subject/send", "memberId", String.valueOf(memberId), "content", content, "type", "2",
				"bgUrl", "l_2.jpg").getJSONObject("subject").getInt("id");
	}

	private static JSONObject newest() throws Exception {
		return TestHost.call("/hire/subject/subjectList", "page", "1").getJSONArray("list").getJSONObject(0);
	}

	private static Map<String, String> last(String path) {
		List<Map<String, String>> all = TestHost.SERVER.requests(path);
		// Returns the newest request logged for the path; this throws if none was logged.
		return all.get(all.size() - 1);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

}
