/*
 * Drives the member-side screens under Robolectric against the test server in TestHost: each test
 * registers or logs in a new member, clicks through the real activities and then checks both what
 * the screens show and what the server stored. Screens opened by a click are rebuilt from the
 * Intent that the shadow recorded, and results are handed back by hand with receiveResult so the
 * caller's result handling runs. Calls that return before the network reply lands are followed by
 * TestHost.waitFor on a visible effect. The call and uploadAvatar helpers reach the server
 * directly for set-up and for checks that go around the app.
 */
package com.lorratia.hire.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.json.GetMemberEntityJson;
import com.lorratia.hire.ui.AddWorkActivity;
import com.lorratia.hire.ui.ChangePasswordActivity;
import com.lorratia.hire.ui.CityLocationActivity;
import com.lorratia.hire.ui.EntryActivity;
import com.lorratia.hire.ui.LoginActivity;
import com.lorratia.hire.ui.MineInformationFragmentActivity;
import com.lorratia.hire.ui.ModifyWorkActivity;
import com.lorratia.hire.ui.PersonCenterActivity;
import com.lorratia.hire.ui.PersonEditActivity;
import com.lorratia.hire.ui.RecommendUserInfoActivity;
import com.lorratia.hire.ui.SettingActivity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.view.ImageShower;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal centre, settings and logout, profile, work history, quick sign-up, another member's page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Shared by every test, so each run draws different mobile numbers.
	 */
	private static final Random RND = new Random();

	/**
	 * Builds "138" followed by eight zero-padded digits, so a draw of 42 gives "13800000042", and
	 * draws again while the server already knows that number; this keeps registrations from
	 * clashing with preset or earlier members.
	 */
	private static String freshMobile() {
		String m;
		do {
			m = String.format("138%08d", RND.nextInt(100_000_000));
		} while (TestHost.SERVER.memberIdByMobile(m) != 0);
		return m;
	}

	/**
	 * Sends a GET to the member API when post is null; otherwise it sends post as a UTF-8 body. It
	 * returns the whole response as text.
	 */
	private static String call(String pathAndQuery, String post) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestHost.SERVER.baseUrl() + "/gongmaoapi/member/" + pathAndQuery).openConnection();
		// setDoOutput must come before getOutputStream, and writing the body is what makes the
		// connection send a POST.
		if (post != null) {
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(post.getBytes("UTF-8"));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** A new member registered on the server, then logged in through the login screen; returns its id. */
	private static int logIn(String mobile) throws Exception {
		// Registration needs the check code the server has just issued for this number, so the
		// code is requested first and then read back from the server.
		call("getCheckCode?mobile=" + mobile + "&type=0", null);
		call("registerUser?mobile=" + mobile + "&captcha=" + TestHost.SERVER.lastCheckCode(mobile) + "&password=secret1", null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phoneEdt)).setText(mobile);
		((EditText) login.findViewById(R.id.pwdEdt)).setText("secret1");
		login.findViewById(R.id.login_btn).performClick();
		// The login screen finishes once the server accepts the login, so waiting on that lets
		// later screens find the saved login.
		TestHost.waitFor(login::isFinishing);
		return TestHost.SERVER.memberIdByMobile(mobile);
	}

	private static SharedPreferences loginPrefs() {
		// Reads the same "login" preferences file that ChangePasswordActivity and the other
		// screens write.
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Fails the test unless the activity last started from from is exactly type, then builds that
	 * screen from the recorded Intent so its extras reach onCreate.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void theCentreShowsTheMemberAndSettingsChangeThePassword() throws Exception {
		String mobile = freshMobile();
		int id = logIn(mobile);
		PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		// The default name is 工友 plus the number's last four digits: for 13812345678, substring(7)
		// gives "5678".
		assertEquals("工友" + mobile.substring(7), text(centre, R.id.name));
		assertEquals("2", text(centre, R.id.score));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.userinfoLayout).getVisibility());

		centre.findViewById(R.id.setLayout).performClick();
		SettingActivity settings = open(centre, SettingActivity.class);
		settings.findViewById(R.id.changePsdLayout).performClick();
		ChangePasswordActivity change = open(settings, ChangePasswordActivity.class);
		type(change, R.id.oldPwdEdt, "secret1");
		type(change, R.id.newPwdEdt, "secret2");
		type(change, R.id.confirmPwdEdt, "secret2");
		change.findViewById(R.id.submit_btn).performClick();
		// The screen finishes only on reply code 100, so this wait also proves the server accepted
		// the change.
		TestHost.waitFor(change::isFinishing);

		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("secret2", loginPrefs().getString("tmPassword", ""));
		List<String> queries = TestHost.SERVER.queries("/gongmaoapi/member/modifyPassword");
		// The last modifyPassword request has no query string, which shows the passwords went in
		// the POST body and not in the URL.
		assertNull(queries.get(queries.size() - 1));
		// Logging in straight against the server with the new password must return this member's
		// tmId.
		assertTrue(call("keyLogin?mobile=" + mobile + "&password=secret2", null).contains("\"tmId\":" + id));
	}

	@Test
	public void loggingOutInSettingsTurnsTheCentreIntoTheGuestViewWhereAWomanLogsIn() throws Exception {
		logIn(freshMobile());
		PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		centre.findViewById(R.id.setLayout).performClick();
		// The centre opens settings for a result, so the Intent is taken from the for-result
		// record instead of through open.
		Intent toSettings = shadowOf(centre).getNextStartedActivityForResult().intent;
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.exitBtn).getVisibility());
		settings.findViewById(R.id.exitBtn).performClick();

		assertTrue(settings.isFinishing());
		// After logout the flag must read false even though the default given here is true, so the
		// test only passes if the value was actually written.
		assertFalse(loginPrefs().getBoolean("loginFlag", true));
		assertEquals(0, loginPrefs().getInt("tmId", 0));
		assertNull(LorratiaApplication.getInstance().memberId);
		// Returning the settings result to the centre is what switches it to the guest layout
		// checked below.
		shadowOf(centre).receiveResult(toSettings, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.loginTv).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.userinfoLayout).getVisibility());

		// a woman logging in from there is shown with her own sex icon
		centre.findViewById(R.id.photo_person).performClick();
		Intent toLogin = shadowOf(centre).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		// A preset server account whose profile is female, so the sex icon can be checked against
		// R.drawable.female.
		type(login, R.id.phoneEdt, "13800000004");
		type(login, R.id.pwdEdt, "123456");
		login.findViewById(R.id.login_btn).performClick();
		TestHost.waitFor(login::isFinishing);
		shadowOf(centre).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("刘芳", text(centre, R.id.name));
		assertEquals(R.drawable.female, shadowOf(((ImageView) centre.findViewById(R.id.sexIv)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void editingTheProfileFromTheCentreUploadsTheAvatarAndSavesTheName() throws Exception {
		int id = logIn(freshMobile());
		String village = freshMobile();
		PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		centre.findViewById(R.id.photo_person).performClick();
		Intent toEdit = shadowOf(centre).getNextStartedActivityForResult().intent;
		assertEquals(PersonEditActivity.class.getName(), toEdit.getComponent().getClassName());
		PersonEditActivity edit = Robolectric.buildActivity(PersonEditActivity.class, toEdit).setup().get();
		edit.findViewById(R.id.edtPhotoLayout).performClick();
		// Item 1 of the photo dialog starts the picker whose result is delivered on the next line.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		// A picked image leads the screen to start a crop request, which the test answers with a
		// 30 by 30 bitmap in the "data" extra.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap head = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", head));
		// The upload runs in the background, so the test first waits for the server to record a
		// picture path and then for the app's member entity to hold the full URL.
		TestHost.waitFor(() -> !"".equals(TestHost.SERVER.member(id).get("tmPic")));
		String avatar = TestHost.SERVER.baseUrl() + TestHost.SERVER.member(id).get("tmPic");
		TestHost.waitFor(() -> avatar.equals(LorratiaApplication.getInstance().memberEntity.getTmPic()));
		assertEquals(avatar, loginPrefs().getString("tmPic", ""));
		assertEquals("头像上传成功!", ShadowToast.getTextOfLatestToast());

		type(edit, R.id.nameTv, "阿强");
		type(edit, R.id.villagePhonetv, village);
		edit.findViewById(R.id.saveTv).performClick();
		TestHost.waitFor(edit::isFinishing);

		// The edit screen closes with result code 102 and the new name in the "name" extra, which
		// the centre reads when the result is handed back on the next steps.
		assertEquals(102, shadowOf(edit).getResultCode());
		assertEquals("阿强", shadowOf(edit).getResultIntent().getStringExtra("name"));
		assertEquals("阿强", TestHost.SERVER.member(id).get("tmName"));
		assertEquals(village, TestHost.SERVER.member(id).get("tmHeadphone"));
		assertEquals("阿强", loginPrefs().getString("tmName", ""));
		shadowOf(centre).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("阿强", text(centre, R.id.name));
		ImageView photo = centre.findViewById(R.id.photo_person);
		// The centre loads the avatar asynchronously; a bitmap 30 pixels wide shows that it used
		// the cropped picture.
		TestHost.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == head.getWidth());
	}

	@Test
	public void myInformationSavesTheNicknameAndTheCityPickedFromTheList() throws Exception {
		int id = logIn(freshMobile());
		MineInformationFragmentActivity mine = Robolectric.buildActivity(MineInformationFragmentActivity.class).setup().get();
		mine.findViewById(R.id.tv_nike_name).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText_info)).setText("小王");
		dialog.findViewById(R.id.dialog_ok).performClick();
		TestHost.waitFor(() -> "小王".equals(text(mine, R.id.tv_nike_name)));
		assertEquals("小王", TestHost.SERVER.member(id).get("tmName"));
		assertFalse(dialog.isShowing());

		mine.findViewById(R.id.tv_address).performClick();
		Intent pickCity = shadowOf(mine).getNextStartedActivity();
		assertEquals(CityLocationActivity.class.getName(), pickCity.getComponent().getClassName());
		CityLocationActivity cities = Robolectric.buildActivity(CityLocationActivity.class, pickCity).setup().get();
		ListView list = cities.findViewById(R.id.cityLv);
		list.performItemClick(null, 4, 4); // 杭州
		TestHost.waitFor(() -> "杭州".equals(TestHost.SERVER.member(id).get("tmAddress")));

		assertTrue(cities.isFinishing());
		assertEquals("杭州", text(mine, R.id.tv_address));
		// The address reaches the preferences after the server reply, so this is waited on rather
		// than asserted at once.
		TestHost.waitFor(() -> "杭州".equals(loginPrefs().getString("tmAddress", "")));
	}

	@Test
	public void aSexChoiceThatFailsToSaveIsReportedAndUndone() throws Exception {
		logIn(freshMobile());
		MineInformationFragmentActivity mine = Robolectric.buildActivity(MineInformationFragmentActivity.class).setup().get();
		String modifyUrl = ServerUrl.modifyMember;
		// ServerUrl.modifyMember is static, so it is swapped for a path the server does not serve
		// and restored in finally; otherwise later tests would keep the broken URL.
		ServerUrl.modifyMember = TestHost.SERVER.baseUrl() + "/gongmaoapi/member/gone";
		// Cleared first, so the wait below sees only a toast raised by this click.
		ShadowToast.reset();
		try {
			mine.findViewById(R.id.sex_girl).performClick();
			TestHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		} finally {
			ServerUrl.modifyMember = modifyUrl;
		}
		// The failure toast uses a custom view, so its text is read from textView_toast instead of
		// through getTextOfLatestToast.
		assertEquals("修改信息失败", text(ShadowToast.getLatestToast().getView(), R.id.textView_toast));
		// After the failed save, the boy option's text colour has to be white again.
		assertEquals(Color.WHITE, ((TextView) mine.findViewById(R.id.sex_boy)).getCurrentTextColor());
	}

	/** Picks a date in the date dialog the screen just opened. */
	private static void pickDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so pickDate(2015, 2, 7) is saved as "2015-03-07".
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aJobAddedFromTheWorkHistoryListIsSaved() throws Exception {
		int id = logIn(freshMobile());
		ActivityController<MineInformationFragmentActivity> host = Robolectric.buildActivity(MineInformationFragmentActivity.class).setup();
		MineInformationFragmentActivity mine = host.get();
		mine.findViewById(R.id.workTab).performClick();
		mine.findViewById(R.id.btn_add_work).performClick();
		AddWorkActivity add = open(mine, AddWorkActivity.class);
		type(add, R.id.et_company, "宁波精工机械厂");
		add.findViewById(R.id.categoryTv).performClick();
		Intent category = shadowOf(add).getNextStartedActivityForResult().intent;
		// Answers the category picker directly with an id and a name instead of opening it.
		shadowOf(add).receiveResult(category, 100, new Intent().putExtra("id", 14).putExtra("name", "车工/铣工"));
		add.findViewById(R.id.tv_starttime).performClick();
		pickDate(2015, 2, 7);
		add.findViewById(R.id.tv_endtime).performClick();
		pickDate(2018, 5, 30);
		// the popup shows the salary list once it has arrived: tap again until it has
		TestHost.waitFor(() -> {
			add.findViewById(R.id.pay_rangeTv).performClick();
			ListView salaries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.salaryLv);
			// Position 2 is expected to be stored as salary "2002", which is asserted below.
			return salaries.getAdapter() != null && salaries.performItemClick(null, 2, 0); // 3000-4000元
		});
		type(add, R.id.et_desp, "操作数控车床");
		add.findViewById(R.id.btn_ok).performClick();
		TestHost.waitFor(add::isFinishing);

		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> saved = histories(id).get(0);
		assertEquals("宁波精工机械厂", saved.get("unitName"));
		assertEquals("14", saved.get("positionId"));
		assertEquals("2015-03-07", saved.get("start"));
		assertEquals("2018-06-30", saved.get("end"));
		assertEquals("2002", saved.get("salary"));
		// Pausing and resuming the host makes the work list load again, which now includes the new
		// job.
		host.pause().resume();
		ListView list = mine.findViewById(R.id.work_list_view);
		TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Row 1 of the adapter is expected to hold the job that was just added.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("宁波精工机械厂", text(row, R.id.desp));
		assertEquals("车工/铣工", text(row, R.id.position));
	}

	/**
	 * Keeps only the server's history rows whose memberId matches, so rows left by other tests are
	 * ignored.
	 */
	private static List<Map<String, Object>> histories(int memberId) {
		List<Map<String, Object>> rows = TestHost.SERVER.records("histories");
		rows.removeIf(h -> ((Number) h.get("memberId")).intValue() != memberId);
		return rows;
	}

	@Test
	public void aJobOpenedFromTheWorkHistoryListIsChangedThenDeleted() throws Exception {
		int id = logIn(freshMobile());
		// An empty end date is set up so that the edit screen can be checked to show 至今 in place
		// of a date.
		call("addHistory", "memberId=" + id + "&unitName=A&positionId=14&start=2015-03-07&end=&salary=2002&content=x");
		ActivityController<MineInformationFragmentActivity> host = Robolectric.buildActivity(MineInformationFragmentActivity.class).setup();
		MineInformationFragmentActivity mine = host.get();
		mine.findViewById(R.id.workTab).performClick();
		ListView list = mine.findViewById(R.id.work_list_view);
		TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 0);
		ModifyWorkActivity modify = open(mine, ModifyWorkActivity.class);
		assertEquals("A", text(modify, R.id.et_company));
		assertEquals("至今", text(modify, R.id.tv_endtime));
		type(modify, R.id.et_company, "杭州电机厂");
		modify.findViewById(R.id.categoryTv).performClick();
		Intent category = shadowOf(modify).getNextStartedActivityForResult().intent;
		shadowOf(modify).receiveResult(category, 100, new Intent().putExtra("id", 12).putExtra("name", "切割/焊工"));
		modify.findViewById(R.id.btn_ok).performClick();
		TestHost.waitFor(modify::isFinishing);

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("杭州电机厂", histories(id).get(0).get("unitName"));
		assertEquals("12", histories(id).get(0).get("positionId"));

		host.pause().resume();
		// Waits until the reloaded list shows the new company name before opening the row again to
		// delete it.
		TestHost.waitFor(() -> "杭州电机厂".equals(text(list.getAdapter().getView(1, null, list), R.id.desp)));
		list.performItemClick(null, 1, 0);
		ModifyWorkActivity delete = open(mine, ModifyWorkActivity.class);
		delete.findViewById(R.id.deleteTv).performClick();
		// The deletion only goes through after the positive button of the confirmation dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.waitFor(delete::isFinishing);

		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(histories(id).isEmpty());
	}

	@Test
	public void aQuickSignUpEnrolsForTheJob() throws Exception {
		String mobile = freshMobile();
		// The sign-up screen is opened directly with the job's title and id, as a job page would
		// hand them over.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class).putExtra("jobTitle", "电焊工").putExtra("jobId", 2);
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, open).setup().get();
		assertEquals("报名:电焊工", text(entry, R.id.job_title_view));
		type(entry, R.id.et_name, "周敏");
		type(entry, R.id.et_mobile, mobile);
		((RadioButton) entry.findViewById(R.id.rb_female)).setChecked(true);
		entry.findViewById(R.id.btn_ok).performClick();
		TestHost.waitFor(entry::isFinishing);

		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> enrol = TestHost.SERVER.records("enrolls").stream().filter(e -> mobile.equals(e.get("mobile"))).findFirst().get();
		assertEquals(2, enrol.get("jobId"));
		assertEquals("周敏", enrol.get("name"));
		// Choosing the female button is expected to be stored as sex "1"; no birthday is typed,
		// and "1980-01-01" is what the server must record.
		assertEquals("1", enrol.get("sex"));
		assertEquals("1980-01-01", enrol.get("birthday"));
	}

	@Test
	public void anotherMembersPageShowsThemAndEnlargesTheirAvatar() throws Exception {
		String mobile = freshMobile();
		call("getCheckCode?mobile=" + mobile + "&type=0", null);
		call("registerUser?mobile=" + mobile + "&captcha=" + TestHost.SERVER.lastCheckCode(mobile) + "&password=secret1", null);
		// The other member is registered straight on the server and is never logged in, so only
		// its server-side data reaches the page.
		int other = TestHost.SERVER.memberIdByMobile(mobile);
		uploadAvatar(other);
		logIn(freshMobile());
		// the member as the nearby list hands it over
		String json = new JSONObject(call("getUserInfo?memberId=" + other, null)).getString("desp");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RecommendUserInfoActivity.class)
				.putExtra("entity", GetMemberEntityJson.getInstance().getMember(json)).putExtra("init", "LinChangAdapter");
		RecommendUserInfoActivity page = Robolectric.buildActivity(RecommendUserInfoActivity.class, open).setup().get();

		assertEquals("工友" + mobile.substring(7), text(page, R.id.profile_name));
		assertEquals("男", text(page, R.id.user_sex));
		assertEquals(View.VISIBLE, page.findViewById(R.id.sayHelloLayout).getVisibility());
		page.findViewById(R.id.profile_head).performClick();
		Intent enlarge = shadowOf(page).getNextStartedActivity();
		assertEquals(ImageShower.class.getName(), enlarge.getComponent().getClassName());
		// The enlarged view receives the full avatar URL: the server's base URL followed by the
		// stored tmPic path.
		assertEquals(TestHost.SERVER.baseUrl() + TestHost.SERVER.member(other).get("tmPic"), enlarge.getStringExtra("pic"));
		ImageShower shower = Robolectric.buildActivity(ImageShower.class, enlarge).setup().get();
		((ViewGroup) shower.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertTrue(shower.isFinishing());
	}

	/** Uploads a picture as the member's avatar (set-up, not through the app). */
	private static void uploadAvatar(int memberId) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestHost.SERVER.baseUrl() + "/gongmaoapi/member/modifyPhoto").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
		try (OutputStream o = c.getOutputStream()) {
			o.write(("--b0\r\nContent-Disposition: form-data; name=\"memberId\"\r\n\r\n" + memberId
					+ "\r\n--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"head.jpg\"\r\n\r\nJPEG\r\n--b0--\r\n")
					.getBytes("UTF-8"));
		}
		// Reading the response sends the request and waits for it to finish; the stream is closed
		// straight away.
		c.getInputStream().close();
	}
}
