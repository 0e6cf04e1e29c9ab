/*
 * Drives the member login, registration and password-reset screens end to end against the TestHost
 * server, checking what each flow leaves in the "login" shared preferences, in LorratiaApplication
 * and in the server's records. Each test first creates its own members through the server's HTTP
 * endpoints with member(), using a mobile number from freshMobile() that the server does not know,
 * so no two tests share an account. Screens are built with Robolectric, filled with type() and
 * clicked. Answers arrive asynchronously, so the tests wait with TestHost.waitFor on a toast, on
 * isFinishing or on server state before they assert. Where one screen opens another, the next
 * screen is built from the Intent that the shadow recorded.
 */
package com.lorratia.hire.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.MemberEntity;
import com.lorratia.hire.manager.MemberLoginHelper;
import com.lorratia.hire.ui.AlterLoginActivity;
import com.lorratia.hire.ui.CaptureActivity;
import com.lorratia.hire.ui.LoginActivity;
import com.lorratia.hire.ui.RegainPasswordActivity;
import com.lorratia.hire.ui.RegisterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in (password, SMS code, invite code by QR), restore after a restart, register, reset a password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Shared generator; only freshMobile draws from it, and the server lookup there rejects
	 * numbers already in use, so the seed does not matter.
	 */
	private static final Random RND = new Random();

	/** A mobile number the server does not know yet. */
	private static String freshMobile() {
		String m;
		do {
			// nextInt(100_000_000) gives 0 to 99,999,999, padded to eight digits after the prefix,
			// so every number has 11 digits: 42 becomes 13900000042. The loop draws again while
			// the server maps the number to a non-zero member id.
			m = String.format("139%08d", RND.nextInt(100_000_000));
		} while (TestHost.SERVER.memberIdByMobile(m) != 0);
		return m;
	}

	private static String get(String pathAndQuery) throws Exception {
		// Calls the member API path directly on the server's base URL. The query is appended as
		// given, so callers pass only values that need no URL encoding. try-with-resources closes
		// the stream, and the whole body is decoded as UTF-8.
		try (InputStream in = new URL(TestHost.SERVER.baseUrl() + "/gongmaoapi/member/" + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Registers a member on the server (set-up, not through the app) and returns its id. */
	private static int member(String mobile, String password) throws Exception {
		get("getCheckCode?mobile=" + mobile + "&type=0");
		get("registerUser?mobile=" + mobile + "&captcha=" + TestHost.SERVER.lastCheckCode(mobile) + "&password=" + password);
		// Registering needs a check code, so one is requested first and then read back from the
		// server's record of the last code sent to this mobile. The lookup returns 0 if no member
		// was created.
		return TestHost.SERVER.memberIdByMobile(mobile);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String toastAfter(String prefix) {
		// The prefix test matters because the latest toast may still be one from an earlier step.
		// Waiting for any non-null toast could return before the expected message arrives.
		TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(prefix));
		return ShadowToast.getTextOfLatestToast();
	}

	private static SharedPreferences loginPrefs() {
		// The app's "login" preferences, opened in private mode (0). The tests read the saved
		// member fields from here.
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
	}

	/** Asks for a check code on the SMS-login screen and returns the code the server issued. */
	private static String requestCode(Activity sms, String mobile) {
		EditText phone = sms.findViewById(R.id.editText_phone_num);
		phone.requestFocus();
		phone.setText(mobile);
		sms.findViewById(R.id.button_verification).performClick();
		toastAfter("验证码已发送");
		// The code is read from the server, not from the screen, and only after the toast confirms
		// that the request went out.
		return TestHost.SERVER.lastCheckCode(mobile);
	}

	@Test
	public void aPasswordLoginSavesTheMemberAndSurvivesARestart() throws Exception {
		String mobile = freshMobile();
		int id = member(mobile, "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phoneEdt, mobile);
		type(login, R.id.pwdEdt, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		// Login completes asynchronously. Once the screen is finishing, the result code, the toast
		// and the preferences are settled.
		TestHost.waitFor(login::isFinishing);

		assertEquals(100, shadowOf(login).getResultCode());
		assertEquals("欢迎加入，已为您开通账户，注册奖励2个猫币", ShadowToast.getTextOfLatestToast());
		assertTrue(loginPrefs().getBoolean("loginFlag", false));
		assertEquals(id, loginPrefs().getInt("tmId", 0));
		// The default name is a fixed prefix plus the last four digits: for 13900000042,
		// substring(7) is "0042".
		assertEquals("工友" + mobile.substring(7), loginPrefs().getString("tmName", ""));

		// A restart: the new process has no member in memory until the helper restores it.
		LorratiaApplication app = LorratiaApplication.getInstance();
		app.memberEntity = new MemberEntity();
		app.memberId = null;
		// Both fields were just emptied. The assertions below expect getInstance to fill them back
		// in from what the login saved.
		MemberLoginHelper.getInstance(app);

		assertEquals(Integer.valueOf(id), app.memberId);
		assertEquals(id, app.memberEntity.getTmId());
		assertEquals(mobile, app.memberEntity.getTmMobile());
	}

	@Test
	public void anSmsLoginTakesTheFourDigitCodeTheServerSent() throws Exception {
		String mobile = freshMobile();
		int id = member(mobile, "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phoneEdt, mobile);
		login.findViewById(R.id.sms_login_tv).performClick();
		// The SMS link starts AlterLoginActivity. That Intent, with whatever the login screen put
		// in it, is used to build the SMS screen.
		Intent open = shadowOf(login).getNextStartedActivity();
		assertEquals(AlterLoginActivity.class.getName(), open.getComponent().getClassName());
		AlterLoginActivity sms = Robolectric.buildActivity(AlterLoginActivity.class, open).setup().get();

		String code = requestCode(sms, mobile);
		assertEquals(4, code.length());
		// a wrong code is refused and the code can be typed again
		type(sms, R.id.editText_verification_code, code.equals("1234") ? "4321" : "1234");
		sms.findViewById(R.id.button_login).performClick();
		toastAfter("登录密码或手机号不正确");
		assertEquals(View.VISIBLE, sms.findViewById(R.id.linearLayout_login).getVisibility());
		assertEquals(View.VISIBLE, sms.findViewById(R.id.back).getVisibility());
		type(sms, R.id.editText_verification_code, code);
		// performClick returns true only when a click listener ran. This shows the button responds
		// once four characters are in the field.
		assertTrue("login enabled by a 4-character code", sms.findViewById(R.id.button_login).performClick());
		TestHost.waitFor(sms::isFinishing);

		assertEquals(100, shadowOf(sms).getResultCode());
		assertEquals(id, loginPrefs().getInt("tmId", 0));
		// After an SMS login, the saved password field holds the check code.
		assertEquals(code, loginPrefs().getString("tmPassword", ""));
		assertEquals(Integer.valueOf(id), LorratiaApplication.getInstance().memberId);
	}

	@Test
	public void anInviteCodeScannedFromAQrCodeIsSentWithTheLogin() throws Exception {
		// The inviter's id is the invite code the QR code should yield. The second member is the
		// one who logs in.
		int inviter = member(freshMobile(), "secret1");
		String mobile = freshMobile();
		int id = member(mobile, "secret1");
		File frame = File.createTempFile("qrframe", ".pgm");
		// dimLinks comes from the inviter's server record and is made absolute with the base URL.
		// This is the text encoded in the QR frame.
		String dimLinks = TestHost.SERVER.baseUrl() + TestHost.SERVER.member(inviter).get("dimLinks");
		writeQr(dimLinks, frame);

		AlterLoginActivity sms = Robolectric.buildActivity(AlterLoginActivity.class).setup().get();
		type(sms, R.id.editText_verification_code, requestCode(sms, mobile));
		sms.findViewById(R.id.button_login).performClick();
		sms.findViewById(R.id.imageView_invitation_code).performClick();
		// The scan is started for a result. Its Intent is reused both to build the capture screen
		// and to hand the result back.
		Intent scan = shadowOf(sms).getNextStartedActivityForResult().intent;
		// The extra gives the capture screen the PGM frame to decode.
		ActivityController<CaptureActivity> camera = Robolectric.buildActivity(CaptureActivity.class,
				new Intent(scan).putExtra(CaptureActivity.EXTRA_FRAME_PATH, frame.getPath()));
		// The caller is set before setup because the capture screen decodes and finishes during
		// setup, as the next assertion shows.
		shadowOf(camera.get()).setCallingActivity(sms.getComponentName());
		CaptureActivity capture = camera.setup().get();

		assertTrue(capture.isFinishing());
		assertEquals(dimLinks, ((TextView) capture.findViewById(R.id.statusTv)).getText().toString());
		// The capture screen and the SMS screen are built by separate controllers, so the capture
		// result is passed to the SMS screen by hand.
		shadowOf(sms).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		// The scanned link must end up as the inviter's id in the invitation field.
		assertEquals(String.valueOf(inviter), ((TextView) sms.findViewById(R.id.editText_invitation_code)).getText().toString());
		sms.findViewById(R.id.button_submit).performClick();
		// An isInvited of 1 on the logging-in member's record shows that the server accepted the
		// invite.
		TestHost.waitFor(() -> Integer.valueOf(1).equals(TestHost.SERVER.member(id).get("isInvited")));
		TestHost.waitFor(sms::isFinishing);

		// Searches the recorded userLogin queries for one that carries both this mobile and the
		// inviter's id as inviteCode.
		assertTrue(TestHost.SERVER.requests("/gongmaoapi/member/userLogin").stream()
				.anyMatch(q -> mobile.equals(q.get("mobile")) && String.valueOf(inviter).equals(q.get("inviteCode"))));
	}

	@Test
	public void registeringWithACheckCodeAndAnInviteCodeCreatesTheMember() throws Exception {
		int inviter = member(freshMobile(), "secret1");
		String mobile = freshMobile();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.phoneEdt, mobile);
		register.findViewById(R.id.verification_code_btn).performClick();
		toastAfter("验证码已发送");
		type(register, R.id.verification_code_edit, TestHost.SERVER.lastCheckCode(mobile));
		type(register, R.id.pwdEdt, "secret1");
		// an unknown invite code is refused; the same check code then still registers
		type(register, R.id.icodeEdt, "999999");
		register.findViewById(R.id.register_btn).performClick();
		toastAfter("邀请码不存在");
		type(register, R.id.icodeEdt, String.valueOf(inviter));
		register.findViewById(R.id.register_btn).performClick();
		TestHost.waitFor(register::isFinishing);

		// This toast is read only after the screen finishes, that is, after the second, accepted
		// attempt.
		assertEquals("恭喜！你已注册成功，奖励2个猫币", ShadowToast.getTextOfLatestToast());
		int id = TestHost.SERVER.memberIdByMobile(mobile);
		// A result of 0 means the server has no member for the mobile, so a non-zero id proves the
		// registration.
		assertNotEquals(0, id);
		assertEquals(1, TestHost.SERVER.member(id).get("isInvited"));
	}

	@Test
	public void aPasswordWithUrlReservedCharactersRegistersAndLogsIn() throws Exception {
		String mobile = freshMobile();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.phoneEdt, mobile);
		register.findViewById(R.id.verification_code_btn).performClick();
		toastAfter("验证码已发送");
		type(register, R.id.verification_code_edit, TestHost.SERVER.lastCheckCode(mobile));
		// Raw &, + and % would change the meaning of a query string. The login with the same
		// password shows whether register and login send it the same way.
		type(register, R.id.pwdEdt, "a&b+c%1");
		register.findViewById(R.id.register_btn).performClick();
		TestHost.waitFor(register::isFinishing);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phoneEdt, mobile);
		type(login, R.id.pwdEdt, "a&b+c%1");
		login.findViewById(R.id.login_btn).performClick();
		TestHost.waitFor(login::isFinishing);
		assertEquals(TestHost.SERVER.memberIdByMobile(mobile), loginPrefs().getInt("tmId", 0));
	}

	@Test
	public void aWrongCheckCodeRegistersNobody() throws Exception {
		String mobile = freshMobile();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.phoneEdt, mobile);
		register.findViewById(R.id.verification_code_btn).performClick();
		toastAfter("验证码已发送");
		String code = TestHost.SERVER.lastCheckCode(mobile);
		// The typed code is chosen to differ from the issued one: 4321 when the server sent 1234,
		// otherwise 1234.
		type(register, R.id.verification_code_edit, code.equals("1234") ? "4321" : "1234");
		type(register, R.id.pwdEdt, "secret1");
		register.findViewById(R.id.register_btn).performClick();

		assertEquals("验证码不正确", toastAfter("验证码不正确"));
		// The screen stays open after the refusal, and the server has no member for the mobile.
		assertFalse(register.isFinishing());
		assertEquals(0, TestHost.SERVER.memberIdByMobile(mobile));
	}

	@Test
	public void aForgottenPasswordIsReplacedAndSentBySms() throws Exception {
		String mobile = freshMobile();
		member(mobile, "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phoneEdt, mobile);
		login.findViewById(R.id.forget_pwd_tv).performClick();
		// The forgotten-password link starts RegainPasswordActivity. Building it from this Intent
		// carries over the typed mobile, which the next assertion checks.
		Intent open = shadowOf(login).getNextStartedActivity();
		RegainPasswordActivity regain = Robolectric.buildActivity(RegainPasswordActivity.class, open).setup().get();
		assertEquals(mobile, ((TextView) regain.findViewById(R.id.phoneEdt)).getText().toString());
		regain.findViewById(R.id.verification_code_btn).performClick();
		toastAfter("验证码已发送");
		type(regain, R.id.verification_code_edit, TestHost.SERVER.lastCheckCode(mobile));
		regain.findViewById(R.id.regain_btn).performClick();
		TestHost.waitFor(regain::isFinishing);

		assertEquals("密码将以短信的形式发送给您!", ShadowToast.getTextOfLatestToast());
		// Logs in through the API with the old password. A body containing "code":100 would mean
		// the old password still works.
		assertFalse("the old password is replaced", get("keyLogin?mobile=" + mobile + "&password=secret1").contains("\"code\":100"));
	}

	/** A QR code of the text as a camera frame: a greyscale PGM, 4 pixels a module. */
	private static void writeQr(String text, File out) throws Exception {
		// With width and height 0, the writer returns the matrix at its own size, one cell per
		// module including the quiet zone.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
		// s is the pixel size of one module. A 29-cell matrix becomes 116 by 116 pixels.
		int s = 4, w = m.getWidth() * s, h = m.getHeight() * s;
		byte[] px = new byte[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Pixels are stored row by row, and each takes the module it falls in: pixel (5,
				// 9) reads module (1, 2). A set module is black (0) and an unset one white (255).
				px[y * w + x] = (byte) (m.get(x / s, y / s) ? 0 : 255);
			}
		}
		try (FileOutputStream o = new FileOutputStream(out)) {
			// Binary PGM header: magic P5, width, height and a maximum grey of 255, ended by one
			// whitespace. The raw one-byte pixels follow with no separator.
			o.write(("P5 " + w + " " + h + " 255\n").getBytes("US-ASCII"));
			o.write(px);
		}
	}
}
