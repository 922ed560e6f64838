/*
 * Adapts a list of Consult search results to a ListView, one row per element in the caller's
 * order, showing only its name. The list is kept by reference, so later changes to it appear only
 * after notifyDataSetChanged.
 */
package com.lannoria.hospital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Consult;

import java.util.List;

/**
 * One search_consult_list row per Consult, in list order: its name.
 */
public class SearchConsultAdapter extends BaseAdapter {
	private Context context;
	private List<Consult> lists;

	public SearchConsultAdapter(Context context, List<Consult> lists) {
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
		// A recycled row is reused as is; its name is overwritten below, so no stale text remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_consult_list, null);
		}
		TextView consult_name = (TextView) convertView.findViewById(R.id.consult_name);
		Consult consult = lists.get(position);
		consult_name.setText(consult.getConsultName());
		return convertView;
	}
}
