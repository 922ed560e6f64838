package com.lannoria.hospital.data;

import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.User;

import java.util.ArrayList;
import java.util.List;

public class SetList {
	/**
	 * Eight settings entries, icons ui_sz_01 to ui_sz_08 in label order. A new list is built per
	 * call.
	 */
	public static List<User> getutil() {
		List<User> list = new ArrayList<User>();
		User user_widget = new User(R.drawable.ui_sz_01, "个人信息");
		User user_layout = new User(R.drawable.ui_sz_02, "热线电话");
		User user_shortcut = new User(R.drawable.ui_sz_03, "在线咨询");
		User user_animation = new User(R.drawable.ui_sz_04, "关于我们");
		User user_arts = new User(R.drawable.ui_sz_05, "版本更新");
		User user_arts_1 = new User(R.drawable.ui_sz_06, "常见问题");
		User user_arts_2 = new User(R.drawable.ui_sz_07, "服务协议");
		User user_arts_3 = new User(R.drawable.ui_sz_08, "意见反馈");

		list.add(user_widget);
		list.add(user_layout);
		list.add(user_shortcut);
		list.add(user_animation);
		list.add(user_arts);
		list.add(user_arts_1);
		list.add(user_arts_2);
		list.add(user_arts_3);
		return list;
	}
}
