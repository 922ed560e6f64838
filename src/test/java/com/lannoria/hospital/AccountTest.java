/*
 * Drives the account features end to end through the screens, against StandInServer. Each test
 * registers a phone number of its own, so no test depends on another test's users, and the helpers
 * chain screens by opening whatever the app started last. SMS codes are read from StandInServer's
 * inbox for the phone. Results are checked through toasts, on-screen text and the activity the app
 * asked for. The helpers at the end encode the menu paths and wait for each screen's data before
 * returning.
 */
package com.lannoria.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.lannoria.hospital.activity.LoginActivity_Main;
import com.lannoria.hospital.activity.MainPageActivity;
import com.lannoria.hospital.activity.TouXiangActivity;
import com.lannoria.hospital.activity.Yuyueguahao_hospitalActivity;

import standin.StandInServer;

/** Account jobs: register, log in, forgotten password, log out, avatar, personal data, relatives, visit cards. */
public class AccountTest extends AppTest {

	/**
	 * PASS fills both password fields in most flows; ICARD is an 18-character ID number that the
	 * app accepts.
	 */
	static final String PASS = "secret1", ICARD = "62010219900101123X";

	@Test
	public void register() {
		Activity login = register("13900000001", PASS, PASS, true);
		// A successful registration returns the login screen that follows the success toast.
		assertTrue(login instanceof LoginActivity_Main);
	}

	@Test
	public void logIn() {
		Activity main = logIn(register("13900000002", PASS, PASS, true), "13900000002", PASS);
		assertTrue(ShadowToast.showedToast("登录成功"));
		// Once login succeeds, the side menu shows the user's phone.
		assertTrue(screen(menu(main)).contains("13900000002"));
	}

	@Test
	public void forgottenPassword() {
		Activity login = register("13900000003", PASS, PASS, true);
		resetPassword(login, "13900000003", true, "newpass", "newpass");
		shows("密码修改成功，请登录");
		logIn(next(), "13900000003", "newpass");
		assertEquals("登录成功", toast());
	}

	@Test
	public void logOut() {
		Activity set = set(loggedIn("13900000004"));
		tap(set, "退出登录");
		// Confirms the logout dialog, after which the settings screen must be finishing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(set.isFinishing());
		// A fresh main page offers 点击登录 again, so the login is cleared for new screens too.
		assertTrue(screen(menu(launch(MainPageActivity.class))).contains("点击登录"));
	}

