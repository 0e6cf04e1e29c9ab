/*
 * Tests the invite screens against the test server in TestHost. logIn registers a fresh mobile
 * number straight through the server's HTTP API, reading the check code back from the server, then
 * signs in through LoginActivity so the screens under test act for that member. Each test fills in
 * and clicks a screen, waits for it to finish, then checks the latest toast and the records the
 * server kept. The QR test decodes the shown bitmap with ZXing and compares the link with the
 * member's stored one.
 */
package com.lorratia.hire.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.fragment.HelpRelativesRegisterFragment;
import com.lorratia.hire.fragment.InviteFriendsFragment;
import com.lorratia.hire.ui.CityLocationActivity;
import com.lorratia.hire.ui.ContactListActivity;
import com.lorratia.hire.ui.HelpRelativesRegisterActivity;
import com.lorratia.hire.ui.InviteActivity;
import com.lorratia.hire.ui.LoginActivity;
import com.lorratia.hire.ui.QrcodeActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Inviting by SMS, helping someone register, the QR code page. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	private static final Random RND = new Random();

	/**
	 * Builds 136 followed by eight zero-padded digits, so 42 gives 13600000042, and retries while
	 * the server maps the number to a member; 0 means no member.
	 */
	private static String freshMobile() {
		String m;
		do {
			m = String.format("136%08d", RND.nextInt(100_000_000));
		} while (TestHost.SERVER.memberIdByMobile(m) != 0);
		return m;
	}

	private static String get(String pathAndQuery) throws Exception {
		// Sends a GET under the member API path and returns the body as UTF-8 text.
		try (InputStream in = new URL(TestHost.SERVER.baseUrl() + "/gongmaoapi/member/" + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** A new member registered on the server, then logged in through the login screen; returns its id. */
	private static int logIn() throws Exception {
		String mobile = freshMobile();
		get("getCheckCode?mobile=" + mobile + "&type=0");
		get("registerUser?mobile=" + mobile + "&captcha=" + TestHost.SERVER.lastCheckCode(mobile) + "&password=secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phoneEdt)).setText(mobile);
		((EditText) login.findViewById(R.id.pwdEdt)).setText("secret1");
		login.findViewById(R.id.login_btn).performClick();
		// Waits until the login screen finishes itself instead of sleeping for a fixed time.
		TestHost.waitFor(login::isFinishing);
		// Returns the id the server assigned to the number.
		return TestHost.SERVER.memberIdByMobile(mobile);
	}

	/** The view of the invite screen's page of that type. */
	private static View page(FragmentActivity screen, Class<? extends Fragment> type) {
		// Returns the view of the first attached support fragment of the given type; the test
		// fails if there is none.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	@Test
	public void anSmsInviteGoesToTheContactsPicked() throws Exception {
		int id = logIn();
		String a = freshMobile(), b = freshMobile();
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		View friends = page(invite, InviteFriendsFragment.class);
		friends.findViewById(R.id.addImgView).performClick();
		// The add button starts ContactListActivity for a result; the test answers with a result
		// intent instead of running that screen.
		Intent pick = shadowOf(invite).getNextStartedActivityForResult().intent;
		assertEquals(ContactListActivity.class.getName(), pick.getComponent().getClassName());
		// Names and numbers come back comma-separated in the same order, and the server records
		// below are checked in that order.
		shadowOf(invite).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("nameStr", "张三,李四").putExtra("numberStr", a + "," + b));
		assertEquals("张三,李四", text(friends, R.id.nameEdt));
		friends.findViewById(R.id.send).performClick();
		TestHost.waitFor(invite::isFinishing);

		assertEquals("恭喜！你邀请的工友若登录成功，奖励5个猫币", ShadowToast.getTextOfLatestToast());
		// Only this member's invites are kept, since the one static server holds records from
		// every test in the run.
		List<Map<String, Object>> sent = TestHost.SERVER.records("invites").stream()
				.filter(r -> ((Number) r.get("memberId")).intValue() == id).collect(Collectors.toList());
		assertEquals(2, sent.size());
		assertEquals(a, sent.get(0).get("mobile"));
		assertEquals("李四", sent.get(1).get("name"));
		assertTrue(String.valueOf(sent.get(0).get("content")).startsWith("兄弟，我这有个工资高"));
	}

	@Test
	public void helpingSomeoneRegisterCreatesTheirAccountWithTheHometownPicked() throws Exception {
		int id = logIn();
		String mobile = freshMobile();
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		// Clicking R.id.right brings up the page filled in next.
		invite.findViewById(R.id.right).performClick();
		View help = page(invite, HelpRelativesRegisterFragment.class);
		type(help, R.id.nameEdt, "刘梅");
		type(help, R.id.phoneEdt, mobile);
		type(help, R.id.ageEdt, "31");
		((RadioButton) help.findViewById(R.id.sexFemaleRb)).setChecked(true);
		help.findViewById(R.id.hometownTv).performClick();
		Intent pickCity = shadowOf(invite).getNextStartedActivityForResult().intent;
		// The city picker is built from the intent the invite screen started, and its result code
		// and intent are passed back to the invite screen by hand.
		CityLocationActivity cities = Robolectric.buildActivity(CityLocationActivity.class, pickCity).setup().get();
		((ListView) cities.findViewById(R.id.cityLv)).performItemClick(null, 8, 8); // 成都
		shadowOf(invite).receiveResult(pickCity, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("成都", text(help, R.id.hometownTv));
		help.findViewById(R.id.send).performClick();
		TestHost.waitFor(invite::isFinishing);

		assertEquals("恭喜！您帮忙注册的工友若登录成功，奖励2个猫币", ShadowToast.getTextOfLatestToast());
		Map<String, Object> helped = TestHost.SERVER.member(TestHost.SERVER.memberIdByMobile(mobile));
		assertEquals("刘梅", helped.get("tmTruename"));
		// The test expects the female radio button to be stored as 1.
		assertEquals(1, helped.get("tmSex"));
		assertEquals(31, helped.get("age"));
		assertEquals("成都", helped.get("tmAddress"));
		assertEquals(1, helped.get("isInvited"));
		// A password line naming the helping member must appear in the server log.
		assertTrue(TestHost.SERVER.log().stream().anyMatch(l -> l.startsWith("password for " + mobile + " (registered by member " + id + ")")));
	}

	@Test
	public void anEmptyNameIsRefusedWhenHelpingSomeoneRegister() {
		String mobile = freshMobile();
		// Runs the standalone screen without a login, with only the phone filled in, and expects
		// the toast asking for a name.
		HelpRelativesRegisterActivity help = Robolectric.buildActivity(HelpRelativesRegisterActivity.class).setup().get();
		type(help.getWindow().getDecorView(), R.id.phoneEdt, mobile);
		help.findViewById(R.id.send).performClick();

		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(help.isFinishing());
		// memberIdByMobile returning 0 shows that no account was created.
		assertEquals(0, TestHost.SERVER.memberIdByMobile(mobile));
	}

	@Test
	public void theQrCodePageShowsTheInviteLinkAndCode() throws Exception {
		int id = logIn();
		QrcodeActivity qr = Robolectric.buildActivity(QrcodeActivity.class).setup().get();

		assertEquals("我的邀请码：" + id, text(qr.getWindow().getDecorView(), R.id.inviteCode));
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrCode_iv)).getDrawable()).getBitmap();
		// Copies every pixel of the shown bitmap so ZXing's luminance source can decode it.
		int[] px = new int[code.getWidth() * code.getHeight()];
		code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText();
		// The stored dimLinks value is relative, so the server base URL is put in front of it.
		assertEquals(TestHost.SERVER.baseUrl() + TestHost.SERVER.member(id).get("dimLinks"), link);
	}
}
