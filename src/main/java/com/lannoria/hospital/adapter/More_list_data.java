/*
 * Builds a new list of five menu entries in display order, each an icon resource paired with a
 * label. All five share one icon, and the third and fifth labels are the same text.
 */
package com.lannoria.hospital.adapter;

import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.User;

import java.util.ArrayList;
import java.util.List;

public class More_list_data {
	public static List<User> getutil() {
		List<User> list = new ArrayList<User>();
		User nearby_hospital = new User(R.drawable.sidebar_icon_lbs, "附近的医院");
		User medicines = new User(R.drawable.sidebar_icon_lbs, "药品大全");
		User recipes = new User(R.drawable.sidebar_icon_lbs, "健康食谱");
		User health_news = new User(R.drawable.sidebar_icon_lbs, "健康资讯");
		User recipes_again = new User(R.drawable.sidebar_icon_lbs, "健康食谱");

		list.add(nearby_hospital);
		list.add(medicines);
		list.add(recipes);
		list.add(health_news);
		list.add(recipes_again);

		return list;
	}
}
