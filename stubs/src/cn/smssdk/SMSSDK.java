package cn.smssdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * 短信验证 SDK 的替身（stand-in for the SMSSDK SMS-code service）：验证码由替身服务器
 * （/sms/send 发送并保存，/sms/check 核对）处理；结果在后台线程里交给注册的 EventHandler。
 */
public class SMSSDK {

	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_ERROR = 0;
	public static final int RESULT_COMPLETE = -1;

	private static final String SERVER = "http://www.hospital-app.example/sms/";
	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	private static Context context;

	public static void initSDK(Context c, String appKey, String appSecret) {
		// The key and secret are ignored; the SMSSDK library uses them to identify the app to its
		// service.
		context = c;
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	// 向手机发送验证码，成功时 data 为 true
	public static void getVerificationCode(String zone, String phone) {
		post("send", zone, phone, null, EVENT_GET_VERIFICATION_CODE);
	}

	// 核对验证码；区号与手机号的顺序两种都接受（不是 "86" 的那个是手机号）
	public static void submitVerificationCode(String zone, String phone, String code) {
		post("check", zone, phone, code, EVENT_SUBMIT_VERIFICATION_CODE);
	}

	private static void post(final String path, String a, String b, final String code, final int event) {
		final String phone = "86".equals(a) ? b : a;
		new Thread() {
			@Override
			public void run() {
				try {
					FormEncodingBuilder form = new FormEncodingBuilder().add("zone", "86").add("phone", phone);
					if (code != null)
						form.add("code", code);
					Request request = new Request.Builder().url(SERVER + path).post(form.build()).build();
					JSONObject json = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
					// A checked code reports the bare phone string as data, whereas the SMSSDK
					// library passes a map holding the phone and country.
					if (json.getInt("status") == 1)
						fire(event, RESULT_COMPLETE, event == EVENT_GET_VERIFICATION_CODE ? (Object) true : phone);
					else
						fire(event, RESULT_ERROR, new Throwable(json.optString("msg", "验证码错误")));
				} catch (Exception e) {
					fire(event, RESULT_ERROR, e);
				}
			}
		}.start();
	}

	private static void fire(int event, int result, Object data) {
		for (EventHandler handler : handlers)
			handler.afterEvent(event, result, data);
	}
}
