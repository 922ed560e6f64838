/*
 * Asks the system ConnectivityManager for the current network on every call, with nothing cached,
 * so the answer reflects the moment of the call.
 */
package com.lannoria.hospital.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 获取当前网络连接的类型
 */
public class APNTypeUtil {

	/**
	 * -1 表示没有网络，否则返回网络类型（ConnectivityManager.TYPE_*）
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which is the only
		// path to -1.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			return -1;
		}
		return info.getType();
	}
}
