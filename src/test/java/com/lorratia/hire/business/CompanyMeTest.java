/*
 * Drives the employer's main screen under Robolectric against TestHost's server, using the preset
 * company logins. startOnMe saves a login before the screen is built, waits until LoginHelper
 * reports it is logged in and then switches to the Me tab. Each test then edits through the real
 * editor screens and checks both the server's company record and what the main screen shows once
 * resumed. freshProcess runs before every test because LoginHelper, CoreDateManager,
 * ResumeCandidateManager and MessageCenter are singletons that would otherwise carry one test's
 * login, data and handlers into the next.
 */
package com.lorratia.hire.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.business.activity.MainBusActivity;
import com.lorratia.hire.business.activity.ModifyPersonalBusActivity;
import com.lorratia.hire.business.activity.ModifyPersonalDropDownBusActivity;
import com.lorratia.hire.business.manager.CoreDateManager;
import com.lorratia.hire.business.manager.LoginHelper;
import com.lorratia.hire.business.manager.ResumeCandidateManager;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.business.model.JobListModel;
import com.lorratia.hire.business.model.ResumeModel;
import com.lorratia.hire.business.view.fragmentview.SeeBusView;
import com.lorratia.hire.business.view.fragmentview.TalkBusView;
import com.lorratia.hire.business.view.itemview.CheckItemView;

import io.rong.imkit.fragment.ConversationListFragment;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The Me and Talk tabs: the job list, editing the profile and size, the avatar; the chat list. */
@RunWith(RobolectricTestRunner.class)
public class CompanyMeTest {

