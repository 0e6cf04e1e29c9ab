/*
 * Drives FindJobFragment in a bare FragmentActivity against TestHost's server, with the location
 * preferences set to Hangzhou first. Each step changes the list through a tap, a filter drop-down
 * or a city change. after then waits until the shown titles differ and returns the new ones.
 * Titles are read through the adapter, skipping header and footer rows, so the checks do not
 * depend on what is laid out on screen. The host and list fields are set by open, which every test
 * calls first.
 */
package com.lorratia.hire.seeker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.JobEntity;
import com.lorratia.hire.fragment.FindJobFragment;
import com.lorratia.hire.ui.ChangeCityActivity;
import com.lorratia.hire.ui.SearchResultDetailsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Browsing and filtering jobs on the 找工作 tab (FindJobFragment). */
@RunWith(RobolectricTestRunner.class)
public class FindJobTest {

	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	/** The server replacement is up before the screen sends its first request. */
	private final String server = TestHost.SERVER.baseUrl();
	private FragmentActivity host;
	private ListView list;

	/** The tab as the client screen shows it once Hangzhou has been located; returns its first page. */
	private List<String> open() {
		// The city is set in both the application and the "location" preferences before the
		// fragment is added, so its first request is for Hangzhou.
		LorratiaApplication.getInstance().cityName = "杭州";
		RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).edit().putString("city", "杭州")
				.putString("longitude", "120.1551").putString("latitude", "30.2741").commit();
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindJobFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		list = (ListView) host.findViewById(R.id.listview);
		// The first page arrives asynchronously, so its titles are waited for.
		TestHost.waitFor(() -> !titles().isEmpty());
		return titles();
	}

	private View view(int id) {
		return host.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The job titles the list shows. */
	private List<String> titles() {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// Header and footer rows, such as the load-more footer, are not jobs and are skipped; a
		// null adapter gives an empty list.
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			out.add(((TextView) a.getView(i, null, list).findViewById(R.id.title)).getText().toString());
		}
		return out;
	}

	/** Runs a change of the list and waits until the list shows something else. */
	private List<String> after(Runnable change) {
		List<String> before = titles();
		change.run();
		// If change leaves the titles as they were, this wait never passes, so after suits only a
		// change that shows something else.
		TestHost.waitFor(() -> !titles().equals(before));
		return titles();
	}

	/** Taps the row (or grid cell) that shows text. */
	private static void tap(AbsListView lv, String text) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, lv);
			if (shows(row, text)) {
				// getView builds a fresh row rather than the one on screen, so performItemClick
				// takes its position and id from the adapter.
				lv.performItemClick(row, i, a.getItemId(i));
				// Running the main looper lets the work the click posts finish before the caller
				// checks.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/**
	 * Searches v and all its descendants for a TextView with exactly this text.
	 */
	private static boolean shows(View v, String text) {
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

	/** Opens a filter's drop-down, again if its choices had not arrived yet, and picks one. */
	private void pick(int filter, String choice) {
		ListView[] choices = new ListView[1];
		TestHost.waitFor(() -> {
			PopupWindow open = app.getLatestPopupWindow();
			// A drop-down left open is closed by a click first, so the next click opens it afresh.
			if (open != null && open.isShowing()) {
				view(filter).performClick();
			}
			view(filter).performClick();
			// The choices are read from salaryLv in the latest popup, and the loop repeats until
			// it has rows, because they may still be loading.
			choices[0] = (ListView) app.getLatestPopupWindow().getContentView().findViewById(R.id.salaryLv);
			return choices[0].getAdapter() != null && choices[0].getAdapter().getCount() > 0;
		});
		tap(choices[0], choice);
	}

	@Test
	public void theFirstVisitOpensTheCategoryChooserAndAPickedJobOpensItsDetails() {
		open();
		// linear_choose, the category chooser, is shown on the first visit.
		assertEquals(View.VISIBLE, view(R.id.linear_choose).getVisibility());

		List<String> moulds = after(() -> tap((AbsListView) view(R.id.findLv), "铸造/注塑/模具工"));
		assertEquals(Arrays.asList("注塑模具工"), moulds);
		assertEquals("铸造/注塑/模具工", text(R.id.jobTitle));
		// Picking a category hides the chooser and shows the category's name in jobTitle.
		assertEquals(View.INVISIBLE, view(R.id.linear_choose).getVisibility());

		view(R.id.jobTitle).performClick();
		view(R.id.textView_spin).performClick();
		assertEquals(Arrays.asList("平车缝纫工"), after(() -> tap((AbsListView) view(R.id.findLv), "缝纫工")));
		// The chosen category is saved under jobTitle in the "config" preferences.
		assertEquals("缝纫工", host.getSharedPreferences("config", 0).getString("jobTitle", ""));

		// The view count is read before the job is opened, so the wait below can see it rise by
		// exactly one.
		int views = (Integer) TestHost.SERVER.job(8).get("viewCount");
		tap(list, "平车缝纫工");
		Intent details = shadowOf(host).getNextStartedActivity();
		assertEquals(SearchResultDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details screen receives the whole JobEntity as a serializable extra.
		assertEquals("8", ((JobEntity) details.getSerializableExtra("jobEntity")).getJid());
		TestHost.waitFor(() -> (Integer) TestHost.SERVER.job(8).get("viewCount") == views + 1);
	}

	@Test
	public void theRegionSalaryAndDistanceFiltersNarrowTheListDownToNothing() {
		// Hangzhou's first page holds 10 jobs.
		assertEquals(10, open().size());

		List<String> xiaoshan = after(() -> pick(R.id.area_layout, "萧山区"));
		// Each filter narrows the last result: 10 jobs, then 7 in 萧山区, then 2 in the salary band,
		// then none within 1 km.
		assertEquals(7, xiaoshan.size());
		assertEquals("萧山区", text(R.id.area));

		assertEquals(Arrays.asList("数控车工", "注塑模具工"), after(() -> pick(R.id.salary_layout, "5000-6000元")));
		assertEquals("5000-6000元", text(R.id.salary));

		// The factory is 14 km from the located point: nothing within 1 km.
		assertTrue(after(() -> pick(R.id.distance_layout, "1公里内")).isEmpty());
		assertEquals("1公里内", text(R.id.distance));
		// An empty result also shows a toast.
		assertEquals("没有符合条件的数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anotherCityChosenThroughChangeCityListsThatCitysJobs() {
		open();
		view(R.id.city_layout).performClick();
		// The city screen is started for a result, so its intent is read from the for-result list.
		Intent change = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(ChangeCityActivity.class.getName(), change.getComponent().getClassName());
		// ChangeCityActivity is built with that intent, as the app would start it.
		ChangeCityActivity cities = Robolectric.buildActivity(ChangeCityActivity.class, change).setup().get();

		List<String> shanghai = after(() -> tap((ListView) cities.findViewById(R.id.cityLv), "上海"));

		assertEquals("上海", text(R.id.cityTv));
		// Sorted so the check holds whatever order the server returns.
		shanghai.sort(null);
		assertEquals(Arrays.asList("CNC加工中心操作员", "氩弧焊工", "熨烫工", "缝纫工", "装配操作工"), shanghai);
		// The new city is also saved under "city" in the location preferences.
		assertEquals("上海", host.getSharedPreferences("location", 0).getString("city", ""));
	}

	@Test
	public void loadingMorePagesStopsAtTheLastPage() {
		assertEquals(10, open().size());
		// The last adapter row is the footer, and its first child is the load-more view.
		View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, footer.getVisibility());

		// Each tap on the footer adds a page of 10: 10 rows become 20, then 29, because the last
		// page has only 9.
		assertEquals(20, after(footer::performClick).size());
		List<String> all = after(footer::performClick);

		assertEquals(29, all.size());
		// After the last page the footer is hidden.
		assertEquals(View.GONE, footer.getVisibility());
	}
}
