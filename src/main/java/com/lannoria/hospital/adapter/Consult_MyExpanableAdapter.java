/*
 * Feeds an expandable list with six fixed category headers, each with an icon, and under each
 * header the titles that Consult_Util_data fetched for that category. Building the adapter runs
 * the six fetch methods through the children initializer. If Consult_Util_data is not yet loaded,
 * its static arrays are first sized by further requests. Positions map straight to array indices,
 * because groups, logos and the rows of children share one order: group 2 takes the third label,
 * the third icon and the third title array. Header and row views are built new on every call.
 */
package com.lannoria.hospital.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoria.hospital.R;
import com.lannoria.hospital.data.Consult_Util_data;

public class Consult_MyExpanableAdapter extends BaseExpandableListAdapter {

	// 资讯应用
	public String[] groups = { "饮   食", "保   健", "疾   病", "用   药", "育   儿",
			"博   闻" };
	/**
	 * Icons in the same order as groups. The two arrays must keep equal length and order, or
	 * getGroupView shows the wrong icon or throws for the last groups.
	 */
	int logos[] = { R.drawable.yinshi, R.drawable.baojian, R.drawable.jibing,
			R.drawable.yongyao, R.drawable.yuer, R.drawable.bowen };

	/**
	 * Filled once per adapter instance. Each inner length was set by the sizing request, not by
	 * how many titles the later fetch returned.
	 */
	public String[][] children = {
			Consult_Util_data.get_yinshi_datas(Consult_Util_data.CON_YINSHI),
			Consult_Util_data.get_baojian_datas(Consult_Util_data.CON_BAOJIAN),
			Consult_Util_data.get_jibing_datas(Consult_Util_data.CON_JIBING),
			Consult_Util_data.get_yongyao_datas(Consult_Util_data.CON_YONGYAO),
			Consult_Util_data.get_yuer_datas(Consult_Util_data.CON_YUER),
			Consult_Util_data.get_bowen_datas(Consult_Util_data.CON_BOWEN), };

	public Context context = null;

	public Consult_MyExpanableAdapter(Context context) {
		this.context = context;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return children[groupPosition][childPosition];
	}

	/**
	 * The child position is the id, so ids repeat across groups and are unique only within one
	 * group.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Creates a row 100 px high that fills the parent's width; getChildView then replaces its
	 * padding and gravity.
	 */
	private TextView buildTextView() {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 100);
		TextView textView = new TextView(context);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.LEFT);
		textView.setPadding(40, 20, 10, 20);
		return textView;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView textView = buildTextView();
		textView.setTextSize(18);

		textView.setSingleLine(true);
		textView.setPadding(40, 10, 10, 10);
		textView.setTextColor(Color.BLUE);	
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		// A slot that the titles' fetch left unfilled is null and shows as an empty row.
		textView.setText((String) getChild(groupPosition, childPosition));
		return textView;
	}

	public int getChildrenCount(int groupPosition) {
		// This counts every slot of the preallocated array, filled or not.
		return children[groupPosition].length;
	}

	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	public int getGroupCount() {
		return groups.length;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * The layout must contain parentTextView and parentImageViw, and both are filled by
	 * groupPosition.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LinearLayout parentLayout = (LinearLayout) View.inflate(context,
				R.layout.activity_consult_expandablelistview, null);
		TextView parentTextView = (TextView) parentLayout
				.findViewById(R.id.parentTextView);

		parentTextView.setPadding(40, 10, 10, 10);
		parentTextView.setTextSize(22);
		parentTextView.setGravity(Gravity.LEFT);
		parentTextView.setText(getGroup(groupPosition).toString());

		ImageView parentImageViw = (ImageView) parentLayout
				.findViewById(R.id.parentImageViw);
		parentImageViw.setImageResource(logos[groupPosition]);

		return parentLayout;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