	@Test
	public void avatar() throws Exception {
		Activity main = loggedIn("13900000005");
		main.findViewById(R.id.iv_login).performClick();
		Activity tx = next();
		tap(tx, "换头像");
		// The image-picker request is taken from the activities started for result and answered
		// with a file URI, as a gallery app would.
		Intent pick = shadowOf(tx).getNextStartedActivityForResult().intent;
		File png = new File(tx.getCacheDir(), "me.png");
		// A 7 by 5 image, so the avatar shown afterwards can be recognised by its size.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(tx).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		shows("头像上传成功");
		ImageView avatar = (ImageView) next().findViewById(R.id.iv_login);
		// The bitmap loads in the background, so this waits for a BitmapDrawable of width 7 before
		// it checks the height.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 7);
		assertEquals(5, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void personalData() {
		String shown = screen(personal(withInfo("13900000006")));
		// Name and ID on adjacent lines means they sit in the same row; the shown text is the
		// failure message.
		assertTrue(shown, shown.contains("张三\n" + ICARD) && shown.contains("添加亲友信息"));
	}

	@Test
	public void relatives() {
		Activity friend = friend(withInfo("13900000007"));
		type(friend, R.id.personal_name, "王五");
		type(friend, R.id.personal_msg, "620102197001011111");
		tap(friend, "提交");
		shows("个人信息添加成功");
		String shown = screen(personal(next()));
		assertTrue(shown, shown.contains("王五\n620102197001011111"));
	}

	@Test
	public void visitCard() {
		Activity friend = friend(withInfo("13900000008"));
		Activity card = addCard(friend, "C0012");
		shows("就诊卡添加成功");
		assertTrue(card.isFinishing());
		// 同一家医院只能添加一张
		addCard(friend, "C0013");
		shows("该医院的就诊卡已添加");
	}

	/** A main page opened before logging in knows the login when the user comes back to it. */
	@Test
	public void earlierMainPageSeesLogIn() {
		Activity old = launch(MainPageActivity.class);
		loggedIn("13900000017");
		// The booking tap must open the hospital list, not the login screen, although this page
		// was created while logged out.
		tap(embedded(old, "预约挂号"), "预约挂号");
		assertEquals(Yuyueguahao_hospitalActivity.class.getName(), started());
		old.findViewById(R.id.iv_login).performClick();
		assertEquals(TouXiangActivity.class.getName(), started());
	}

	/** Leaving the main page ends the screens shown in its tabs as well. */
	@Test
	public void mainPageEndsItsTabs() {
		ActivityController<MainPageActivity> main = Robolectric.buildActivity(MainPageActivity.class).setup();
		settle();
		Activity home = embedded(main.get(), "预约挂号");
		// The home page embedded in a tab must be destroyed together with its host.
		main.pause().stop().destroy();
		assertTrue(home.isDestroyed());
	}

	// ---- rules and error paths ----

	@Test
	public void registerRefusals() {
		// The passwords differ while the code is right, so the form itself comes back for the
		// checks below.
		Activity reg = register("13900000011", PASS, "other1", true);
		shows("两次输入的密码不一致");
		assertFalse(ShadowToast.showedToast("注册成功，请登录"));
		// Empties the phone field on that form; asking for a code with no phone must be refused.
		type(reg, R.id.cell_code, "");
		tap(reg, "获取验证码");
		assertEquals("电话不能为空", toast());
		// 验证码不对：不发注册请求
		Activity wrongCode = register("13900000012", PASS, PASS, false);
		shows("验证信息失败,请检查验证码");
		settle();
		// Its absence after settling shows that the wrong code led to no register request.
		assertFalse(ShadowToast.showedToast("手机号未通过短信验证"));
		// Registers the same phone on a second form, which also puts a newer code in the inbox.
		register("13900000012", PASS, PASS, true);
		// The wrong-code form now gets the newest code, so only the already-taken phone can stop
		// it.
		type(wrongCode, R.id.et_yanzheng, StandInServer.smsInbox("13900000012"));
		click(wrongCode, R.id.bn_register);
		shows("该用户名已被注册");
	}

	@Test
	public void logInFailures() {
		Activity login = register("13900000013", PASS, PASS, true);
		logIn(login, "13900000013", "wrong1");
		assertEquals("登录失败，请检查用户名和密码", toast());
		logIn(login, "13900000013", "");
		assertEquals("用户名或密码不能为空", toast());
	}

	@Test
	public void resetPasswordFailures() {
		Activity login = register("13900000014", PASS, PASS, true);
		Activity forget = resetPassword(login, "13900000014", true, "newpass", "other1");
		// The code was right, so only the password mismatch fails here.
		assertEquals("两次输入的密码不一致", toast());
		type(forget, R.id.again_up_pass, "newpass");
		type(forget, R.id.et_nickname, wrong(StandInServer.smsInbox("13900000014")));
		tap(forget, "提交");
		shows("验证码错误");
		// Switches the form to a number that was never registered and uses that number's real
		// code, so the unknown-user answer is reached.
		String code = sendCode(forget, R.id.et_forget, "13900000015");
		type(forget, R.id.et_nickname, code);
		tap(forget, "提交");
		shows("该用户不存在");
		// None of the attempts changed the password, so the new one must still fail.
		logIn(login, "13900000014", "newpass");
		assertEquals("登录失败，请检查用户名和密码", toast());
	}

	@Test
	public void wrongIdNumbersAreRefused() {
		Activity personal = personal(loggedIn("13900000016"));
		tap(personal, "添加个人信息");
		Activity info = next();
		type(info, R.id.personal_name, "张三");
		// 17 characters, one fewer than ICARD.
		type(info, R.id.personal_msg, "62010219900101123");
		tap(info, "提交");
		assertEquals("身份证号码输入有误，请检查", toast());
		type(info, R.id.personal_msg, ICARD);
		tap(info, "提交");
		shows("个人信息修改成功");
		Activity friend = friend(next());
		type(friend, R.id.personal_name, "王五");
		// 16 characters; besides the toast, the refusal must start no screen.
		type(friend, R.id.personal_msg, "6201021970010111");
		tap(friend, "提交");
		assertEquals("身份证号码输入有误，请检查", toast());
		assertTrue(shadowOf(friend).getNextStartedActivity() == null);
	}

	/** Without a network the personal data screen still opens, with empty lists. */
	@Test
	public void personalDataWithoutNetwork() {
		Activity main = loggedIn("13900000018");
		// The network is cut after login, so only the personal data screen's loading runs without
		// it.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity personal = personal(main);
		// personal() still returns because the list's adapter gets set; the relatives list is
		// empty and no personal info is shown.
		assertEquals(0, ((ListView) personal.findViewById(R.id.personal_friend_list)).getCount());
		assertEquals("添加个人信息", ((TextView) personal.findViewById(R.id.add_personal)).getText().toString());
	}

	// ---- helpers ----

	/** From the start: 菜单 → 点击登录 → 注册, fills the form (with the SMS code when asked) and taps 注册. */
	private static Activity register(String phone, String pass, String again, boolean rightCode) {
		// Each call starts from a new main page, so it can follow any earlier screen.
		Activity main = launch(MainPageActivity.class);
		tap(menu(main), "点击登录");
		tap(next(), "注册");
		Activity reg = next();
		String code = sendCode(reg, R.id.cell_code, phone);
		type(reg, R.id.et_yanzheng, rightCode ? code : wrong(code));
		type(reg, R.id.et_psw, pass);
		type(reg, R.id.again_pass, again);
		click(reg, R.id.bn_register);
		// Only the full success path waits for the toast and moves on to the login screen; any
		// refusal returns the form.
		if (rightCode && pass.equals(again)) {
			shows("注册成功，请登录");
			return next();
		}
		return reg;
	}

	/** Types the phone, taps 获取验证码 and reads the code the stand-in sent. */
	private static String sendCode(Activity a, int phoneId, String phone) {
		// The previous code is kept so that a re-sent code is noticed even when the phone already
		// had one; if none arrives within 10 s, whatever the inbox holds is returned.
		String before = StandInServer.smsInbox(phone);
		type(a, phoneId, phone);
		tap(a, "获取验证码");
		waitFor(() -> StandInServer.smsInbox(phone) != null && !StandInServer.smsInbox(phone).equals(before));
		return StandInServer.smsInbox(phone);
	}

	/** On the login screen: types name and password and presses 登录 (a touch, as its listener wants). */
	private static Activity logIn(Activity login, String name, String pass) {
		type(login, R.id.user, name);
		type(login, R.id.password, pass);
		View land = login.findViewById(R.id.land);
		// A down and then an up event, the pair a tap produces.
		land.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		land.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Waits for any login outcome: 登录 starts both the success and the failure toast, and the
		// empty-field refusal ends with 不能为空.
		waitFor(() -> toast() != null && (toast().startsWith("登录") || toast().endsWith("不能为空")));
		// showedToast looks at every toast since the last reset, not only the latest one.
		return ShadowToast.showedToast("登录成功") ? next() : login;
	}

	/** A new user registered and logged in through the screens: the main page that follows. */
	private static Activity loggedIn(String phone) {
		return logIn(register(phone, PASS, PASS, true), phone, PASS);
	}

	/** 忘记密码 on the login screen: phone, SMS code (right or not), new password twice, 提交. */
	private static Activity resetPassword(Activity login, String phone, boolean rightCode, String pass, String again) {
		tap(login, "忘记密码");
		Activity forget = next();
		String code = sendCode(forget, R.id.et_forget, phone);
		type(forget, R.id.et_nickname, rightCode ? code : wrong(code));
		type(forget, R.id.et_up_pass, pass);
		type(forget, R.id.again_up_pass, again);
		tap(forget, "提交");
		return forget;
	}

	/** A new user who entered name and ID number (设置 → 个人信息 → 添加个人信息): the main page that follows. */
	private static Activity withInfo(String phone) {
		Activity personal = personal(loggedIn(phone));
		tap(personal, "添加个人信息");
		Activity info = next();
		type(info, R.id.personal_name, "张三");
		type(info, R.id.personal_msg, ICARD);
		tap(info, "提交");
		shows("个人信息修改成功");
		return next();
	}

	/** 设置 → 个人信息 → 添加亲友信息. */
	private static Activity friend(Activity main) {
		tap(personal(main), "添加亲友信息");
		return next();
	}

	/** 添加就诊卡 → 兰州大学第一医院 → card number → 提交. */
	private static Activity addCard(Activity friend, String number) {
		tap(friend, "添加就诊卡");
		Activity hospitals = next();
		// The hospital list loads over the network, so this waits until the row is on screen.
		waitFor(() -> screen(hospitals).contains("兰州大学第一医院"));
		tap(hospitals, "兰州大学第一医院");
		Activity card = next();
		type(card, R.id.personal_card, number);
		tap(card, "提交");
		return card;
	}

	/** The class of the screen that the app asked for last. */
	private static String started() {
		settle();
		// Takes the intent off the queue, so a second call sees a later one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	private static String wrong(String code) {
		// The code plus one, wrapped and kept at four digits: 0042 becomes 0043 and 9999 becomes
		// 0000.
		return String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
	}

	private static Activity menu(Activity main) {
		tap(main, "菜单");
		// The side menu is part of the main page, so the same activity is returned.
		return main;
	}

	private static Activity set(Activity main) {
		tap(menu(main), "设置");
		return next();
	}

	/** 设置 → 个人信息, once its lists have loaded. */
	private static Activity personal(Activity main) {
		tap(set(main), "个人信息");
		Activity personal = next();
		// An adapter on personal_list marks that loading has ended, including when there is no
		// network.
		waitFor(() -> ((ListView) personal.findViewById(R.id.personal_list)).getAdapter() != null);
		return personal;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	private static void shows(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
		// The failure message names the latest toast, to show what appeared instead.
		assertTrue("no toast " + text + ", last: " + toast(), ShadowToast.showedToast(text));
	}
}
