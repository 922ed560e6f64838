/*
 * Binds a list of User menu entries to rows of the item_list layout, each row showing the entry's
 * drawable and its name. The list is stored by reference in the caller's order, and a row is tied
 * to its entry by position alone.
 */
package com.lannoria.hospital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.User;

import java.util.List;

/**
 * 图标 + 名称的条目（侧滑菜单、更多）
 */
public class ListAdapter extends BaseAdapter {
	private List<User> mList;
	private Context mContext;

	public ListAdapter(List<User> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever the list changes and are not stable
		// across updates.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate only when the ListView offers no recycled row; reusing a row works because both
		// the image and the text are overwritten below on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list, null);
		}
		User user = mList.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		image.setImageResource(user.getImage());
		name.setText(user.getName());
		return convertView;
	}
}
