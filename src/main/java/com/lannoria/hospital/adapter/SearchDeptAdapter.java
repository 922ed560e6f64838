/*
 * Adapts a list of Dept search results to a ListView, one row per element in the caller's order,
 * showing the department name and its hospital's name. The list is kept by reference, so changes
 * to it appear only after notifyDataSetChanged.
 */
package com.lannoria.hospital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Dept;

import java.util.List;

/**
 * One search_dept_list row per Dept, in list order: department and its hospital.
 */
public class SearchDeptAdapter extends BaseAdapter {
	private Context context;
	private List<Dept> lists;

	public SearchDeptAdapter(Context context, List<Dept> lists) {
		this.context = context;
		this.lists = lists;
	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		// Row ids are positions and change meaning whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; both text fields are overwritten below, so nothing stale
		// remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_dept_list, null);
		}
		TextView dept_name = (TextView) convertView.findViewById(R.id.dept_name);
		TextView hospital_name = (TextView) convertView.findViewById(R.id.hospital_name);
		Dept dept = lists.get(position);
		dept_name.setText(dept.getDeptName());
		hospital_name.setText(dept.getHospitalName());
		return convertView;
	}
}
