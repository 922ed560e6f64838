/*
 * Covers the booking and hospital-browsing screens on a 360 by 800 dp screen, a size that decides
 * which list rows are on screen for find and tap. Most tests mark the user as logged in by writing
 * the login preferences directly. They then walk the screens with open, which taps a text and
 * waits until the started screen shows an expected text. Dialog buttons are pressed with answer,
 * toasts are matched exactly with toastShows, and web page text is read from the last HTML loaded
 * into a WebView. dropped makes one server path fail inside a block and then restores the shared
 * HTTP client.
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
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.lannoria.hospital.activity.AppointmentTimeActivity;
import com.lannoria.hospital.activity.LoginActivity_Main;
import com.lannoria.hospital.activity.MainPageActivity;
import com.lannoria.hospital.activity.PayActivity;
import com.lannoria.hospital.activity.PayDemoActivity;
import com.lannoria.hospital.activity.Pay_department_inforActivity;
import com.lannoria.hospital.activity.RegistrationActivity;
import com.lannoria.hospital.activity.Registration_department;
import com.lannoria.hospital.util.OkHttpUtils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

/** Booking a doctor and browsing hospitals, departments and doctors (on a phone-sized screen). */
@Config(qualifiers = "w360dp-h800dp")
public class AppointmentTest extends AppTest {

	/**
	 * Must match the phone that logIn writes, since the registration screen shows it back.
	 */
	static final String PHONE = "13900000001";

