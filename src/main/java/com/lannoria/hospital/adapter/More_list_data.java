package com.lannoria.hospital.adapter;

import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Five menu entries, all with the same icon. Label 健康食谱 appears at both index 2 and index 4.
 */
public class More_list_data {
	public static List<User> getutil() {
		List<User> list = new ArrayList<User>();
		User user_widget = new User(R.drawable.sidebar_icon_lbs, "附近的医院");
		User user_layout = new User(R.drawable.sidebar_icon_lbs, "药品大全");
		User user_shortcut = new User(R.drawable.sidebar_icon_lbs, "健康食谱");
		User user_animation = new User(R.drawable.sidebar_icon_lbs, "健康资讯");
		User user_arts = new User(R.drawable.sidebar_icon_lbs, "健康食谱");

		list.add(user_widget);
		list.add(user_layout);
		list.add(user_shortcut);
		list.add(user_animation);
		list.add(user_arts);

		return list;
	}
}
