/*
 * Drives the coin ledger, money tree, cash-out and account-binding screens against the TestHost
 * server, checking both what they show and what the server recorded. Members come either from
 * newMember(), which registers an unused 137-prefixed number through the HTTP API with password
 * 123456, or from fixed mobiles the server already holds. logIn() then signs in on the login
 * screen with that same password, so later screens run as that member. open() builds each screen a
 * click starts from the shadow's next started Intent and checks its class. Lists and balances load
 * asynchronously, so the tests wait for row counts and exact texts instead of reading them
 * straight after setup.
 */
package com.lorratia.hire.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.ui.AlipayBindActivity;
import com.lorratia.hire.ui.BankCardBindActivity;
import com.lorratia.hire.ui.CashOutActivity;
import com.lorratia.hire.ui.CashOutBindActivity;
import com.lorratia.hire.ui.CashOutRecordActivity;
import com.lorratia.hire.ui.InviteRelationActivity;
import com.lorratia.hire.ui.LoginActivity;
import com.lorratia.hire.ui.MemberAssetsActivity;
import com.lorratia.hire.ui.MoneyTreeActivity;
import com.lorratia.hire.ui.PersonCenterActivity;
import com.lorratia.hire.ui.SettingActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Coins ledger, money tree, cash out and its bindings. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	private static final Random RND = new Random();

	private static String get(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(TestHost.SERVER.baseUrl() + "/gongmaoapi/member/" + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** A new member registered on the server (set-up, not through the app); returns its mobile. */
	private static String newMember() throws Exception {
		String m;
		do {
			// The prefix plus eight zero-padded digits gives 11 digits. A number is drawn again
			// while the server already has a member with it.
			m = String.format("137%08d", RND.nextInt(100_000_000));
		} while (TestHost.SERVER.memberIdByMobile(m) != 0);
		get("getCheckCode?mobile=" + m + "&type=0");
		get("registerUser?mobile=" + m + "&captcha=" + TestHost.SERVER.lastCheckCode(m) + "&password=123456");
		// The password 123456 set here is the one logIn always types.
		return m;
	}

	/** Logs the member in through the login screen; returns its id. */
	private static int logIn(String mobile) {
		int id = TestHost.SERVER.memberIdByMobile(mobile); // also starts the server on first use
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phoneEdt)).setText(mobile);
		((EditText) login.findViewById(R.id.pwdEdt)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		TestHost.waitFor(login::isFinishing);
		return id;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Overload for rows inflated from an adapter, which are Views rather than Activities.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// Each call consumes the next started Intent. The assertion fails if the click opened a
		// different screen.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Waits for a list to hold more than the given number of rows and returns its adapter. */
	private static ListAdapter rows(Activity screen, int listId, int more) {
		ListView list = screen.findViewById(listId);
		// The adapter may be set only after data arrives, so both its presence and its count are
		// awaited. With more = 2, at least three rows are needed.
		TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > more);
		return list.getAdapter();
	}

	private static float balance(int memberId) throws Exception {
		// Reads desp.balance from the getIncome JSON and narrows it to float. The tests compare
		// String.valueOf of this float with screen text, so a balance of 500 must appear as
		// "500.0".
		return (float) new JSONObject(get("getIncome?memberId=" + memberId)).getJSONObject("desp").getDouble("balance");
	}

	@Test
	public void theCoinsLedgerListsTheMembersCoins() throws Exception {
		String mobile = newMember();
		logIn(mobile);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.memberAssetsLayout).performClick();
		MemberAssetsActivity assets = open(settings, MemberAssetsActivity.class);
		ListView list = assets.findViewById(R.id.assets_list_view);
		// More than two rows are awaited before row 1 is inflated with the list as its parent.
		ListAdapter ledger = rows(assets, R.id.assets_list_view, 2);

		assertEquals("猫币:2", text(assets, R.id.maobi_view));
		assertEquals(mobile, text(assets, R.id.phone_view));
		View row = ledger.getView(1, null, list);
		assertEquals("注册奖励", text(row, R.id.assets_action));
		assertEquals("+2", text(row, R.id.assets_score));
	}

	@Test
	public void theMoneyTreeShowsTheBonusIncomeDetailsAndInviteRelations() throws Exception {
		// A fixed member the server already holds. logIn returns its server id for the balance and
		// record lookups.
		int id = logIn("13800000001");
		PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		centre.findViewById(R.id.moneyTreeLayout).performClick();
		MoneyTreeActivity tree = open(centre, MoneyTreeActivity.class);
		// The expected text is taken from the server's balance before waiting for the screen to
		// show it.
		String expected = String.valueOf(balance(id));
		TestHost.waitFor(() -> expected.equals(text(tree, R.id.balanceTv)));

		// Fragment 1 holds the income details. Fragment 2, reached through the invite-relation
		// tab, holds the relations.
		ListView details = list(tree.fragments.get(1));
		View income = details.getAdapter().getView(1, null, details);
		assertFalse(text(income, R.id.userNameTv).isEmpty());
		tree.findViewById(R.id.inviteRelation).performClick();
		ListView relations = list(tree.fragments.get(2));
		// Row 1 of the relation list must carry the member's own name from its server record.
		assertEquals(TestHost.SERVER.member(id).get("tmName"), text(relations.getAdapter().getView(1, null, relations), R.id.nameTv));
		// Row 2 is an invitee. Tapping its user layout opens that invitee's relations, whose row 1
		// must carry the same name.
		View invitee = relations.getAdapter().getView(2, null, relations);
		invitee.findViewById(R.id.userLayout).performClick();
		InviteRelationActivity theirs = open(tree, InviteRelationActivity.class);
		ListAdapter their = rows(theirs, R.id.userListView, 2);
		assertEquals(text(invitee, R.id.nameTv), text(their.getView(1, null, theirs.findViewById(R.id.userListView)), R.id.nameTv));
	}

	/** The list of a pager fragment once it holds rows. */
	private static ListView list(Fragment page) {
		// The fragment's view exists only once the pager has created it, so it is awaited before
		// the list is looked up. More than two rows are then awaited.
		TestHost.waitFor(() -> page.getView() != null);
		ListView list = page.getView().findViewById(R.id.userListView);
		TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}

	@Test
	public void aCashOutWithAnAlipayAccountBoundOnTheWayIsRecorded() throws Exception {
		int id = logIn("13800000002");
		// The controller is kept so the tree can be taken through its lifecycle after the
		// cash-out.
		ActivityController<MoneyTreeActivity> treeScreen = Robolectric.buildActivity(MoneyTreeActivity.class).setup();
		MoneyTreeActivity tree = treeScreen.get();
		String balance = String.valueOf(balance(id));
		TestHost.waitFor(() -> balance.equals(text(tree, R.id.balanceTv)));
		tree.findViewById(R.id.cashoutTv).performClick();
		// The cash-out screen is built from the tree's Intent, and the balance it shows must match
		// the server's text exactly.
		Intent toCash = shadowOf(tree).getNextStartedActivity();
		ActivityController<CashOutActivity> screen = Robolectric.buildActivity(CashOutActivity.class, toCash).setup();
		CashOutActivity cash = screen.get();
		assertEquals(balance, text(cash, R.id.balanceTv));

		cash.findViewById(R.id.alipayLl).performClick();
		AlipayBindActivity alipay = open(cash, AlipayBindActivity.class);
		type(alipay, R.id.nameEt, "李娜");
		type(alipay, R.id.alipayAccountEt, "lina@example.com");
		alipay.findViewById(R.id.finishBtn).performClick();
		TestHost.waitFor(alipay::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the cash-out screen precedes the wait for the newly bound account
		// to appear.
		screen.pause().resume();
		TestHost.waitFor(() -> "lina@example.com".equals(text(cash, R.id.alipayAccountTv)));

		// The member's cash records are counted before submitting; exactly one more is expected
		// afterwards.
		int before = cashes(id);
		type(cash, R.id.cashNumEt, "200");
		cash.findViewById(R.id.cashoutBtn).performClick();
		TestHost.waitFor(cash::isFinishing);
		assertEquals("恭喜，您的提现申请已提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, cashes(id));
		// 200 must come off the server balance. The 0.001 tolerance covers the float narrowing in
		// balance().
		assertEquals(Float.parseFloat(balance) - 200, balance(id), 0.001);

		// back on the tree, it and the cash-out screen show the server's new balance
		treeScreen.pause().stop().restart().start().resume();
		String left = String.valueOf(balance(id));
		TestHost.waitFor(() -> left.equals(text(tree, R.id.balanceTv)));
		tree.findViewById(R.id.cashoutTv).performClick();
		CashOutActivity again = open(tree, CashOutActivity.class);
		assertEquals(left, text(again, R.id.balanceTv));
		again.findViewById(R.id.cashDetailTv).performClick();
		CashOutRecordActivity records = open(again, CashOutRecordActivity.class);
		// At least one row is needed. Row 0 is expected to be the new request, with the amount
		// shown in float form as "200.0".
		ListAdapter list = rows(records, R.id.recordLv, 0);
		View latest = list.getView(0, null, records.findViewById(R.id.recordLv));
		assertEquals("提现200.0元", text(latest, R.id.cashTv));
		assertEquals("审核中", text(latest, R.id.statusTv));
	}

	private static int cashes(int memberId) {
		// Counts the server's "cashes" records for this member. memberId is read through Number,
		// so any stored numeric type compares by its int value.
		return (int) TestHost.SERVER.records("cashes").stream().filter(c -> ((Number) c.get("memberId")).intValue() == memberId).count();
	}

	@Test
	public void aBankCardIsBoundFromTheBindScreen() throws Exception {
		int id = logIn(newMember());
		CashOutBindActivity bind = Robolectric.buildActivity(CashOutBindActivity.class).setup().get();
		bind.findViewById(R.id.bankcardLl).performClick();
		BankCardBindActivity card = open(bind, BankCardBindActivity.class);
		type(card, R.id.nameEt, "王强");
		type(card, R.id.identifyEt, "330102198503151232");
		type(card, R.id.cardEt, "6222021202041234567");
		// the popup shows the bank list once it has arrived: tap again until it has
		TestHost.waitFor(() -> {
			// Each try clicks the bank field and looks up the latest popup's list. Once the list
			// has rows, the try clicks position 1. performItemClick returns true only when an item
			// listener ran, and that ends the wait.
			card.findViewById(R.id.bankTv).performClick();
			ListView banks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bankLv);
			return banks.getAdapter().getCount() > 0 && banks.performItemClick(null, 1, 1);
		});
		// Position 1 of the list must put this bank name into the field.
		assertEquals("中国农业银行", text(card, R.id.bankTv));
		card.findViewById(R.id.cashButton).performClick();
		TestHost.waitFor(card::isFinishing);

		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// findFirst().get() throws if the server holds no bank bind for the member, which fails
		// the test.
		Map<String, Object> bound = TestHost.SERVER.records("bankBinds").stream()
				.filter(b -> ((Number) b.get("memberId")).intValue() == id).findFirst().get();
		assertEquals("中国农业银行", bound.get("bankName"));
		assertEquals("6222021202041234567", bound.get("bankCard"));
		assertEquals("王强", bound.get("cardholder"));
	}

	@Test
	public void aCashAmountMustBeAMultipleOf200WithinTheBalance() {
		// Built directly with a balance extra of 500 as a float, so no login or server call is
		// involved.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CashOutActivity.class).putExtra("balance", 500f);
		CashOutActivity cash = Robolectric.buildActivity(CashOutActivity.class, open).setup().get();
		// 300 is not a multiple of 200, and 600 is a multiple but above the balance of 500, so
		// both must be refused.
		for (String refused : new String[] {"300", "600"}) {
			// Clearing the toasts first means the assertion sees this attempt's toast, not the one
			// left by the previous amount.
			ShadowToast.reset();
			type(cash, R.id.cashNumEt, refused);
			cash.findViewById(R.id.cashoutBtn).performClick();
			// refused serves as the assertion message and names the amount that failed.
			assertEquals(refused, "金额不合法，请重新输入", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(cash.isFinishing());
	}

	@Test
	public void anAmountBeyondTheIntRangeIsRefusedLikeAnyInvalidOne() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CashOutActivity.class).putExtra("balance", 500f);
		CashOutActivity cash = Robolectric.buildActivity(CashOutActivity.class, open).setup().get();
		// 99999999999 exceeds Integer.MAX_VALUE (2147483647), so it cannot be held as an int. The
		// same refusal toast is expected, and the screen stays open.
		type(cash, R.id.cashNumEt, "99999999999");
		cash.findViewById(R.id.cashoutBtn).performClick();
		assertEquals("金额不合法，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(cash.isFinishing());
	}
}
