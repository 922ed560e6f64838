/*
 * A Service with no behavior of its own; onBind returns null, so it can be started and stopped,
 * but binding yields no interface.
 */
package com.lannoria.hospital.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台服务（退出登录时停止）
 */
public class Myservice extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
