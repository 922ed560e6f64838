package cn.jpush.android.api;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 极光推送 SDK 的替身（stand-in for the JPush push service）：没有推送服务器，
 * 只在本机保存注册 id、通知条数和停止标志；推送由广播（下面的 action/extra 名）送到应用的接收器。
 */
public class JPushInterface {

	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
	}

	// 初始化：第一次时生成本机的注册 id，并恢复推送
	public static void init(Context context) {
		getRegistrationID(context);
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	// 本机固定的注册 id，从不为 null
	public static String getRegistrationID(Context context) {
		SharedPreferences sp = prefs(context);
		String rid = sp.getString("rid", null);
		if (rid == null) {
			// The id is made locally at once; the JPush SDK gets it from its server and returns an
			// empty id until then.
			rid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("rid", rid).commit();
		}
		return rid;
	}

	// 通知栏最多保留的条数
	public static void setLatestNotificationNumber(Context context, int maxNum) {
		prefs(context).edit().putInt("latest_number", maxNum).commit();
	}

	/**
	 * Only a flag is stored; the JPush SDK stops its push service.
	 */
	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}
}
