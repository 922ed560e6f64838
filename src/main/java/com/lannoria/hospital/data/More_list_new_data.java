/*
 * Builds a new list of four menu entries, each pairing its own icon resource with a label. Each
 * call returns a fresh list, so callers may change it freely.
 */
package com.lannoria.hospital.data;

import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.User;

import java.util.ArrayList;
import java.util.List;

public class More_list_new_data {

	public static List<User> getutil() {
		List<User> list = new ArrayList<User>();
		User nearby_hospital = new User(R.drawable.ui_fj, "附近医院");
		User medicines = new User(R.drawable.ui_ypdq, "药品大全");
		User recipes = new User(R.drawable.ui_jksp, "健康食谱");
		User health_news = new User(R.drawable.ui_jkzx, "健康资讯");

		list.add(nearby_hospital);
		list.add(medicines);
		list.add(recipes);
		list.add(health_news);

		return list;
	}

}
