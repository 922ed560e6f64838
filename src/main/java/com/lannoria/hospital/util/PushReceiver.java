/*
 * Handles push broadcasts from the JPush library. A shown notification is stored with its title
 * and alert text, and a custom message is stored with its title and text. A message is also
 * rebroadcast with its extras under MainPageActivity's action, but only while
 * MainPageActivity.isForeground is set, so a page in the background only ever gets the stored row.
 */
package com.lannoria.hospital.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannoria.hospital.activity.MainPageActivity;
import com.lannoria.hospital.db.NotificationDao;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送：保存每条通知和消息，主页面在前台时把消息转给它
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			save(context, intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE),
					intent.getStringExtra(JPushInterface.EXTRA_ALERT));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			save(context, intent.getStringExtra(JPushInterface.EXTRA_TITLE), message);
			if (MainPageActivity.isForeground) {
				Intent msgIntent = new Intent(MainPageActivity.MESSAGE_RECEIVED_ACTION);
				msgIntent.putExtra(MainPageActivity.KEY_MESSAGE, message);
				msgIntent.putExtra(MainPageActivity.KEY_EXTRAS,
						intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
				context.sendBroadcast(msgIntent);
			}
		}
	}

	// 存入通知表，时间为收到的时间
	private void save(Context context, String title, String content) {
		// The stamp is the time of receipt, to the minute, in yyyy-MM-dd HH:mm form, and every
		// push writes through a new NotificationDao.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		new NotificationDao(context).insert(title, content, date);
	}
}
