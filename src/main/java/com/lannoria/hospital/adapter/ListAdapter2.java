/*
 * Adds nothing to ListAdapter; rows, ids and counts behave exactly as in the parent.
 */
package com.lannoria.hospital.adapter;

import android.content.Context;

import com.lannoria.hospital.entity.User;

import java.util.List;

/**
 * 设置页的条目：与侧滑菜单相同
 */
public class ListAdapter2 extends ListAdapter {

	public ListAdapter2(List<User> mList, Context mContext) {
		super(mList, mContext);
	}
}
