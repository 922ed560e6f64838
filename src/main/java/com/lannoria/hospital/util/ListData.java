/*
 * Builds a fresh list of five icon-and-label menu entries on each call, so callers can modify the
 * result without affecting later calls. The order of the adds fixes each entry's position.
 */
package com.lannoria.hospital.util;

import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.User;

import java.util.ArrayList;
import java.util.List;

public class ListData {
	/**
	 * 侧滑菜单条目，顺序与 MainPageActivity.onItemClick 的位置一致
	 */
	public static List<User> getutil() {
		List<User> list = new ArrayList<User>();
		list.add(new User(R.drawable.ui_tz, "通知"));
		list.add(new User(R.drawable.ui_yy, "预约挂号"));
		list.add(new User(R.drawable.ui_ff, "缴费"));
		list.add(new User(R.drawable.ui_cx, "查询"));
		list.add(new User(R.drawable.ui_sz, "设置"));
		return list;
	}
}
