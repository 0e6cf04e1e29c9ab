/*
 * Opens a topic's detail screen the way the app does, through TopicFragment's list, and drives
 * comments, likes, deletes, sharing, chat and reports. Each step is checked both on the screen and
 * in the records the server keeps. Topics and comments are seeded straight on the server, so each
 * test works on data it made itself, and open expects the newly seeded topic as the list's first
 * row. Logins are faked through the "login" preferences before MemberLoginHelper reads them. Menus
 * are read from the latest ShadowAlertDialog, and confirmations go through its dialog_ok view.
 */
package com.lorratia.hire.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.fragment.TopicFragment;
import com.lorratia.hire.manager.MemberLoginHelper;
import com.lorratia.hire.ui.Frm_mimi_info;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** A topic's detail screen (Frm_mimi_info) opened from the topic list: comments, likes, deletes, share, chat, report. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

	/**
	 * Records the activities the screens start, so open and the chat test can read their intents.
	 */
	private final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());

	@Rule
	public final TestHost.Screens screens = new TestHost.Screens();

	@Test
	public void commentsLoadPageByPageUntilTheLastThenStopAndANewOneRestartsThem() throws Exception {
		// Twelve comments make two pages: ten rows on the first, two on the second.
		int topic = seed(1, "评论很多的话题 " + System.nanoTime());
		for (int i = 1; i <= 12; i++) {
			comment(2, topic, "第" + i + "条评论");
		}
		Frm_mimi_info screen = open(3, topic);
		ListView comments = screen.findViewById(R.id.scroll_listview);
		TestHost.waitFor(() -> count(comments) == 10);
		// Row 0 shows the newest comment, so the list runs newest first.
		assertEquals("第12条评论", text(comments.getAdapter().getView(0, null, comments), R.id.textView_info));

		liftAtBottom(screen);
		TestHost.waitFor(() -> count(comments) == 12);
		assertEquals("第1条评论", text(comments.getAdapter().getView(11, null, comments), R.id.textView_info));
		// Counting commentList requests now lets the next step prove that a lift after the last
		// page sends none.
		int asked = TestHost.SERVER.requests("/hire/subject/commentList").size();

		liftAtBottom(screen);
		// With all 12 comments shown, a lift only toasts that there is nothing more.
		assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, TestHost.SERVER.requests("/hire/subject/commentList").size());

		// A comment sent after paging: the list starts again from page 1, the new comment first.
		((EditText) screen.findViewById(R.id.editText_comment)).setText("第13条评论");
		screen.findViewById(R.id.imageView_send_comment).performClick();
		// Ten rows with the new comment first means page 1 was fetched again; merely adding the
		// new row to the 12 would give 13.
		TestHost.waitFor(() -> count(comments) == 10
				&& "第13条评论".equals(text(comments.getAdapter().getView(0, null, comments), R.id.textView_info)));
	}

	@Test
	public void aCommentIsPostedLikedAndDeletedByItsAuthor() throws Exception {
		int topic = seed(1, "等评论的话题 " + System.nanoTime());
		Frm_mimi_info screen = open(3, topic);
		ListView comments = screen.findViewById(R.id.scroll_listview);
		String said = "说得好 " + System.nanoTime();

		((EditText) screen.findViewById(R.id.editText_comment)).setText(said);
		screen.findViewById(R.id.imageView_send_comment).performClick();
		TestHost.waitFor(() -> count(comments) == 1);
		// commentId finds the server id by the unique text, so the record can be checked now and
		// shown to be gone later.
		int id = commentId(said);
		assertEquals(3, comment(id).get("memberId"));
		// tv_remark shows the topic's comment count, here going from none to "1".
		assertEquals("1", text(screen.getWindow().getDecorView(), R.id.tv_remark));
		assertEquals(said, text(comments.getAdapter().getView(0, null, comments), R.id.textView_info));

		comments.getAdapter().getView(0, null, comments).findViewById(R.id.imageView_like).performClick();
		// The row is rebuilt from the adapter on each pass, so the wait sees the like once the
		// list refreshes.
		TestHost.waitFor(() -> " · 1赞".equals(text(comments.getAdapter().getView(0, null, comments), R.id.textView_like)));
		assertEquals(1, comment(id).get("likeCount"));

		// The author tapping their own comment is offered only a delete item.
		comments.performItemClick(comments.getAdapter().getView(0, null, comments), 0, 0);
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] {"删除"}, menu.getItems());
		menu.clickOnItem(0);
		// Deleting takes a second confirm in the next dialog; afterwards the server record is gone
		// and the count reads "0".
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ok).performClick();
		TestHost.waitFor(() -> count(comments) == 0);
		assertNull(comment(id));
		assertEquals("0", text(screen.getWindow().getDecorView(), R.id.tv_remark));
	}

	@Test
	public void theAuthorDeletesTheTopic() throws Exception {
		// Member 4 both posts and views, so the topic's menu offers delete next to share.
		int topic = seed(4, "作者要删的话题 " + System.nanoTime());
		Frm_mimi_info screen = open(4, topic);

		screen.findViewById(R.id.imageView_more).performClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] {"分享", "删除"}, menu.getItems());
		menu.clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ok).performClick();
		// The screen closing is the sign that the delete came back, after which the server must no
		// longer hold the topic.
		TestHost.waitFor(screen::isFinishing);

		assertNull(TestHost.SERVER.subject(topic));
	}

	@Test
	public void aShareIsReportedToTheServerAndTheAuthorCanBeChatted() throws Exception {
		int topic = seed(1, "分享和聊天的话题 " + System.nanoTime());
		Frm_mimi_info screen = open(5, topic);
		// shares counts member 5's share records, so the wait can see exactly one more appear.
		int shared = shares(5);

		screen.findViewById(R.id.imageView_more).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestHost.waitFor(() -> shares(5) > shared);
		List<Map<String, Object>> all = TestHost.SERVER.records("shares");
		// A share from the detail screen is recorded with type 4.
		assertEquals(4, all.get(all.size() - 1).get("type"));

		// Connecting to IM with member 5's token comes first, and the wait below confirms
		// imConnected before the chat item is tapped.
		LorratiaApplication.getInstance().connectIM((String) TestHost.SERVER.member(5).get("tmToken"));
		TestHost.waitFor(() -> LorratiaApplication.getInstance().imConnected);
		screen.findViewById(R.id.imageView_more).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent[] chat = new Intent[1];
		// The conversation may start after the click returns, so started activities are polled
		// until one appears.
		TestHost.waitFor(() -> (chat[0] = host.getNextStartedActivity()) != null);
		assertEquals("io.rong.intent.action.CONVERSATION", chat[0].getAction());
		// The chat targets the topic's author, member 1, and is titled with that member's name.
		assertEquals("1", chat[0].getStringExtra("targetId"));
		assertEquals(TestHost.SERVER.member(1).get("tmName"), chat[0].getStringExtra("title"));
	}

	@Test
	public void anotherMembersTopicOrCommentIsOfferedNoDeleteAndIsReportedToTheServer() throws Exception {
		int topic = seed(1, "被举报的话题 " + System.nanoTime());
		// The comment is by the topic's own author, so viewer 2 owns neither the topic nor the
		// comment.
		comment(1, topic, "作者自己的评论");
		Frm_mimi_info screen = open(2, topic);
		ListView comments = screen.findViewById(R.id.scroll_listview);
		TestHost.waitFor(() -> count(comments) == 1);

		screen.findViewById(R.id.imageView_more).performClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// A viewer who is not the author is offered chat and report in place of delete.
		assertArrayEquals(new CharSequence[] {"分享", "发起聊天", "举报"}, menu.getItems());
		menu.clickOnItem(2);
		report(screen, R.id.spam);
		assertEquals("谢谢您的举报 , 我们会认真审核", ShadowToast.getTextOfLatestToast());
		Map<String, Object> row = lastReport(2);
		assertEquals(topic, row.get("reportId"));
		assertEquals("topic", row.get("flag"));
		// Reporting the topic with the spam reason stores flag "topic" and type 3.
		assertEquals(3, row.get("type"));

		comments.performItemClick(comments.getAdapter().getView(0, null, comments), 0, 0);
		menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Another member's comment offers report and a private message, not delete.
		assertArrayEquals(new CharSequence[] {"举报", "私信"}, menu.getItems());
		menu.clickOnItem(0);
		report(screen, R.id.a_liar_mediation);
		row = lastReport(2);
		assertEquals(commentId("作者自己的评论"), row.get("reportId"));
		assertEquals("comment", row.get("flag"));
		// The comment report stores the comment's own id, flag "comment" and type 6 for this
		// reason.
		assertEquals(6, row.get("type"));
	}

	// ---- helpers ----

	/**
	 * Logs the viewer in as a restart finds it (prefs restored by MemberLoginHelper), opens the topic
	 * list and taps the topic there, as the app does; the detail screen.
	 */
	private Frm_mimi_info open(int viewer, int topic) {
		// Writes the login flag, member id and name a restart would find; commit writes
		// synchronously, so MemberLoginHelper can read them on the next line.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putBoolean("loginFlag", true)
				.putInt("tmId", viewer).putString("tmName", (String) TestHost.SERVER.member(viewer).get("tmName")).commit();
		MemberLoginHelper.getInstance(RuntimeEnvironment.getApplication());

		FragmentActivity activity = screens.start(FragmentActivity.class, null);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TopicFragment()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		ListView list = activity.findViewById(R.id.topic_listView);
		// Waits for both an adapter and at least one laid-out row before row 0 is read.
		TestHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		// Row 0 must be the topic just seeded, which holds only while the list runs newest first
		// and no newer topic exists.
		assertEquals(TestHost.SERVER.subject(topic).get("content"), text(list.getChildAt(0), R.id.textvalue));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The tap only asks for the detail activity; its intent is then used to start
		// Frm_mimi_info under the Screens rule.
		Intent detail = host.getNextStartedActivity();
		assertEquals("Topic", detail.getStringExtra("name"));
		return screens.start(Frm_mimi_info.class, detail);
	}

	/** Scrolls the detail screen to its bottom and lifts the finger there. */
	private static void liftAtBottom(Frm_mimi_info screen) {
		ScrollView scroll = screen.findViewById(R.id.scroll_View);
		// Scrolls to the content's height minus the viewport's, the furthest the ScrollView can
		// go; for example, 2000 px of content in an 800 px view scrolls to 1200.
		scroll.scrollTo(0, screen.findViewById(R.id.linearLayout).getHeight() - scroll.getHeight());
		// Only the lift is sent, with no down before it, at time 0 and point (0, 0).
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		TestHost.waitFor(() -> true);
	}

	/** Taps a reason in the report dialog the screen shows and waits for the report to reach the server. */
	private static void report(FragmentActivity screen, int reason) {
		int before = TestHost.SERVER.records("reports").size();
		// The report dialog is found by its fragment tag "Lorratia" once the screen has added it.
		TestHost.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("Lorratia") != null);
		DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Lorratia");
		dialog.getView().findViewById(reason).performClick();
		// Waiting for both a new record and the dialog's removal keeps the caller from reading
		// reports or menus while the dialog is still up.
		TestHost.waitFor(() -> TestHost.SERVER.records("reports").size() > before
				&& screen.getSupportFragmentManager().findFragmentByTag("Lorratia") == null);
	}

	private static Map<String, Object> lastReport(int memberId) {
		List<Map<String, Object>> all = TestHost.SERVER.records("reports");
		Map<String, Object> row = all.get(all.size() - 1);
		// Every report read here must come from the expected member.
		assertEquals(memberId, row.get("memberId"));
		return row;
	}

	private static int count(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Returning -1 when there is no adapter keeps a wait for zero rows from passing before the
		// list has loaded.
		return adapter == null ? -1 : adapter.getCount();
	}

	private static int shares(int memberId) {
		int n = 0;
		for (Map<String, Object> r : TestHost.SERVER.records("shares")) {
			if (((Number) r.get("memberId")).intValue() == memberId) n++;
		}
		return n;
	}

	private static Map<String, Object> comment(int id) {
		for (Map<String, Object> c : TestHost.SERVER.records("comments")) {
			if (((Number) c.get("id")).intValue() == id) return c;
		}
		return null;
	}

	/** The newest comment with this text. */
	private static int commentId(String content) {
		// Later matches overwrite earlier ones, so the last record with this text wins; the result
		// is 0 when none matches.
		int id = 0;
		for (Map<String, Object> c : TestHost.SERVER.records("comments")) {
			if (content.equals(c.get("content"))) id = ((Number) c.get("id")).intValue();
		}
		return id;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Posts a topic with a preset background straight to the server (set-up only); its id. */
	private static int seed(int memberId, String content) throws Exception {
		// The id is read from subject.id in the server's JSON reply.
		return TestHost.call("/hire/subject/send", "memberId", String.valueOf(memberId), "content", content, "type", "2",
				"bgUrl", "l_6.jpg").getJSONObject("subject").getInt("id");
	}

	/** Comments straight on the server (set-up only). */
	private static void comment(int memberId, int topic, String content) throws Exception {
		// This overload of comment writes to the server, while the one-argument comment reads a
		// record.
		TestHost.call("/hire/subject/comment", "memberId", String.valueOf(memberId), "type", "1", "subjectId", String.valueOf(topic),
				"content", content);
	}

}
