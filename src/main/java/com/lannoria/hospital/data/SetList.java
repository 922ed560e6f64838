/*
 * Builds a fresh list of eight menu entries, each an icon resource and a label. Icons ui_sz_01
 * through ui_sz_08 follow list order, so an entry's index is its icon number minus one.
 */
package com.lannoria.hospital.data;

import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.User;

import java.util.ArrayList;
import java.util.List;

public class SetList {
	public static List<User> getutil() {
		List<User> list = new ArrayList<User>();
		User personal_info = new User(R.drawable.ui_sz_01, "个人信息");
		User hotline = new User(R.drawable.ui_sz_02, "热线电话");
		User online_consult = new User(R.drawable.ui_sz_03, "在线咨询");
		User about_us = new User(R.drawable.ui_sz_04, "关于我们");
		User version_update = new User(R.drawable.ui_sz_05, "版本更新");
		User common_question = new User(R.drawable.ui_sz_06, "常见问题");
		User service_protocol = new User(R.drawable.ui_sz_07, "服务协议");
		User feedback = new User(R.drawable.ui_sz_08, "意见反馈");

		// The add order fixes each entry's index, from 0 for the first through 7 for the last.
		list.add(personal_info);
		list.add(hotline);
		list.add(online_consult);
		list.add(about_us);
		list.add(version_update);
		list.add(common_question);
		list.add(service_protocol);
		list.add(feedback);
		return list;
	}
}
