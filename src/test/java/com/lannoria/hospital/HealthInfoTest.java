/*
 * Robolectric tests that drive the app's health-information screens from the main page, using the
 * launch, tap, type, next, waitFor, screen and toast helpers inherited from AppTest. Each test
 * acts on views and then waits for the server's answer to show before it asserts. The private
 * helpers at the end read back what a screen shows. count gives an adapter's size, rows and text
 * flatten list rows into newline-ended lines, and web and webView give the HTML last passed to the
 * first WebView. Expected values are therefore written as newline-terminated strings.
 */
package com.lannoria.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.lannoria.hospital.activity.MainPageActivity;
import com.lannoria.hospital.activity.MedicineActivity;

import standin.StandInServer;

/** Search, diseases, health news, medicines and the 更多 tab, from the app's start. */
public class HealthInfoTest extends AppTest {

	/**
	 * 搜索 (SerachActivity): each of the five kinds lists what matches the typed word, and a row opens its detail,
	 * which runs no script from the server's content.
	 */
	@Test
	public void search() {
		Activity main = searchScreen();
		// buttons and kinds are parallel arrays: the radio button at index i selects the kind
		// described by row i of kinds, so a new kind must be added to both at the same index.
		int[] buttons = { R.id.rg_hospital, R.id.rg_deptment, R.id.rg_doctor, R.id.rg_illness, R.id.rg_consult };
		String[][] kinds = { // kind, word, row shown, row's second line, detail text
				{ "医院", "兰州", "兰州大学第一医院", "城关区东岗西路1号", "始建于1956年" },
				{ "科室", "心内", "心内科", "兰州总院", "心内科诊治冠心病" },
				{ "医生", "王建", "王建国", "兰州军区总医院", "擅长冠心病介入治疗" },
				{ "疾病", "感", "感冒", "感冒", "综述:\n感冒是病毒引起的上呼吸道感染。" },
				{ "资讯", "秋季", "秋季饮食宜润燥", "秋季饮食宜润燥", "宜多吃梨、百合、银耳等润燥食物" } };
		for (int i = 0; i < kinds.length; i++) {
			String[] k = kinds[i];
			// The kind is chosen before typing so that the typed word is sent as a query of that
			// kind.
			main.findViewById(buttons[i]).performClick();
			type(main, R.id.et_serach, k[1]);
			// The trailing newline makes the row's text end the match. For example, "心内科\n" is
			// found only where a line ends in 心内科, not merely where the text contains it.
			waitFor(() -> screen(main).contains(k[2] + "\n"));
			// The message carries the whole screen, so a failure shows what was actually listed.
			assertTrue(k[0] + ":\n" + screen(main), screen(main).contains(k[3] + "\n"));
			tap(main, k[2]);
			Activity detail = next();
			// web stays null until the detail screen has loaded HTML, so this waits for the
			// server's answer.
			waitFor(() -> web(detail) != null);
			assertTrue(k[0] + ": " + web(detail), web(detail).contains(k[4]));
			// The WebView that shows server content must have JavaScript switched off.
			assertFalse(k[0], webView(detail.getWindow().getDecorView()).getSettings().getJavaScriptEnabled());
		}
	}

	/**
	 * A word that matches nothing says so and keeps the last list; changing the kind alone sends nothing. A row of
	 * the list on screen opens that row's detail either way.
	 */
	@Test
	public void searchWithoutMatch() {
		Activity main = searchScreen();
		type(main, R.id.et_serach, "兰州");
		// This first search gives the four-row list that the failing search below must leave in
		// place.
		waitFor(() -> count(main, R.id.serach_listView) == 4);
		type(main, R.id.et_serach, "不存在的名字");
		waitFor(() -> "查询失败，未找到相关内容".equals(toast()));
		assertEquals("查询失败，未找到相关内容", toast());
		assertEquals(4, count(main, R.id.serach_listView));
		tap(main, "兰州大学第一医院");
		Activity first = next();
		waitFor(() -> web(first) != null);
		assertTrue(web(first), web(first).contains("始建于1956年"));
		// Switching to 医生 without typing sends no query, so the four hospital rows stay on screen.
		// The tapped row must still open that hospital's own detail.
		main.findViewById(R.id.rg_doctor).performClick();
		settle();
		assertTrue(screen(main).contains("兰州军区总医院\n"));
		tap(main, "兰州军区总医院");
		Activity army = next();
		waitFor(() -> web(army) != null);
		assertTrue(web(army), web(army).contains("开放床位1500余张"));
	}