	/** 预约挂号 on 首页 → hospital → department (and its hospital's page) → doctor → time → registration → payment. */
	@Test
	public void bookDoctor() {
		logIn();
		MainPageActivity main = launch(MainPageActivity.class);
		Activity hospitals = open(main, "预约挂号", "兰州军区总医院");
		Activity departments = open(hospitals, "兰州军区总医院", "心内科");
		assertTrue(screen(departments).contains("七里河区南滨河中路333号"));
		assertTrue(page(open(departments, "查看医院介绍", "医院介绍"), R.id.hospital_show_wv).contains("兰州军区总医院是"));
		Activity doctors = open(departments, "心内科", "王建国");
		assertTrue(screen(doctors).contains("李秀兰"));
		Activity times = open(doctors, "王建国", "星期二");
		// The first and the last of the days listed are both checked.
		assertTrue(screen(times).contains("2015年10月13日\n星期二\n")); // the server's times, all seven of them
		assertTrue(screen(times).contains("2015年10月18日\n星期日\n"));
		Activity registration = open(times, "星期二", "王建国");
		assertTrue(screen(registration).contains("主任医师") && screen(registration).contains("星期二"));

		// Emptied so that the null check below proves 去支付 started nothing.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		tap(registration, "去支付");
		assertEquals("请添加就诊人信息", toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		Activity persons = open(registration, "选择就诊人", "李四");
		tap(persons, "李四");
		// Activities built separately pass no results to each other, so the chosen person's result
		// is delivered by hand, as onActivityResult would receive it.
		shadowOf(registration).receiveResult(persons.getIntent(), shadowOf(persons).getResultCode(),
				shadowOf(persons).getResultIntent());
		assertTrue(screen(registration).contains("620102198001011234\n" + PHONE));
		assertTrue(screen(registration).contains("李四"));
		Activity pay = open(registration, "去支付", "王建国");
		// This path ends at PayDemoActivity, while the dialog's payment choice ends at
		// PayActivity.
		assertEquals(PayDemoActivity.class, pay.getClass());
		assertTrue(screen(pay).contains("兰州军区总医院 心内科 王建国"));
	}

	/** A hospital row on 首页 → its departments → doctors; the dialog books a time or pays. */
	@Test
	public void hospitalOnHomePage() {
		logIn();
		MainPageActivity main = launch(MainPageActivity.class);
		Activity departments = open(main, "推荐医院二", "骨科");
		assertTrue(screen(departments).contains("兰州大学第一医院"));
		assertTrue(page(open(departments, "查看医院介绍", "医院介绍"), R.id.hospital_show_wv).contains("兰州大学第一医院始建于"));
		Activity doctors = open(departments, "骨科", "赵磊");
		tap(doctors, "赵磊");
		// The doctor row opens a dialog whose two buttons choose booking or payment.
		answer("预约挂号");
		// The time list must show the tapped doctor's own dates.
		assertEquals(AppointmentTimeActivity.class, shown(next(), "2015年10月21日").getClass()); // 赵磊's own times
		tap(doctors, "赵磊");
		answer("就诊付费");
		Activity pay = shown(next(), "支付");
		assertEquals(PayActivity.class, pay.getClass());
		assertTrue(screen(pay).contains("兰州大学第一医院\n骨科\n赵磊"));
	}

	/** The 医院 tab → a hospital's departments and introduction → doctors → payment. */
	@Test
	public void hospitalTab() {
		logIn();
		MainPageActivity main = launch(MainPageActivity.class);
		// Index 1 is the 医院 tab, whose list loads over the network.
		tab(main, 1);
		waitFor(() -> screen(main).contains("兰州军区总医院"));
		Activity departments = open(main, "兰州军区总医院", "心内科");
		assertTrue(screen(departments).contains("三级甲等"));
		// This screen shows the introduction in its own web view, whose id is personal_msg.
		assertTrue(page(departments, R.id.personal_msg).contains("兰州军区总医院是"));
		Activity doctors = open(departments, "心内科", "李秀兰");
		Activity pay = open(doctors, "李秀兰", "支付");
		assertTrue(screen(pay).contains("兰州军区总医院\n心内科\n李秀兰"));
	}

	/**
	 * Nothing in the app starts Pay_department_inforActivity (Pay_hospital_inforActivity's Hospital_List is
	 * never attached), so it is started with exactly the extras Hospital_List sends. Its doctors open the time list
	 * after 预约挂号 (JUDGE 1) and the payment after 缴费 (JUDGE 2).
	 */
	@Test
	public void paymentDepartmentsAndDoctors() {
		logIn();
		MainPageActivity main = launch(MainPageActivity.class);
		// Sets the booking mode on the main page before the payment screens are built.
		tap(main, "预约挂号");
		Intent intent = new Intent(main, Pay_department_inforActivity.class).putExtra("name", "兰州市第一人民医院")
				.putExtra("grade", (String) null).putExtra("adress", (String) null).putExtra("imageURL", (String) null)
				.putExtra("position", 5).putExtra("hospital_id", "20");
		Activity departments = shown(Robolectric.buildActivity(Pay_department_inforActivity.class, intent).setup().get(),
				"急诊科");
		assertTrue(screen(departments).contains("兰州市第一人民医院"));
		Activity doctors = open(departments, "急诊科", "高峰");
		assertTrue(screen(doctors).contains("副主任医师"));
		tap(doctors, "高峰");
		assertEquals(AppointmentTimeActivity.class, shown(next(), "2015年10月19日").getClass()); // 高峰's own times
		// The doctor screen stays open and only the main page's mode changes, yet the same row now
		// leads to payment.
		tap(main, "缴费");
		tap(doctors, "高峰");
		Activity pay = shown(next(), "支付");
		assertTrue(screen(pay).contains("兰州市第一人民医院\n急诊科\n高峰"));
	}

	/** Pay_department_inforActivity's doctor list sends the time list the picture of the doctor tapped, not of the last row drawn. */
	@Test
	public void paymentDoctorsSendTheTappedDoctor() {
		logIn();
		MainPageActivity main = launch(MainPageActivity.class);
		tap(main, "预约挂号");
		Intent intent = new Intent(main, Pay_department_inforActivity.class).putExtra("name", "兰州军区总医院")
				.putExtra("position", 0).putExtra("hospital_id", "8");
		Activity departments = shown(Robolectric.buildActivity(Pay_department_inforActivity.class, intent).setup().get(),
				"心内科");
		Activity doctors = open(departments, "心内科", "李秀兰");
		// Taps a row other than the one that was waited for, so the picture sent must follow the
		// tap.
		tap(doctors, "王建国");
		assertEquals("http://www.clinic-portal.example/uploadres/doctor/1.png",
				next().getIntent().getStringExtra("imageURL"));
	}

	/** A department without doctors, and no network. */
	@Test
	public void noDoctorsAndNoNetwork() {
		logIn();
		MainPageActivity main = launch(MainPageActivity.class);
		Activity hospitals = open(main, "预约挂号", "兰州军区总医院");
		((ListView) hospitals.findViewById(R.id.datalist)).setSelection(5); // scrolls down to the sixth hospital
		frames();
		Activity departments = open(hospitals, "兰州市第一人民医院", "康复科");
		Activity doctors = open(departments, "康复科", "选择医生");
		toastShows("暂时没有医生数据");
		// No 医师 title anywhere means that no doctor rows were drawn.
		assertFalse(screen(doctors).contains("医师"));
		// Opens a time screen while still online, for use after the network is cut.
		Activity cardiology = open(open(main, "推荐医院一", "心内科"), "心内科", "王建国");
		tap(cardiology, "王建国");
		answer("预约挂号");
		Activity times = shown(next(), "星期二");

		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity offline = open(main, "预约挂号", "选择医院");
		toastShows("网络不给力，请稍后重试");
		// Every hospital name contains this text, so none were listed.
		assertFalse(screen(offline).contains("兰州"));
		// The reset makes toastShows below wait for a new toast rather than see the one above.
		ShadowToast.reset();
		// The registration screen still opens offline and reports the failure itself.
		assertEquals(RegistrationActivity.class, open(times, "星期二", "选择就诊人").getClass());
		toastShows("网络不给力，请稍后重试");
	}

	/** The hospital list loads but the department request drops: each hospital page says so instead of crashing. */
	@Test
	public void departmentRequestDropped() throws Exception {
		logIn();
		MainPageActivity main = launch(MainPageActivity.class);
		Activity hospitals = open(main, "预约挂号", "兰州军区总医院");
		// Only department requests fail; the hospital list has already loaded, and other requests
		// go through.
		dropped("/mobile/department", () -> {
			tap(hospitals, "兰州军区总医院"); // 预约挂号's departments
			assertFalse(screen(next()).contains("心内科"));
			toastShows("网络不给力，请稍后重试");
			// Each reset makes the next toastShows wait for a toast from the next screen.
			ShadowToast.reset();
			tap(main, "推荐医院一"); // 首页's departments
			assertFalse(screen(next()).contains("心内科"));
			// The home page path reports an empty list rather than a network failure.
			toastShows("暂时没有科室数据");
			ShadowToast.reset();
			// nothing starts this one: the extras are those that Registration_hospitalActivity sends
			Intent intent = new Intent(main, Registration_department.class).putExtra("name", "兰州军区总医院")
					.putExtra("position", 0).putExtra("hospital_id", "8");
			// setup() alone is enough, because the failure shows as a toast while the screen is
			// created.
			Robolectric.buildActivity(Registration_department.class, intent).setup();
			toastShows("网络不给力，请稍后重试");
			ShadowToast.reset();
			tab(main, 1);
			waitFor(() -> screen(main).contains("兰州军区总医院"));
			tap(main, "兰州军区总医院"); // the 医院 tab's departments
			assertFalse(screen(next()).contains("心内科"));
			toastShows("网络不给力，请稍后重试");
		});
	}

	/** Logged out, booking from the side menu or from a doctor's dialog opens the login screen. */
	@Test
	public void loggedOutBookingAsksForLogin() {
		MainPageActivity main = launch(MainPageActivity.class);
		tap(main, "菜单");
		ListView menu = (ListView) main.findViewById(R.id.sideslip);
		// Menu rows are matched by the combined text of their children and clicked as list items,
		// with the id equal to the position.
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (text(menu.getChildAt(i)).contains("预约挂号")) {
				menu.performItemClick(menu.getChildAt(i), i, i);
			}
		}
		assertEquals(LoginActivity_Main.class, next().getClass());
		assertEquals("请您登录以后再进行相关操作", toast());

		Activity doctors = open(open(main, "推荐医院一", "心内科"), "心内科", "王建国");
		// While logged out, both dialog choices must lead to login.
		for (String choice : new String[] { "预约挂号", "就诊付费" }) {
			ShadowToast.reset();
			tap(doctors, "王建国");
			answer(choice);
			assertEquals(LoginActivity_Main.class, next().getClass());
			assertEquals("请您登录以后再进行相关操作", toast());
		}
		// The doctor screen was built before the login, so it must read the login when tapped.
		logIn(); // as the login screen opened above does; the same doctor page then books
		tap(doctors, "王建国");
		answer("预约挂号");
		assertEquals(AppointmentTimeActivity.class, next().getClass());
	}

