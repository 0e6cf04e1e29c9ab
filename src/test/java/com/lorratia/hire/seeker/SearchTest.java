/*
 * Tests the search screens: the main screen's search tab, hot jobs, keywords, categories, filters,
 * city change, empty results, shake and voice. Most tests tap a row by its visible text and then
 * read the started intent with next() instead of letting it launch. They then open the target
 * screen themselves with that intent. Lists fill from TestHost.SERVER after the screen opens, so
 * titles are polled with TestHost.waitFor, and after() waits for a list to change before reading
 * it. The shake tests add an accelerometer and wait for the sounds before shaking. The voice test
 * supplies the heard words through the iflytek.heard property, which the @After method clears.
 */
package com.lorratia.hire.seeker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.TestHost;
import com.lorratia.hire.entity.JobEntity;
import com.lorratia.hire.fragment.ShakeFragment;
import com.lorratia.hire.ui.ChangeCityActivity;
import com.lorratia.hire.ui.MainFragmentActivtiy;
import com.lorratia.hire.ui.RippleActivity;
import com.lorratia.hire.ui.SearchClassificationActivity;
import com.lorratia.hire.ui.SearchHotJobActivity;
import com.lorratia.hire.ui.SearchMoreJobsActivity;
import com.lorratia.hire.ui.SearchResultActivity;
import com.lorratia.hire.ui.SearchResultDetailsActivity;
import com.lorratia.hire.ui.ShakeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The search hub, keyword, hot-job and category searches, the result list, shake and voice. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Application context, used for preferences and the sensor service.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/** The server replacement is up before a screen sends its first request. */
	private final String server = TestHost.SERVER.baseUrl();

	@After
	public void nothingHeard() {
		// Cleared after each test so that the next test hears nothing.
		System.clearProperty("iflytek.heard");
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The next screen the activity opened. */
	private static Intent next(Activity from) {
		// Idling first lets a click's posted start run before the queue is read.
		// getNextStartedActivity removes the intent it returns and gives null when nothing was
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(from).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() runs create, start and resume before the screen is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hosts a support fragment in a plain activity, as nothing in the app hosts it. */
	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// commit() is asynchronous, so the transaction is run now to attach the fragment before
		// the idle.
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	/** The job titles a result list shows, once it shows some. */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// Skips header and footer positions, as rows does in the other test class. Every row in
		// between must have an R.id.title TextView.
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			out.add(((TextView) a.getView(i, null, list).findViewById(R.id.title)).getText().toString());
		}
		return out;
	}

	private static ListView results(SearchResultActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// Polls until at least one title shows, so it is only used where the search is expected to
		// find jobs.
		TestHost.waitFor(() -> !titles(list).isEmpty());
		return list;
	}

	/** Taps the row or grid cell (also inside a row's grid) that shows text. */
	private static boolean tap(AbsListView lv, String text) {
		ListAdapter a = lv.getAdapter();
		// Each row is built fresh with getView. Returning false when nothing matches lets waitFor
		// call again once the data has arrived.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, lv);
			AbsListView inner = row.findViewById(R.id.more_jobs_grid);
			// A row holding a more_jobs_grid is searched through that grid instead, and the grid
			// clicks its own cell. Only the innermost list performs a click, so the enclosing row
			// is not clicked as well.
			if (inner != null ? tap(inner, text) : shows(row, text)) {
				if (inner == null) {
					lv.performItemClick(row, i, a.getItemId(i));
				}
				shadowOf(Looper.getMainLooper()).idle();
				return true;
			}
		}
		return false;
	}

	private static boolean shows(View v, String text) {
		// Walks the view tree depth first and needs exact text equality, so surrounding spaces
		// prevent a match.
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

	/** Opens a filter's drop-down, again if the choice had not arrived yet, and picks it. */
	private static void pick(Activity screen, int filter, String choice) {
		// A one-element array, because the lambda below cannot assign a local variable.
		ListView[] choices = new ListView[1];
		TestHost.waitFor(() -> {
			PopupWindow open = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// When a drop-down from an earlier try is still showing, the filter is clicked once
			// more before the opening click below.
			if (open != null && open.isShowing()) {
				screen.findViewById(filter).performClick();
			}
			screen.findViewById(filter).performClick();
			// Every filter's drop-down, including distance and area, holds its choices in
			// R.id.salaryLv.
			choices[0] = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.salaryLv);
			return tap(choices[0], choice);
		});
	}

	private static List<String> after(ListView list, Runnable change) {
		List<String> before = titles(list);
		change.run();
		// Waits until the titles differ from the snapshot, so every change passed in must alter
		// the listed titles.
		TestHost.waitFor(() -> !titles(list).equals(before));
		return titles(list);
	}

	/** The shake screens load their two sounds on a thread of their own before a shake can play them (nothing public shows it). */
	private static boolean soundsLoaded(Object screen) {
		// Reads the private field by reflection; the map holds one entry per loaded sound, and two
		// means both are ready.
		return ReflectionHelpers.<Map<?, ?>>getField(screen, "soundPoolMap").size() == 2;
	}

	/** Gives the phone an accelerometer, as the shake screens need one. */
	private Sensor accelerometer(Context context) {
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The tests add the sensor before opening a shake screen, so the screen finds it when it
		// starts.
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
		return sensor;
	}

	private static void shake(Context context, Sensor sensor) {
		// Sends one reading, timestamped with the current clock, to every registered listener. Its
		// x of 12 and y of 25 are far above the 9.8 that gravity gives on z at rest.
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {12f, 25f, 9.8f})
						.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	@Test
	public void theSearchHubListsCategoriesAndOpensEachWayToSearch() {
		MainFragmentActivtiy hub = open(MainFragmentActivtiy.class, new Intent());
		((TabHost) hub.findViewById(android.R.id.tabhost)).setCurrentTabByTag("搜索");
		shadowOf(Looper.getMainLooper()).idle();
		ListView categories = (ListView) hub.findViewById(R.id.search_lv);
		TestHost.waitFor(() -> tap(categories, "纺织/服装"));
		Intent category = next(hub);
		assertEquals(SearchResultActivity.class.getName(), category.getComponent().getClassName());
		// Tapping 纺织/服装 starts SearchResultActivity with parentPos 3 and the category name.
		assertEquals(3, category.getIntExtra("parentPos", 0));
		assertEquals("纺织/服装", category.getStringExtra("jobTitle"));

		int[] buttons = {R.id.searchImg, R.id.shakeImg, R.id.shoutImg, R.id.nearbyImg};
		Class<?>[] screens = {SearchHotJobActivity.class, ShakeActivity.class, RippleActivity.class, SearchResultActivity.class};
		// Buttons and expected screens are paired by index, and each next() takes the intent of
		// the latest click. The nearby button opens SearchResultActivity.
		for (int i = 0; i < buttons.length; i++) {
			hub.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), next(hub).getComponent().getClassName());
		}
	}

	@Test
	public void hotJobsAKeywordAndTheWholePositionTreeEachOpenASearch() {
		SearchHotJobActivity hot = open(SearchHotJobActivity.class, new Intent());
		AbsListView grid = (AbsListView) hot.findViewById(R.id.hotJobGdv);
		TestHost.waitFor(() -> tap(grid, "普工"));
		Intent byHotJob = next(hot);
		// The hot job 普工 starts a search with id 7 and index 3.
		assertEquals(List.of(7, 3), List.of(byHotJob.getIntExtra("id", 0), byHotJob.getIntExtra("index", 0)));

		((EditText) hot.findViewById(R.id.classsificationEdit)).setText(" 焊工 ");
		hot.findViewById(R.id.searchTv).performClick();
		Intent byKeyword = next(hot);
		// The keyword's surrounding spaces are trimmed, and the search gets index 1.
		assertEquals(List.of("焊工", 1), List.of(byKeyword.getStringExtra("title"), byKeyword.getIntExtra("index", 0)));

		hot.findViewById(R.id.moreBtn).performClick();
		// Opens the full position tree with the intent that the more button started.
		SearchMoreJobsActivity all = open(SearchMoreJobsActivity.class, next(hot));
		TestHost.waitFor(() -> tap(all.findViewById(R.id.jobListView), "电工"));
		Intent byPosition = next(all);
		// A leaf of the tree, 电工, gives id 27, its title and index 3.
		assertEquals(List.of(27, "电工", 3), List.of(byPosition.getIntExtra("id", 0), byPosition.getStringExtra("jobTitle"), byPosition.getIntExtra("index", 0)));

		// Opened directly with a category id and title, as a category tap would open it.
		SearchClassificationActivity machines = open(SearchClassificationActivity.class,
				new Intent().putExtra("id", 2).putExtra("title", "机械/金工"));
		assertEquals("机械/金工", text(machines, R.id.titleTv));
		TestHost.waitFor(() -> tap(machines.findViewById(R.id.hotJobGdv), "钳工"));
		// Within category 2, 钳工 gives id 11.
		assertEquals(11, next(machines).getIntExtra("id", 0));
	}

	@Test
	public void aKeywordSearchListsMatchingJobsAndARowOpensItsDetails() {
		SearchResultActivity found = open(SearchResultActivity.class,
				new Intent().putExtra("jobTitle", "焊工").putExtra("title", "焊工").putExtra("index", 1));
		ListView list = results(found);
		assertEquals(Arrays.asList("电焊工", "氩弧焊工"), titles(list));
		assertEquals("焊工", text(found, R.id.jobTitle));

		// The count is read before the tap, and the wait below expects exactly one more view from
		// opening the details.
		int views = (Integer) TestHost.SERVER.job(31).get("viewCount");
		tap(list, "氩弧焊工");
		Intent details = next(found);
		assertEquals(SearchResultDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The job id travels as the string "31" inside the serialized entity.
		assertEquals("31", ((JobEntity) details.getSerializableExtra("jobEntity")).getJid());
		TestHost.waitFor(() -> (Integer) TestHost.SERVER.job(31).get("viewCount") == views + 1);
	}

	@Test
	public void aCategorySearchIsNarrowedByTheSalaryAndDistanceFilters() {
		// Written before the screen opens, so the distance filter can measure from this position.
		app.getSharedPreferences("location", 0).edit().putString("longitude", "120.3").putString("latitude", "30.42").commit();
		SearchResultActivity found = open(SearchResultActivity.class, new Intent().putExtra("parentPos", 3).putExtra("parentId", 3)
				.putExtra("level", "3").putExtra("jobTitle", "纺织/服装").putExtra("index", 3));
		ListView list = results(found);
		assertEquals(7, titles(list).size());

		// The salary choice cuts seven jobs to two, and the distance choice then keeps one of
		// those two, so the filters combine. The distance label is the R.id.weal view.
		assertEquals(Arrays.asList("平车缝纫工", "缝纫工"), after(list, () -> pick(found, R.id.salary_layout, "5000-6000元")));
		assertEquals("5000-6000元", text(found, R.id.salary));
		assertEquals(Arrays.asList("平车缝纫工"), after(list, () -> pick(found, R.id.distance_layout, "1公里内")));
		assertEquals("1公里内", text(found, R.id.weal));
	}

	@Test
	public void aCityChangeOnTheResultsListsThatCitysJobsAndRegions() {
		// Sets 杭州 as the member's city before the results screen opens.
		app.getSharedPreferences("login", 0).edit().putString("tmAddress", "杭州").commit();
		SearchResultActivity found = open(SearchResultActivity.class, new Intent().putExtra("jobTitle", "附近").putExtra("index", 3));
		ListView list = results(found);
		// An area is picked first, so the later check can see the city change reset the area
		// label.
		after(list, () -> pick(found, R.id.area_layout, "萧山区"));

		found.findViewById(R.id.city_layout).performClick();
		Intent choose = next(found);
		ChangeCityActivity cities = open(ChangeCityActivity.class, choose);
		tap(cities.findViewById(R.id.cityLv), "上海");
		// ChangeCityActivity was not started for a result through the system, so its result code
		// and intent are handed to the results screen with receiveResult.
		assertEquals(Arrays.asList("装配操作工", "CNC加工中心操作员", "缝纫工", "氩弧焊工", "熨烫工"), after(list,
				() -> shadowOf(found).receiveResult(choose, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent())));
		assertEquals("区域", text(found, R.id.area));
		// Picking 闵行区 narrows the 上海 jobs to three.
		assertEquals(Arrays.asList("装配操作工", "CNC加工中心操作员", "氩弧焊工"), after(list, () -> pick(found, R.id.area_layout, "闵行区")));
	}

	@Test
	public void aSearchThatFindsNothingLeavesAnEmptyList() {
		SearchResultActivity found = open(SearchResultActivity.class, new Intent().putExtra("title", "宇航员").putExtra("index", 1));
		// An empty search gives no rows, so the test waits for the no-data toast instead of using
		// results().
		TestHost.waitFor(() -> "没有符合条件的数据".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(titles((ListView) found.findViewById(R.id.listview)).isEmpty());
	}

	@Test
	public void shakingThePhoneListsAHandfulOfJobsWithoutLoadingMore() {
		Sensor sensor = accelerometer(app);
		ShakeActivity shaker = open(ShakeActivity.class, new Intent());
		TestHost.waitFor(() -> soundsLoaded(shaker));

		shake(shaker, sensor);
		// A shake shows the upper image at once, and after two seconds of looper time the screen
		// starts a search with index 2.
		assertEquals(View.VISIBLE, shaker.findViewById(R.id.shakeImgUp).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent shaken = next(shaker);
		assertEquals(2, shaken.getIntExtra("index", 0));

		SearchResultActivity found = open(SearchResultActivity.class, shaken);
		ListView list = results(found);
		// The toast reports the number of jobs the list shows.
		assertEquals("摇到" + titles(list).size() + "个岗位", ShadowToast.getTextOfLatestToast());
		// The last adapter position is the footer, and its first child hidden means no load-more
		// control is shown.
		View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void theShakeFragmentAnswersAShakeAfterItsAnimation() {
		Sensor sensor = accelerometer(app);
		ShakeFragment fragment = new ShakeFragment();
		FragmentActivity host = host(fragment);
		TestHost.waitFor(() -> soundsLoaded(fragment));

		shake(host, sensor);
		// Lets the two seconds pass that the fragment waits before answering.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals("抱歉，暂时没有找到\n在同一时刻摇一摇的人。\n再试一次吧！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSpokenJobIsSearchedAfterASecond() {
		// The words the recognizer reports; the screen shows them with the spaces and the Latin
		// word removed.
		System.setProperty("iflytek.heard", "找 电焊工 please");
		RippleActivity voice = open(RippleActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idle();

		// Only an ACTION_DOWN is sent to the microphone button, and that alone starts listening.
		voice.findViewById(R.id.microPhoneButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("找电焊工", text(voice, R.id.txt_result));
		// The search starts one second after the words are shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Intent search = next(voice);
		assertEquals(List.of("找电焊工", 1), List.of(search.getStringExtra("title"), search.getIntExtra("index", 0)));
		// Searching for 找电焊工 lists only 电焊工.
		assertEquals(Arrays.asList("电焊工"), titles(results(open(SearchResultActivity.class, search))));
	}
}
