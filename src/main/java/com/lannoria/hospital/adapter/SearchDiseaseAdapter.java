/*
 * Adapts a list of Disease search results to a ListView, one row per element in the caller's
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
import com.lannoria.hospital.entity.Disease;

import java.util.List;

/**
 * One search_disease_list row per Disease, in list order: its name.
 */
public class SearchDiseaseAdapter extends BaseAdapter {
	private Context context;
	private List<Disease> lists;

	public SearchDiseaseAdapter(Context context, List<Disease> lists) {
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
					R.layout.search_disease_list, null);
		}
		TextView disease_name = (TextView) convertView.findViewById(R.id.disease_name);
		Disease disease = lists.get(position);
		disease_name.setText(disease.getDiseaseName());
		return convertView;
	}
}
