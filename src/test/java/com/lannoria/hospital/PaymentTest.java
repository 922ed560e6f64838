/*
 * Tests for paying for a doctor, the order lists behind 缴费, and record lookup behind 查询. loggedIn
 * writes the preferences the login screen writes, so screens guarded by the login check open.
 * Small helpers drive the side menu, the latest dialog's buttons and spinners, and read the next
 * started intent. PayTask.setPaid decides whether a payment succeeds. It is false unless a test
 * sets it, and it must be reset afterwards so other tests see unpaid.
 */
package com.lannoria.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import billing.PayTask;

import com.lannoria.hospital.activity.LoginActivity_Main;
import com.lannoria.hospital.activity.MainPageActivity;
import com.lannoria.hospital.activity.PayDemoActivity;
import com.lannoria.hospital.activity.Pay_msgActivity;
import com.lannoria.hospital.activity.QueryActivity;
import com.lannoria.hospital.activity.Query_hospitalActivity;

/** Paying for a doctor, the order lists behind 缴费, looking up a record behind 查询. */
public class PaymentTest extends AppTest {

	/** The main page as a logged-in user sees it (the prefs that the login screen writes). */
	private static MainPageActivity loggedIn() {
		// commit writes before returning, so MainPageActivity reads the user when it launches.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_name", Context.MODE_PRIVATE).edit()
				.putString("user", "13900000001").putString("userid", "1").commit();
		return launch(MainPageActivity.class);
	}

	/** Taps an entry of the side menu. */
	private static void menu(MainPageActivity main, int position) {
		tap(main, "菜单");
		ListView list = (ListView) main.findViewById(R.id.sideslip);
		// getChildAt counts only laid-out rows, so the position must be visible with the menu
		// scrolled to its top.
		list.performItemClick(list.getChildAt(position), position, position);
		settle();
	}

	/** Opens the next screen once the text shows on it. */
	private static Activity next(String shows) {
		Activity activity = next();
		waitFor(() -> screen(activity).contains(shows));
		return activity;
	}

	/** Taps the button with that text on the dialog shown last. */
	private static void tapDialog(String text) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// BUTTON_NEGATIVE is -2 and BUTTON_POSITIVE is -1, so the loop tries those two buttons and
		// never the neutral one (-3).
		for (int which = AlertDialog.BUTTON_NEGATIVE; which <= AlertDialog.BUTTON_POSITIVE; which++) {
			Button button = dialog.getButton(which);
			// isShown skips a button that exists but is hidden because it has no text.
			if (button != null && button.isShown() && text.equals(button.getText().toString())) {
				button.performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static String dialogStatus() {
		return ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.yuyue_zhuangtai)).getText().toString();
	}

	private static Intent opened() {
		settle();
		// getNextStartedActivity consumes the intent and returns null when nothing was started,
		// which the assertNull checks rely on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void choose(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		settle();
	}

	@Test
	public void payForADoctorFailsUnpaidAndGoesThroughOncePaid() {
		tap(loggedIn(), "推荐医院一");
		tap(next("心内科"), "心内科");
		tap(next("王建国"), "王建国");
		// Tapping the doctor shows a dialog. Its 就诊付费 button opens the payment screen.
		tapDialog("就诊付费");
		Activity pay = next();
		assertTrue(screen(pay), screen(pay).contains("兰州军区总医院\n心内科\n王建国\n"));
		tap(pay, "支付");
		Activity order = next();
		assertTrue(screen(order), screen(order).contains("兰州军区总医院 心内科 王建国\n10.00元"));
		tap(order, "支付");
		// PayTask reports unpaid by default, so the order shows 支付失败 and starts no screen.
		assertEquals("支付失败", toast());
		assertNull(opened());
		PayTask.setPaid(true);
		try {
			tap(order, "支付");
		} finally {
			// Reset in finally so a failing tap cannot leave payments succeeding for later tests.
			PayTask.setPaid(false);
		}
		Activity paid = next();
		assertTrue(screen(paid), screen(paid).contains("支付完成"));
		tap(paid, "返回首页");
		Activity main = next();
		assertTrue(main instanceof MainPageActivity && screen(main).contains("首  页"));
	}

	@Test
	public void payFromHomeListsTheOrdersOfTheChosenHospital() {
		tap(loggedIn(), "缴费");
		Activity hospital = next("兰州军区总医院");
		choose(hospital, R.id.pay_hospital_spi, 1);
		type(hospital, R.id.pay_zhuyuanhao, "20240001");
		tap(hospital, "查询");
		Activity orders = next();
		assertTrue(orders instanceof Pay_msgActivity);
		assertTrue(screen(orders), screen(orders).contains("兰州大学第二医院\n骨一科\n张三"));
		tap(orders, "兰州大学第二医院");
		// The dialog's status field reflects the order's payment state.
		assertEquals("已付款", dialogStatus());
		tapDialog("取消");
		tap(orders, "未支付");
		// After switching to 未支付, the other tab's label comes right before the first unpaid row,
		// and 张三's paid order is gone.
		assertTrue(screen(orders), screen(orders).contains("已支付\n兰州大学第一医院\n") && !screen(orders).contains("张三"));
		tap(orders, "兰州大学第一医院");
		assertEquals("未付款", dialogStatus());
		// 去支付 opens the payment screen for that order. PayTask is still unpaid, so the payment
		// fails.
		tapDialog("去支付");
		Activity order = next();
		assertTrue(order instanceof PayDemoActivity && screen(order).contains("挂号费\n10.00元"));
		tap(order, "支付");
		assertEquals("支付失败", toast());
		tap(orders, "已支付");
		assertTrue(screen(orders), screen(orders).contains("张三"));
	}