	/** Writes what the login screen writes for a logged-in user. */
	private static void logIn() {
		// commit() writes before it returns, so the screens launched next read the user.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_name", Context.MODE_PRIVATE).edit()
				.putString("user", PHONE).putString("userid", "1").commit();
	}

	/** Runs the steps while every request for the path fails as a dropped connection does. */
	private static void dropped(String path, Runnable steps) throws Exception {
		// The client is a private static field, so one interceptor reaches every request the app
		// makes.
		Field field = OkHttpUtils.class.getDeclaredField("client");
		field.setAccessible(true);
		List<Interceptor> interceptors = ((OkHttpClient) field.get(null)).interceptors();
		// Throwing an IOException from an application interceptor makes the call fail as a network
		// error would; other paths proceed unchanged.
		Interceptor drop = chain -> {
			if (chain.request().httpUrl().encodedPath().equals(path)) {
				throw new IOException("connection dropped");
			}
			return chain.proceed(chain.request());
		};
		interceptors.add(drop);
		try {
			steps.run();
		} finally {
			// Removed in finally because the static client outlives this test.
			interceptors.remove(drop);
		}
	}

	/** Lets a second of frames pass (layout after a scroll). */
	private static void frames() {
		// Advances the main looper's clock by one second, running everything due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps the text and opens the screen that this asks for, once it shows the expected text. */
	private static Activity open(Activity from, String text, String shows) {
		tap(from, text);
		return shown(next(), shows);
	}

	private static Activity shown(Activity activity, String text) {
		waitFor(() -> screen(activity).contains(text));
		// When the wait timed out, this fails with the screen's text as its message.
		assertTrue(screen(activity), screen(activity).contains(text));
		return activity;
	}

	private static void toastShows(String text) {
		waitFor(() -> text.equals(toast()));
		// Only the newest toast is compared, and exactly; a null newest toast never matches.
		assertEquals(text, toast());
	}

	/** The HTML page that the screen's web view shows. */
	private static String page(Activity activity, int id) {
		// Only data from the last loadDataWithBaseURL call is read; pages loaded by URL are not
		// seen here.
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	/** The texts in a view and its children. */
	private static String text(View view) {
		if (view instanceof ViewGroup) {
			String all = "";
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all += text(((ViewGroup) view).getChildAt(i));
			}
			return all;
		}
		// Each TextView adds its text and a newline, other leaf views add nothing, and visibility
		// is not checked.
		return view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
	}

	/** Taps the dialog's button that shows the text. */
	private static void answer(String button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Only the positive and negative buttons are searched.
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			if (dialog.getButton(which).getText().toString().equals(button)) {
				dialog.getButton(which).performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no button " + button);
	}
}