	/** 首页 疾病查询: a spinner choice lists its diseases, and a disease shows its seven sections. */
	@Test
	public void diseases() {
		MainPageActivity main = launch(MainPageActivity.class);
		tap(main, "疾病查询");
		Activity query = next();
		// Choosing the spinner item opens the list screen, which is why next() follows.
		pick(query, R.id.bodies_spi, "颈部");
		Activity list = next();
		waitFor(() -> count(list, R.id.lv_illness) > 0);
		assertEquals(2, count(list, R.id.lv_illness));
		// The row shows the name and a number on consecutive lines, and both are checked together.
		assertTrue(screen(list), screen(list).contains("颈椎病\n107\n"));
		assertTrue(screen(list), screen(list).contains("慢性咽炎\n"));
		tap(list, "颈椎病");
		Activity info = next();
		waitFor(() -> web(info) != null && !web(info).isEmpty());
		String[] sections = { "综述", "病因", "症状", "护理", "预防", "治疗", "检查" };
		// at starts at -1, so the first heading only needs to be present. Each later heading must
		// appear after the one before it. A missing heading gives -1, which fails the check.
		int at = -1;
		for (String s : sections) {
			int i = web(info).indexOf(s + ":\n");
			assertTrue(s + " in " + web(info), i > at);
			at = i;
		}
	}

	/** 首页's 按人群/按部位/按科室/按拼音 rows each list the diseases of the tapped entry. */
	@Test
	public void diseaseRows() {
		// Each triple is the 首页 entry, the entry tapped on the screen it opens, and a disease
		// expected in the resulting list.
		String[][] rows = { { "按人群", "女人", "月经不调" }, { "按部位", "皮肤", "湿疹" }, { "按科室", "外科", "骨折" },
				{ "按拼音", "B", "白内障" } };
		MainPageActivity main = launch(MainPageActivity.class);
		for (String[] r : rows) {
			tap(main, r[0]);
			Activity kinds = next();
			tap(kinds, r[1]);
			Activity list = next();
			waitFor(() -> screen(list).contains(r[2] + "\n"));
			assertTrue(r[0] + " " + r[1] + ":\n" + screen(list), screen(list).contains(r[2] + "\n"));
		}
	}

	/** A letter with no diseases shows the retry toast and no rows. */
	@Test
	public void diseaseLetterWithoutDiseases() {
		MainPageActivity main = launch(MainPageActivity.class);
		tap(main, "按拼音");
		tap(next(), "A");
		Activity list = next();
		waitFor(() -> "网络不给力，请稍后重试".equals(toast()));
		assertEquals("网络不给力，请稍后重试", toast());
		// count also returns 0 when no adapter was ever set, so this covers both an empty list and
		// no list.
		assertEquals(0, count(list, R.id.lv_illness));
	}

	/** 首页 资讯: six groups with the server's titles; a title opens that article. */
	@Test
	public void healthNews() {
		MainPageActivity main = launch(MainPageActivity.class);
		tap(main, "资讯");
		Activity news = next();
		// The group names carry three spaces, exactly as the screen shows them.
		for (String g : new String[] { "饮   食", "保   健", "疾   病", "用   药", "育   儿", "博   闻" })
			assertTrue(g + " in\n" + screen(news), screen(news).contains(g + "\n"));
		tap(news, "保   健");
		// Tapping the group expands it on the same screen. Its titles must appear consecutively in
		// this order.
		assertTrue(screen(news), screen(news).contains("办公族如何保护颈椎\n冬季保暖小常识\n"));
		tap(news, "冬季保暖小常识");
		Activity article = next();
		waitFor(() -> web(article) != null);
		// assertEquals requires the article's HTML to reach the WebView unchanged.
		assertEquals("<p>注意头颈和双脚保暖，室内常通风。</p>", web(article));
		assertFalse(webView(article.getWindow().getDecorView()).getSettings().getJavaScriptEnabled());
	}

	/** 更多 → 药品大全: grouped by type in a-z order; typing filters by name or pinyin; a row shows that medicine. */
	@Test
	public void medicines() {
		MainPageActivity main = launch(MainPageActivity.class);
		tab(main, 3);
		tap(main, "药品大全");
		Activity list = next();
		// The adapter holds eight medicines, yet rows yields 14 lines. A row shows its type header
		// only when it starts a group, and hidden headers add nothing.
		waitFor(() -> count(list, R.id.country_lvcountry) == 8);
		assertEquals("感冒用药\n复方感冒灵颗粒\n板蓝根颗粒\n解热镇痛药\n布洛芬缓释胶囊\n抗生素\n阿莫西林胶囊\n消化系统用药\n"
				+ "奥美拉唑肠溶胶囊\n蒙脱石散\n心血管用药\n硝苯地平缓释片\n药品\n维生素C片\n", rows(list));
		// A pinyin fragment matches too, leaving only 板蓝根颗粒 under its header.
		type(list, R.id.filter_edit, "banlan");
		settle();
		assertEquals("感冒用药\n板蓝根颗粒\n", rows(list));
		type(list, R.id.filter_edit, "胶囊");
		settle();
		// Three medicine names contain 胶囊.
		assertEquals(3, count(list, R.id.country_lvcountry));
		type(list, R.id.filter_edit, "奥美");
		settle();
		tap(list, "奥美拉唑肠溶胶囊");
		Activity show = next();
		waitFor(() -> web(show) != null);
		assertTrue(web(show), web(show).contains("<h3>奥美拉唑肠溶胶囊</h3>"));
		assertTrue(web(show), web(show).contains("反流性食管炎"));
	}

