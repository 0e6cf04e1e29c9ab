/*
 * Drives the secret screens and the secret tasks against TestHost's server, checking both what
 * they hand back and what the server recorded. The first test checks Frmchat's visible label. It
 * then hosts CommentFragment in a bare FragmentActivity and watches the server's request log for
 * the fragment's topic request. The second test chains the tasks on one secret id: post, tag,
 * like, list, read, unlike, then a reply like. Every task reports through the one Result, whose
 * await waits until that task's lateUiChange has arrived.
 */
package com.lorratia.hire.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.lorratia.hire.TestHost;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.ssecrets;
import com.lorratia.hire.fragment.CommentFragment;
import com.lorratia.hire.task.Csecretandrep;
import com.lorratia.hire.task.IuiChange;
import com.lorratia.hire.task.TaskAddTag;
import com.lorratia.hire.task.TaskPostmimi;
import com.lorratia.hire.task.TaskSecretandrep;
import com.lorratia.hire.task.TaskSecrets;
import com.lorratia.hire.task.Taskaddzuan;
import com.lorratia.hire.task.TaskaddzuanRep;
import com.lorratia.hire.task.Taskdelzuan;
import com.lorratia.hire.ui.Frmchat;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older secret module: Frmchat, CommentFragment and the secret tasks (task/*) against the server. */
@RunWith(RobolectricTestRunner.class)
public class SecretModuleTest {

	@Rule
	public final TestHost.Screens screens = new TestHost.Screens();

	@Test
	public void frmchatShowsItsScreenAndCommentFragmentAsksForTheMembersTopics() {
		Activity chat = screens.start(Frmchat.class, null);
		assertTrue(shows(chat, "聊天"));

		// The member id must be set before the fragment is added, because the request checked
		// below is expected to carry it as memberId "3".
		LorratiaApplication.getInstance().memberId = 3;
		// Counting earlier requests first means the wait below passes only on a request made after
		// this point, not on one left by another test.
		int asked = TestHost.SERVER.requests("/hire/subject/getMySubjectList").size();
		FragmentActivity host = screens.start(FragmentActivity.class, null);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CommentFragment()).commit();
		// executePendingTransactions runs the commit at once, so the fragment is attached before
		// the wait starts.
		host.getSupportFragmentManager().executePendingTransactions();
		TestHost.waitFor(() -> TestHost.SERVER.requests("/hire/subject/getMySubjectList").size() > asked);

		List<Map<String, String>> all = TestHost.SERVER.requests("/hire/subject/getMySubjectList");
		// The newest logged request is the fragment's, and it must ask for page 1 for member 3.
		assertEquals("3", all.get(all.size() - 1).get("memberId"));
		assertEquals("1", all.get(all.size() - 1).get("page"));
	}

	@Test
	public void theSecretTasksPostTagLikeListAndReadASecretOnTheServer() {
		// nanoTime makes the title unique, so a match proves the secret came from this run on a
		// server that keeps its records between tests.
		String title = "秘密 " + System.nanoTime();
		// One Result serves every task below, so await can tell a new result from the last one
		// only if each task calls preUiChange, clearing done, before it ends.
		Result r = new Result();
		new TaskPostmimi(r, app()).execute(title, "心里话", "1", "330100");
		ssecrets posted = (ssecrets) r.await();
		int id = posted.secret_id;
		assertEquals(title, posted.title);

		new TaskAddTag(r, app()).execute(String.valueOf(id), "加油");
		assertEquals("加油", ((ssecrets) r.await()).m_tags.get(0).tag);
		new Taskaddzuan(r, app()).execute(id);
		assertEquals(1, ((ssecrets) r.await()).like_count);
		// The server's own record is read as well, so the like count is checked where it is stored
		// and not only in the task's reply.
		assertEquals(1, ((Number) secret(id).get("like_count")).intValue());

		new TaskSecrets(r, app()).execute("1", "330100", "1");
		// The secret just posted must come first in the listing.
		assertEquals(id, ((ssecrets) ((List<?>) r.await()).get(0)).secret_id);
		new TaskSecretandrep(r, app()).execute(id);
		Csecretandrep detail = (Csecretandrep) r.await();
		assertEquals(title, detail.m_sSsecrets.title);
		assertEquals("加油", detail.m_sSsecrets.m_tags.get(0).tag);
		assertTrue(detail.m_time.length() > 0);

		new Taskdelzuan(r, app()).execute(id);
		assertEquals(0, ((ssecrets) r.await()).like_count);
		assertEquals(0, ((Number) secret(id).get("like_count")).intValue());
		// No call makes a reply, so liking one reaches the server and is refused.
		new TaskaddzuanRep(r, app()).execute(id);
		// A refused like hands null to lateUiChange, and the request log then shows the call was
		// still made, with type "2".
		assertNull(r.await());
		List<Map<String, String>> likes = TestHost.SERVER.requests("/gongmaoapi/like/add");
		assertEquals("2", likes.get(likes.size() - 1).get("type"));
	}

	// ---- helpers ----

	private static LorratiaApplication app() {
		return LorratiaApplication.getInstance();
	}

	/** The screen's side of a task: what the task hands over when it ends. */
	private static final class Result implements IuiChange {
		/**
		 * The last value a task passed to lateUiChange; done marks that it has arrived.
		 */
		Object data;
		boolean done;

		@Override
		public void preUiChange(String tag) {
			done = false;
		}

		@Override
		public void lateUiChange(Object data, Boolean sta, String tag) {
			this.data = data;
			done = true;
		}

		/**
		 * Waits until lateUiChange has run and returns its data, which may be null.
		 */
		Object await() {
			TestHost.waitFor(() -> done);
			return data;
		}
	}

	/**
	 * Looks a secret up by id among the server's "secrets" records and gives null when none
	 * matches; the id goes through Number, so any boxed numeric type compares.
	 */
	private static Map<String, Object> secret(int id) {
		for (Map<String, Object> x : TestHost.SERVER.records("secrets")) {
			if (((Number) x.get("id")).intValue() == id) return x;
		}
		return null;
	}

	/**
	 * True when a TextView directly under the screen's first content view shows exactly this text;
	 * views nested deeper are not searched.
	 */
	private static boolean shows(Activity screen, String text) {
		android.view.ViewGroup root = (android.view.ViewGroup) screen.findViewById(android.R.id.content);
		android.view.ViewGroup page = (android.view.ViewGroup) root.getChildAt(0);
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof TextView && text.equals(((TextView) page.getChildAt(i)).getText().toString())) return true;
		}
		return false;
	}
}