	@Test
	public void queryFromTheSideMenuShowsTheReportOfTheChosenHospital() {
		MainPageActivity main = loggedIn();
		// Position 3 of the side menu is 查询, counting from 通知 at 0.
		menu(main, 3);
		Activity submit = next("兰州军区总医院");
		choose(submit, R.id.hospital_spi, 1);
		type(submit, R.id.mengzhenhao, "m-77");
		submit.findViewById(R.id.query_submit).performClick();
		Activity query = next();
		assertTrue(query instanceof QueryActivity);
		WebView report = (WebView) query.findViewById(R.id.down_picture);
		// The report image loads after the server answers, so the test waits for a URL.
		waitFor(() -> shadowOf(report).getLastLoadedUrl() != null);
		assertTrue(screen(query), screen(query).contains("兰州大学第一医院\n血液疾病门诊\n李明"));
		assertEquals("http://www.clinic-portal.example/uploadres/report/1.jpg", shadowOf(report).getLastLoadedUrl());
		assertFalse(report.getSettings().getJavaScriptEnabled());
	}

	/** The query asks for the user's own report at the chosen hospital: this user has none at 兰州军区总医院. */
	@Test
	public void queryShowsNoReportOfAnotherUser() {
		menu(loggedIn(), 3);
		Activity submit = next("兰州军区总医院");
		// The hospital spinner is left at its first choice, 兰州军区总医院.
		type(submit, R.id.zhuyuanhao, "z-1");
		submit.findViewById(R.id.query_submit).performClick();
		Activity query = next();
		waitFor(() -> "网络不给力，请稍后重试".equals(toast()));
		assertEquals("网络不给力，请稍后重试", toast());
		assertNull(shadowOf((WebView) query.findViewById(R.id.down_picture)).getLastLoadedUrl());
	}

	@Test
	public void payPassesTheChosenHospitalOn() {
		menu(loggedIn(), 2);
		Activity hospital = next("兰州军区总医院");
		choose(hospital, R.id.pay_hospital_spi, 2);
		type(hospital, R.id.pay_mengzhenhao, "m-3");
		tap(hospital, "查询");
		// The extra "name" carries the name of the hospital chosen at spinner position 2.
		assertEquals("兰州大学第二医院", opened().getStringExtra("name"));
	}

	/** Nothing in the app starts Query_hospitalActivity, so the test starts it as the launcher would. */
	@Test
	public void queryHospitalListOpensTheQueryForTheTappedHospital() {
		Activity list = Robolectric.buildActivity(Query_hospitalActivity.class).setup().get();
		waitFor(() -> screen(list).contains("兰州大学第一医院"));
		tap(list, "兰州大学第一医院");
		Activity submit = next("兰州大学第一医院");
		assertTrue(screen(submit), screen(submit).contains("查询\n兰州大学第一医院\n"));
		type(submit, R.id.zhuyuanhao, "z-5");
		submit.findViewById(R.id.query_submit).performClick();
		Activity query = next();
		assertTrue(screen(query), screen(query).contains("兰州大学第一医院\n血液疾病门诊"));
	}

	@Test
	public void payAndQueryAskForALoginFirst() {
		MainPageActivity main = launch(MainPageActivity.class);
		tap(main, "缴费");
		assertEquals("请您登录以后再进行相关操作", toast());
		// Without the stored user, 缴费 on 首页 starts the login screen.
		assertEquals(LoginActivity_Main.class.getName(), opened().getComponent().getClassName());
		menu(main, 3);
		assertEquals("请您登录以后再进行相关操作", toast());
		assertEquals(LoginActivity_Main.class.getName(), opened().getComponent().getClassName());
	}

	@Test
	public void eitherNumberIsEnoughAndNeitherIsRefused() {
		MainPageActivity main = loggedIn();
		// Each row holds the menu position, the first number field, the second number field and
		// the submit button.
		int[][] screens = { { 2, R.id.pay_zhuyuanhao, R.id.pay_mengzhenhao, R.id.pay_query_submit },
				{ 3, R.id.zhuyuanhao, R.id.mengzhenhao, R.id.query_submit } };
		for (int[] s : screens) {
			menu(main, s[0]);
			Activity form = next("兰州军区总医院");
			// Spaces alone count as no number.
			type(form, s[1], "  ");
			form.findViewById(s[3]).performClick();
			assertEquals("必须输入一个号码", toast());
			assertNull(opened());
			// Pass 1 fills only the first field and pass 2 only the second, each time clearing the
			// other, so either number alone must be enough.
			for (int field = 1; field <= 2; field++) {
				type(form, s[1], field == 1 ? "1001" : "");
				type(form, s[2], field == 2 ? "2002" : "");
				form.findViewById(s[3]).performClick();
				assertEquals(s[0] == 2 ? Pay_msgActivity.class.getName() : QueryActivity.class.getName(),
						opened().getComponent().getClassName());
			}
		}
	}
}