	/** The filter: no match empties the list, clearing it brings every medicine back. */
	@Test
	public void medicineFilterCleared() {
		MainPageActivity main = launch(MainPageActivity.class);
		tab(main, 3);
		tap(main, "药品大全");
		Activity list = next();
		waitFor(() -> count(list, R.id.country_lvcountry) == 8);
		type(list, R.id.filter_edit, "qqq");
		settle();
		assertEquals(0, count(list, R.id.country_lvcountry));
		type(list, R.id.filter_edit, "");
		settle();
		assertEquals(8, count(list, R.id.country_lvcountry));
	}

	/** Typing before the list has arrived filters it once it arrives. */
	@Test
	public void medicineFilterBeforeLoad() {
		Activity list;
		synchronized (StandInServer.class) { // the stand-in answers no request while this is held
			// The activity is built and the filter typed while the lock is held, so the text is in
			// place before any list response can arrive.
			list = Robolectric.buildActivity(MedicineActivity.class).setup().get();
			type(list, R.id.filter_edit, "胶囊");
		}
		waitFor(() -> count(list, R.id.country_lvcountry) > 0);
		// Once the lock is released and the list arrives, it must already be narrowed to the three
		// 胶囊 medicines with their headers.
		assertEquals("解热镇痛药\n布洛芬缓释胶囊\n抗生素\n阿莫西林胶囊\n消化系统用药\n奥美拉唑肠溶胶囊\n", rows(list));
	}

	/** 更多 lists its four entries; 附近医院 opens the hospital list, 健康资讯 the news. */
	@Test
	public void more() {
		MainPageActivity main = launch(MainPageActivity.class);
		tab(main, 3);
		assertTrue(screen(main), screen(main).contains("附近医院\n药品大全\n健康食谱\n健康资讯\n"));
		tap(main, "附近医院");
		Activity hospitals = next();
		waitFor(() -> screen(hospitals).contains("兰州大学第一医院\n"));
		assertTrue(screen(hospitals), screen(hospitals).contains("兰州军区总医院\n"));
		// 健康资讯 is tapped on main, whose 更多 tab is still showing.
		tap(main, "健康资讯");
		assertTrue(screen(next()).contains("饮   食\n"));
	}

	// 主页的“搜索”标签（SerachActivity 嵌在主页里）
	private static Activity searchScreen() {
		MainPageActivity main = launch(MainPageActivity.class);
		tab(main, 2);
		return embedded(main, "资讯");
	}

	// 在下拉框里选中显示该文字的一项
	private static void pick(Activity activity, int id, String text) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		// The loop does not break, so if several items match, the last one is selected. With no
		// match the selection is unchanged. Items are compared with equals, so they must be the
		// String itself.
		for (int i = 0; i < spinner.getCount(); i++)
			if (text.equals(spinner.getItemAtPosition(i)))
				spinner.setSelection(i);
		settle();
	}

	private static int count(Activity activity, int id) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
		// A null adapter counts as 0, so this can be polled before any data arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	// 列表各行（含未滚到的行）显示的文字
	private static String rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.country_lvcountry);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.append(text(list.getAdapter().getView(i, null, list)));
		return out.toString();
	}

	private static String text(View v) {
		// Hidden views (INVISIBLE or GONE) contribute nothing, together with all their children.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Any TextView subclass, buttons included, yields its text as one line. Other groups
		// concatenate their children depth-first.
		if (v instanceof android.widget.TextView)
			return ((android.widget.TextView) v).getText() + "\n";
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}

	// 页面里 WebView 最后加载的内容
	private static String web(Activity activity) {
		WebView w = webView(activity.getWindow().getDecorView());
		// Null means either no WebView or no loadDataWithBaseURL call yet, and the waitFor loops
		// above rely on that.
		return w == null || shadowOf(w).getLastLoadDataWithBaseURL() == null ? null
				: shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	private static WebView webView(View v) {
		// The search is depth-first and returns the first WebView found.
		if (v instanceof WebView)
			return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null)
				return w;
		}
		return null;
	}
}
