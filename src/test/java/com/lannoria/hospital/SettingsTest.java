/*
 * Tests for the side menu, the settings rows, the version check and update download, push
 * messages, the banner and exiting with back. StandInServer.setLatestVersion decides whether the
 * version check offers an update. Downloads go through Robolectric's DownloadManager shadow. A
 * finished download is simulated by broadcasting ACTION_DOWNLOAD_COMPLETE with an id. Push
 * messages are simulated by broadcasting JPush intents, and settle lets the receivers run.
 */
package com.lannoria.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.lannoria.hospital.activity.*;
import com.lannoria.hospital.entity.User;

import standin.StandInServer;

/** The side menu, settings, the version check, notifications, the banner and back twice. */
public class SettingsTest extends AppTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Writes what the login screen writes on success. */
	private static void loggedIn() {
		app().getSharedPreferences("user_name", Context.MODE_PRIVATE).edit().putString("user", "13800000001")
				.putString("userid", "1").commit();
	}

	/** Picks the row showing the text in the list, scrolling to it as a user would. */
	private static void row(Activity a, int listId, String text) {
		ListView list = (ListView) a.findViewById(listId);
		for (int i = 0; i < list.getCount(); i++) {
			// The list's items must be User objects, and the cast fails for any other list.
			if (text.equals(((User) list.getItemAtPosition(i)).getName())) {
				list.setSelection(i);
				settle();
				// Child views exist only for laid-out rows, so the position is offset by the first
				// visible one. For example, row 7 with row 5 first visible is child 2.
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
				settle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Finds a view by id, also inside the screens embedded in the main page's tabs. */
	private static View view(View v, int id) {
		if (v.getId() == id)
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = view(((ViewGroup) v).getChildAt(i), id);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The main page with its side menu open. */
	private static MainPageActivity menu() {
		MainPageActivity main = launch(MainPageActivity.class);
		tap(main, "菜单");
		return main;
	}

	/** 菜单 → 设置. */
	private static Activity settings() {
		row(menu(), R.id.sideslip, "设置");
		return next();
	}

	private static AlertDialog dialog() {
		// The wait returns only once the latest dialog is actually showing, not merely created.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String title(AlertDialog d) {
		// String.valueOf turns a missing title into "null" instead of throwing.
		return String.valueOf(shadowOf(d).getTitle());
	}

	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		settle();
	}

	private static void push(String action, String titleKey, String title, String textKey, String text) {
		app().sendBroadcast(new Intent(action).putExtra(titleKey, title).putExtra(textKey, text));
		settle();
	}

	@Test
	public void sideMenuOpensScreensOrLogin() {
		MainPageActivity main = launch(MainPageActivity.class);
		// The menu entries are not on screen until 菜单 is tapped.
		assertFalse(screen(main).contains("通知"));
		tap(main, "菜单");
		assertTrue(screen(main).contains("通知\n预约挂号\n缴费\n查询\n设置"));
		String[] rows = { "通知", "预约挂号", "缴费", "查询" };
		Class<?>[] screens = { InformActivity.class, Yuyueguahao_hospitalActivity.class,
				Pay_hospital_inforActivity.class, Query_submit_msgActivity.class };
		for (String row : rows) {
			row(main, R.id.sideslip, row);
			// While logged out, each guarded row opens the login screen with this toast.
			assertEquals(LoginActivity_Main.class, next().getClass());
			assertEquals("请您登录以后再进行相关操作", toast());
		}
		// The user is stored while main stays open, so the login check is made at tap time, not at
		// launch.
		loggedIn();
		for (int i = 0; i < rows.length; i++) {
			row(main, R.id.sideslip, rows[i]);
			assertEquals(screens[i], next().getClass());
		}
		row(main, R.id.sideslip, "设置");
		assertEquals(SetActivity.class, next().getClass());
	}

	@Test
	public void settingsRows() {
		Activity set = settings();
		row(set, R.id.set_list, "热线电话");
		Intent call = shadowOf(app()).getNextStartedActivity();
		// 热线电话 starts a direct call to a tel: URI.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		row(set, R.id.set_list, "在线咨询");
		// The row shows this toast when QQ is not installed.
		assertEquals("请您先安装QQ", toast());
		row(set, R.id.set_list, "关于我们");
		String about = screen(next());
		assertTrue(about, about.contains("当前版本：1.0") && about.contains("预约挂号"));
		row(set, R.id.set_list, "常见问题");
		Activity questions = next();
		String[][] sets = { { "就诊卡", "什么是就诊卡？" }, { "预约挂号", "怎样预约挂号？" }, { "就诊", "预约成功后怎样就诊？" },
				{ "退号", "预约后不能去了怎么办？" }, { "其他", "忘记密码怎么办？" } };
		// Each pair is the group tapped on the questions screen and a question its page must show.
		for (String[] s : sets) {
			tap(questions, s[0]);
			String shown = screen(next());
			assertTrue(shown, shown.contains(s[1]));
		}
		row(set, R.id.set_list, "服务协议");
		String protocol = screen(next());
		assertTrue(protocol, protocol.contains("服务协议") && protocol.contains("用户使用本应用即视为同意本协议"));
		row(set, R.id.set_list, "意见反馈");
		Activity feedback = next();
		type(feedback, R.id.et_feekinfo, "挂号页面字太小");
		tap(feedback, "提交");
		waitFor(() -> "反馈成功，谢谢您的意见".equals(toast()));
		assertEquals("反馈成功，谢谢您的意见", toast());
		// The typed text must reach the server, and the screen then closes.
		assertTrue(StandInServer.feedback().contains("挂号页面字太小"));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void versionCheckOffersNewerAndQueuesDownload() {
		// The server reports 2.0, newer than the 1.0 shown under 关于我们, so the check offers an
		// update.
		StandInServer.setLatestVersion("2.0");
		row(settings(), R.id.set_list, "版本更新");
		AlertDialog offer = dialog();
		assertEquals("检测到新版本，是否更新", title(offer));
		press(offer, DialogInterface.BUTTON_NEGATIVE); // 安装
		assertEquals("程序正在后台下载中...请稍后", toast());
		DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one download request is queued for the install.
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request request = shadowOf(dm).getRequest(0); // the first id of each test
		assertTrue(shadowOf(request).getUri().toString().startsWith("http://www.hospitalapp.example/"));
		// The package is downloaded to hospitalapp/hospitalapp.apk, the same file the tests below
		// create and check.
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("hospitalapp/hospitalapp.apk"));

		tap(launch(MainPageActivity.class), "疾病查询"); // 首页 → 疾病查询 asks too
		next();
		offer = dialog();
		assertEquals("检测到新版本，是否更新", title(offer));
		press(offer, DialogInterface.BUTTON_POSITIVE); // 稍后再说
		// 稍后再说 queues nothing, so the count stays at one.
		assertEquals(1, shadowOf(dm).getRequestCount());

		StandInServer.setLatestVersion("1.0");
		row(settings(), R.id.set_list, "版本更新");
		// When the server's version equals the app's, the check reports it is current.
		assertEquals("已经是最新版本", title(dialog()));
	}

	/** A finished download that is not this app's signed package is deleted, not installed (settings and 疾病查询). */
	@Test
	public void foreignPackageIsNotInstalled() throws Exception {
		StandInServer.setLatestVersion("2.0");
		row(settings(), R.id.set_list, "版本更新");
		downloadForeignPackage();
		tap(launch(MainPageActivity.class), "疾病查询");
		next();
		downloadForeignPackage();
		// Each flow ends with this toast, and the last one is still recorded.
		assertEquals("安装包校验失败，请稍后重试", toast());
	}

	private static void downloadForeignPackage() throws Exception {
		press(dialog(), DialogInterface.BUTTON_NEGATIVE); // 安装
		File apk = new File(Environment.getExternalStoragePublicDirectory("hospitalapp"), "hospitalapp.apk");
		apk.getParentFile().mkdirs();
		// An empty file stands where a signed package would be. createNewFile returns false if the
		// file already exists.
		assertTrue(apk.createNewFile());
		DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		// Download ids are counted from 0 within a test, so the request count minus one is the id
		// just queued. The second download, with a count of 2, has id 1.
		downloadComplete(shadowOf(dm).getRequestCount() - 1); // the download just queued
		assertFalse(apk.exists());
		// The file is deleted and no installer is started.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	private static void downloadComplete(long id) {
		app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		settle();
	}

	/** A package left by an earlier update goes before the new download; another download's end is not taken for it. */
	@Test
	public void oldPackageIsDeletedAndOtherDownloadsAreIgnored() throws Exception {
		StandInServer.setLatestVersion("2.0");
		File apk = new File(Environment.getExternalStoragePublicDirectory("hospitalapp"), "hospitalapp.apk");
		row(settings(), R.id.set_list, "版本更新");
		// Pass 0 runs the update from settings, and pass 1 runs it from 疾病查询.
		for (int screen = 0; screen < 2; screen++) {
			if (screen == 1) {
				tap(launch(MainPageActivity.class), "疾病查询");
				next();
			}
			apk.getParentFile().mkdirs();
			assertTrue(apk.createNewFile()); // the earlier update's package
			press(dialog(), DialogInterface.BUTTON_NEGATIVE); // 安装
			// Pressing 安装 removes a leftover package before queuing the new download.
			assertFalse(apk.exists());
			assertTrue(apk.createNewFile()); // the new one, still downloading
			// Id 99 matches no queued request, so the app must ignore this completion.
			downloadComplete(99); // another app's download
			assertTrue(apk.exists());
			assertNull(shadowOf(app()).getNextStartedActivity());
			// The file is removed so the next pass's createNewFile can succeed.
			assertTrue(apk.delete());
		}
	}

	/** Installing twice leaves one download receiver, and none once the settings screen is gone. */
	@Test
	public void settingsKeepsOneDownloadReceiverUntilDestroyed() {
		StandInServer.setLatestVersion("2.0");
		// A controller is kept so the screen can be taken through destroy below.
		ActivityController<SetActivity> set = Robolectric.buildActivity(SetActivity.class).setup();
		for (int i = 0; i < 2; i++) {
			row(set.get(), R.id.set_list, "版本更新");
			press(dialog(), DialogInterface.BUTTON_NEGATIVE); // 安装
		}
		// Two installs on the same screen leave a single registered receiver.
		assertEquals(1, downloadReceivers());
		set.pause().stop().destroy();
		assertEquals(0, downloadReceivers());
	}

	private static int downloadReceivers() {
		// Counts the receivers registered for ACTION_DOWNLOAD_COMPLETE.
		return shadowOf(app()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size();
	}

	@Test
	public void pushIsStoredListedShownAndDeleted() {
		MainPageActivity main = launch(MainPageActivity.class);
		// One notification push and one custom-message push, each with its own title and text
		// keys.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_NOTIFICATION_TITLE, "停诊通知",
				JPushInterface.EXTRA_ALERT, "王建国医生周五停诊");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_TITLE, "缴费提醒",
				JPushInterface.EXTRA_MESSAGE, "您有一笔未缴费用");
		// Only the custom message is expected to be forwarded under MESSAGE_RECEIVED_ACTION. The
		// loop keeps the last such broadcast, and if there is none, forwarded stays null and the
		// next line throws.
		Intent forwarded = null;
		for (Intent i : shadowOf(app()).getBroadcastIntents())
			if (MainPageActivity.MESSAGE_RECEIVED_ACTION.equals(i.getAction()))
				forwarded = i;
		assertEquals("您有一笔未缴费用", forwarded.getStringExtra(MainPageActivity.KEY_MESSAGE));
		// The user logs in after the pushes arrive, so messages are stored whether or not anyone
		// is logged in.
		loggedIn();
		tap(main, "菜单");
		row(main, R.id.sideslip, "通知");
		Activity inform = next();
		String list = screen(inform);
		assertTrue(list, list.contains("停诊通知") && list.contains("王建国医生周五停诊") && list.contains("缴费提醒"));
		tap(inform, "停诊通知");
		String show = screen(next());
		assertTrue(show, show.contains("停诊通知") && show.contains("王建国医生周五停诊")
				&& show.matches("(?s).*\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*"));
		// Position 1 holds 停诊通知, the earlier of the two pushes, so the list shows the newer
		// message first.
		longPress(inform, 1);
		press(dialog(), DialogInterface.BUTTON_POSITIVE); // 删除
		list = screen(inform);
		assertFalse(list, list.contains("停诊通知"));
		assertTrue(list, list.contains("缴费提醒"));
	}

	private static void longPress(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.inform_list);
		// The listener is called directly with the row's child view. The index equals the position
		// because the list is at its top.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		settle();
	}

	/** A long press then 取消 keeps the row; a message that comes while the main page is not in front is stored but not forwarded. */
	@Test
	public void cancelKeepsNotificationAndNoForwardInBackground() {
		ActivityController<MainPageActivity> home = Robolectric.buildActivity(MainPageActivity.class).setup();
		settle();
		// Pausing takes the main page out of the front, so a message must be stored without being
		// forwarded.
		home.pause(); // the user has left the main page
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_TITLE, "复诊提醒",
				JPushInterface.EXTRA_MESSAGE, "请于下周一复诊");
		for (Intent i : shadowOf(app()).getBroadcastIntents())
			assertFalse(MainPageActivity.MESSAGE_RECEIVED_ACTION.equals(i.getAction()));
		home.resume();
		loggedIn();
		tap(home.get(), "菜单");
		row(home.get(), R.id.sideslip, "通知");
		Activity inform = next();
		assertTrue(screen(inform).contains("复诊提醒"));
		longPress(inform, 0);
		// The negative button cancels the deletion and keeps the row.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("您取消删除操作", toast());
		assertTrue(screen(inform).contains("复诊提醒"));
	}

	@Test
	public void bannerTurnsEveryThreeSeconds() {
		MainPageActivity main = launch(MainPageActivity.class);
		ViewPager banner = (ViewPager) view(main.getWindow().getDecorView(), R.id.vp);
		assertEquals(0, banner.getCurrentItem());
		waitFor(() -> banner.getCurrentItem() == 1, 3000);
		// This records when the first turn was seen, to time the second.
		long turned = System.currentTimeMillis();
		assertEquals(1, banner.getCurrentItem());
		// The focused dot follows the current page, and the previous dot returns to normal.
		assertEquals(R.drawable.dot_focused, dot(main, R.id.v_dot1));
		assertEquals(R.drawable.dot_normal, dot(main, R.id.v_dot0));
		waitFor(() -> banner.getCurrentItem() == 2, 5000);
		// A gap over 2000 ms rules out a quick second turn while leaving room for polling delay.
		assertTrue(System.currentTimeMillis() - turned > 2000); // not sooner than the three seconds
		assertEquals(2, banner.getCurrentItem());
		assertEquals(R.drawable.dot_focused, dot(main, R.id.v_dot2));
		assertEquals(R.drawable.dot_normal, dot(main, R.id.v_dot1));
	}

	private static int dot(Activity a, int id) {
		// getCreatedFromResId gives the drawable resource the background was built from.
		return shadowOf(view(a.getWindow().getDecorView(), id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void emptyFeedbackIsRefused() {
		row(settings(), R.id.set_list, "意见反馈");
		Activity feedback = next();
		// The server's feedback count is recorded so the test can show nothing more was sent.
		int sent = StandInServer.feedback().size();
		tap(feedback, "提交");
		assertEquals("反馈内容不能为空", toast());
		// Resetting toasts makes the next assertion see a fresh toast rather than the first one
		// still recorded.
		ShadowToast.reset();
		// Spaces alone count as empty feedback.
		type(feedback, R.id.et_feekinfo, "   ");
		tap(feedback, "提交");
		assertEquals("反馈内容不能为空", toast());
		assertEquals(sent, StandInServer.feedback().size());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void backTwiceCloses() {
		MainPageActivity main = launch(MainPageActivity.class);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		// The first back press only warns. The second, soon after, finishes the main page.
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void backPressesMoreThanTwoSecondsApartDoNotClose() throws Exception {
		MainPageActivity main = launch(MainPageActivity.class);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// 2100 ms is beyond the two-second window, so the next press counts as a first press
		// again.
		Thread.sleep(2100);
		ShadowToast.reset();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
	}
}