	/**
	 * Records the activities started from any screen in the app, so open can read the editor
	 * Intent whichever screen started it.
	 */
	private final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());

	/** A new process: the employer-side singletons start empty and logged out; the server is up. */
	@Before
	public void freshProcess() {
		TestHost.SERVER.port();
		LoginHelper.getInstance().setLogout();
		CoreDateManager.getInstance().clear(null);
		// Sets the chosen station to "8" for every test, so each one starts from the same station.
		CoreDateManager.getInstance().setChooseStation("8");
		ResumeCandidateManager.getInstance().clear();
		for (String screen : new String[] {"MainBusActivity", "ModifyPersonalBusActivity", "ModifyPersonalDropDownBusActivity"}) {
			// Removes the handlers registered under these screen names, so messages cannot reach
			// screens from an earlier test.
			MessageCenter.getInstance().removeHandler(screen);
		}
	}

	/** Starts the employer's main screen with a saved login (the name and password it logs in with), logged in, on the Me tab. */
	private static ActivityController<MainBusActivity> startOnMe(String user, String password) {
		// The saved name and password must be in place before setup, because the main screen logs
		// in with them while it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("gmBusUserName", user)
				.putString("gmBusPwd", password).commit();
		ActivityController<MainBusActivity> main = Robolectric.buildActivity(MainBusActivity.class).setup();
		TestHost.waitFor(() -> LoginHelper.getInstance().isHasLogin());
		main.get().findViewById(R.id.btn_business_main_me).performClick();
		return main;
	}

	/** The text of a view, or null while the view is not laid out yet. */
	private static String text(Activity screen, int id) {
		TextView view = screen.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	private static String field(int unitId, String key) {
		return String.valueOf(TestHost.SERVER.company(unitId).get(key));
	}

	/** Opens the editor the main screen just started, with the main screen paused behind it. */
	private <T extends Activity> T open(ActivityController<MainBusActivity> main, Class<T> editor, int flag) {
		Intent started = host.getNextStartedActivity();
		assertEquals(editor.getName(), started.getComponent().getClassName());
		// modifyFlag selects what the editor edits; the tests here use 1 for the short name, 2 for
		// the position and 4 for the size.
		assertEquals(flag, started.getIntExtra("modifyFlag", 0));
		// The main screen is paused as if the editor covered it, and the test later calls resume
		// on it so that it reloads what it shows.
		main.pause();
		return Robolectric.buildActivity(editor, started).setup().get();
	}

	@Test
	public void theMeTabListsTheCompanysJobs() {
		MainBusActivity main = startOnMe("hengda", "hd123456").get();
		TestHost.waitFor(() -> {
			ListView list = main.findViewById(R.id.list_business_job);
			// The list has header or footer rows, so the jobs are counted through the wrapped
			// adapter; company hengda is expected to have exactly 7.
			return list != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 7;
		});
		ListView list = main.findViewById(R.id.list_business_job);
		ListAdapter jobs = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

		View first = jobs.getView(0, null, list);
		assertEquals("数控车工", ((TextView) first.findViewById(R.id.text_b_me_item_name)).getText().toString());
		// (aapt trims the spaces of the strings 浏览 and 人沟通, so only the parts are checked)
		String seen = ((TextView) first.findViewById(R.id.text_b_me_item_see_count)).getText().toString();
		String jobId = ((JobListModel.JobBean) jobs.getItem(0)).getId();
		Object views = TestHost.SERVER.job(Integer.parseInt(jobId)).get("viewCount");
		// The counter shows 浏览 followed by the job's viewCount on the server, so the job id from
		// row 0 is used to look up that count.
		assertTrue(seen, seen.startsWith("浏览") && seen.endsWith(String.valueOf(views)));
		String talked = ((TextView) first.findViewById(R.id.text_b_me_item_talk_count)).getText().toString();
		assertTrue(talked, talked.startsWith("0") && talked.endsWith("人沟通"));
	}

	@Test
	public void editingTheShortNameAndTheSizeChangesTheCompany() {
		ActivityController<MainBusActivity> main = startOnMe("jinxiu", "jx123456");
		main.get().findViewById(R.id.btn_b_me_personal).performClick();
		TestHost.waitFor(() -> "锦绣纺织".equals(text(main.get(), R.id.text_b_personal_name)));
		// The size list has to be loaded with its 5 entries before the size editor can show them.
		TestHost.waitFor(() -> CoreDateManager.getInstance().getCompanySizeList().size() == 5);

		main.get().findViewById(R.id.btn_b_personal_name).performClick();
		ModifyPersonalBusActivity name = open(main, ModifyPersonalBusActivity.class, 1);
		assertEquals("锦绣纺织", text(name, R.id.edit_b_modify_info));
		((EditText) name.findViewById(R.id.edit_b_modify_info)).setText("锦绣服饰");
		name.findViewById(R.id.btn_b_modify_save).performClick();
		TestHost.waitFor(name::isFinishing);
		main.resume();

		// Company 2 is the one that jinxiu logs in as, so its simName on the server must hold the
		// new name.
		assertEquals("锦绣服饰", field(2, "simName"));
		assertEquals("锦绣服饰", text(main.get(), R.id.text_b_personal_name));
		assertEquals("锦绣服饰", text(main.get(), R.id.text_b_me_simname));

		main.get().findViewById(R.id.btn_b_personal_scope).performClick();
		ModifyPersonalDropDownBusActivity size = open(main, ModifyPersonalDropDownBusActivity.class, 4);
		ViewGroup sizes = size.findViewById(R.id.layout_checkItem);
		// The child at index 3 is checked when the editor opens, which shows the company's current
		// size.
		assertTrue(((CheckItemView) sizes.getChildAt(3)).isChecked());
		sizes.getChildAt(0).findViewById(R.id.txt_b_check_item_name).performClick();
		// The editor marks the new choice asynchronously, so the test waits for index 0 to become
		// checked before it saves.
		TestHost.waitFor(() -> ((CheckItemView) sizes.getChildAt(0)).isChecked());
		size.findViewById(R.id.btn_b_modify_save).performClick();
		TestHost.waitFor(size::isFinishing);
		main.resume();

		// The first size is stored as "1" and shown as 20人以下.
		assertEquals("1", field(2, "size"));
		assertEquals("20人以下", text(main.get(), R.id.text_b_personal_scope));
	}

	@Test
	public void thePositionRowSavesThePosition() {
		ActivityController<MainBusActivity> main = startOnMe("hengda", "hd123456");
		main.get().findViewById(R.id.btn_b_me_personal).performClick();
		// Waits until the personal page has shown the position row before it is clicked.
		TestHost.waitFor(() -> text(main.get(), R.id.text_b_personal_position) != null);

		main.get().findViewById(R.id.btn_b_personal_position).performClick();
		ModifyPersonalBusActivity position = open(main, ModifyPersonalBusActivity.class, 2);
		((EditText) position.findViewById(R.id.edit_b_modify_info)).setText("人事经理");
		position.findViewById(R.id.btn_b_modify_save).performClick();
		TestHost.waitFor(position::isFinishing);
		main.resume();

		assertEquals("人事经理", field(1, "position"));
		assertEquals("人事经理", text(main.get(), R.id.text_b_personal_position));
	}

	@Test
	public void aPickedAndCroppedPictureBecomesTheCompanyAvatar() {
		ActivityController<MainBusActivity> old = startOnMe("pujiang", "pj123456");
		MainBusActivity main = old.get();
		// The server's avatar is read before the upload, so the test can check that it changed.
		String before = field(7, "avatar");

		main.findViewById(R.id.img_b_me_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity screen = shadowOf(main);
		Intent gallery = screen.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		screen.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = screen.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
		TestHost.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

		assertNotEquals(before, field(7, "avatar"));
		List<Map<String, String>> uploads = TestHost.SERVER.requests("/gongmaoapi/company/modifyPic");
		// The upload must name company 7 as its customerId.
		assertEquals("7", uploads.get(uploads.size() - 1).get("customerId"));
		// After the upload the main screen closes itself and starts a new MainBusActivity, which
		// is checked on the next lines.
		assertTrue(main.isFinishing());
		Intent again = host.getNextStartedActivity();
		assertEquals(MainBusActivity.class.getName(), again.getComponent().getClassName());

		// The new screen still answers once the old one is gone: 关注 on a resume adds the candidate.
		old.pause();
		MainBusActivity fresh = Robolectric.buildActivity(MainBusActivity.class, again).setup().get();
		// The old screen is destroyed only after the new one is set up, so anything the old one
		// tears down on destroy cannot stop the new screen from working.
		old.stop().destroy();
		TestHost.waitFor(() -> ((HeaderViewListAdapter) ((ListView) fresh.findViewById(R.id.list_business_resume)).getAdapter()).getWrappedAdapter().getCount() > 0);
		ListView list = fresh.findViewById(R.id.list_business_resume);
		ListAdapter resumes = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Integer member = Integer.valueOf(((ResumeModel.ResumeBean) resumes.getItem(0)).getMemberId());
		// Tapping 关注 on the first resume must add that member to company 7's candidate list on the
		// server.
		resumes.getView(0, null, list).findViewById(R.id.btn_business_resumeitem_add_candidate).performClick();
		TestHost.waitFor(() -> ((List<?>) TestHost.SERVER.company(7).get("candidates")).contains(member));
	}

	@Test
	public void theTalkTabShowsTheConversationList() {
		MainBusActivity main = startOnMe("hengda", "hd123456").get();
		main.findViewById(R.id.btn_business_main_talk).performClick();
		TestHost.waitFor(() -> true);

		FrameLayout frame = main.findViewById(R.id.layout_business_main_frame);
		// The frame holds a single child at a time: TalkBusView now, and SeeBusView after the See
		// button is pressed.
		assertEquals(1, frame.getChildCount());
		assertTrue(frame.getChildAt(0) instanceof TalkBusView);
		Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.layout_business_talk_list);
		assertTrue(list instanceof ConversationListFragment);
		assertTrue(list.isAdded());
		// The Talk button's label switches to the colour used for the selected tab.
		assertEquals(main.getResources().getColor(R.color.text_b_main_buttom_on), ((TextView) main.findViewById(R.id.text_business_main_talk)).getCurrentTextColor());

		main.findViewById(R.id.btn_business_main_see).performClick();
		assertTrue(frame.getChildAt(0) instanceof SeeBusView);
	}
}
