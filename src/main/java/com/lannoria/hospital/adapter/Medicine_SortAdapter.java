/*
 * Shows medicine entries in medicine_item rows, with a group header above the first entry of each
 * group. Headers depend on the neighbouring item, so the list must already be ordered with each
 * group's entries adjacent, as Medicine_PinyinComparator produces. setDate swaps in another list
 * reference and asks the view to redraw.
 */
package com.lannoria.hospital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Medicine_SortModel;

import java.util.List;

/**
 * 药品列表：每组（药品分类）的第一行显示分组名
 */
public class Medicine_SortAdapter extends BaseAdapter {
	private List<Medicine_SortModel> list;
	private Context mContext;

	public Medicine_SortAdapter(Context mContext, List<Medicine_SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 换成过滤后的列表并刷新
	 */
	public void setDate(List<Medicine_SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.medicine_item, null);
		}
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		Medicine_SortModel model = list.get(position);
		// 与上一行分组不同时显示分组名
		if (position == 0 || !list.get(position - 1).getSortLetters().equals(model.getSortLetters())) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(model.getSortLetters());
		} else {
			// The GONE branch is needed because a recycled row may still have its header visible
			// from the position it showed before.
			catalog.setVisibility(View.GONE);
		}
		title.setText(model.getName());
		return convertView;
	}
}
