package cn.smssdk.framework.utils;

import android.content.Context;

/**
 * 短信验证 SDK 的替身（stand-in for the SMSSDK resource helper）：按名字在应用的资源里找字符串 id，找不到为 0。
 */
public class R {

	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
