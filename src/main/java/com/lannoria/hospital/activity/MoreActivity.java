/*
 * Shows the entries from More_list_new_data in a ListView through ListAdapter and opens a page by
 * the tapped row's position. initView must run before initData because initData sets the adapter
 * on the list found there.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.adapter.ListAdapter;
import com.lannoria.hospital.data.More_list_new_data;
import com.lannoria.hospital.entity.User;
import com.lannoria.hospital.util.SysApplication;

import java.util.List;

/**
 * 更多：附近医院、药品大全、健康食谱、健康资讯
 */
public class MoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView more_list;
	private List<User> mList;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_more;
	}

	@Override
	public void initData() {
		mList = More_list_new_data.getutil();
		more_list.setAdapter(new ListAdapter(mList, this));
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		more_list = (ListView) findViewById(R.id.more_list);
	}

	@Override
	public void addListener() {
		more_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of the list from More_list_new_data; any position without a
		// case, 2 among them, reaches default and opens nothing.
		switch (position) {
		case 0:
			// 附近医院
			startActivity(new Intent(MoreActivity.this, Side_hospital_inforActivity.class));
			break;
		case 1:
			// 药品大全
			startActivity(new Intent(MoreActivity.this, MedicineActivity.class));
			break;
		case 3:
			// 健康资讯
			startActivity(new Intent(MoreActivity.this, ConsultActivity_Main.class));
			break;
		default:
			break;
		}
	}
}
