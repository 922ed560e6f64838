/*
 * Keeps one process-wide list of the activities that callers register, so exit() can finish them
 * all at once and then empty the list.
 */
package com.lannoria.hospital.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存打开过的页面，退出时全部关闭
 */
public class SysApplication {

	private static SysApplication instance;
	private List<Activity> mList = new LinkedList<Activity>();

	private SysApplication() {
	}

	/**
	 * Synchronized so that two first calls can't create two instances.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	// 添加活动
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	// 关闭所有活动
	public void exit() {
		for (Activity activity : mList) {
			activity.finish();
		}
		mList.clear();
	}
}
