/*
 * Shows a health news list as an expandable list whose groups and children come from
 * Consult_MyExpanableAdapter, and opens ConsultActivity_Info when a child row is tapped. The
 * tapped group picks one of six fixed news-list addresses, and that address goes into the intent
 * extras together with the child index. The back row closes the page. initView must run before
 * initData and addListener, because both use the views it looks up.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.adapter.Consult_MyExpanableAdapter;
import com.lannoria.hospital.util.SysApplication;

/**
 * 健康资讯页面，点击二级列表跳转到资讯详情页面
 * 
 */

public class ConsultActivity_Main extends BaseActivity {
	public static String title_yinshi;
	/**
	 * Holds the address chosen on the last child tap and is kept between taps. A group index above
	 * five therefore reuses the previous value, or leaves it null before any group has matched.
	 */
	private String con_url = null;
	private LinearLayout ll_back;
	private ExpandableListView expand = null;
	private ExpandableListAdapter adapter = null;

	@Override
	public boolean isFullScreen() {

		return false;
	}

	@Override
	public int getLayoutID() {

		return R.layout.activity_consult;
	}

	@Override
	public void initData() {
		adapter = new Consult_MyExpanableAdapter(ConsultActivity_Main.this);
		// A null indicator removes the default expand arrow drawn beside each group.
		expand.setGroupIndicator(null);
		expand.setAdapter(adapter);
		//加入activity管理器
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {

		expand = (ExpandableListView) findViewById(R.id.ex);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
	}

	@Override
	public void addListener() {
		// 响应二级列表item的点击事件
		expand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				Intent intent = new Intent(ConsultActivity_Main.this,
						ConsultActivity_Info.class);
				Bundle bundle = new Bundle();
				// The child index is passed on as is; the receiving page gets the group only
				// through the address chosen below.
				bundle.putInt("childPosition", childPosition);
				/*
				 * 1.判断要加载的页面 
				 * 2.根据位置赋值url
				 */
				if (groupPosition == 0) {
					con_url = "http://www.medinfo.example/mobile/newsinfomation?pid=15";
				} else if (groupPosition == 1) {
					con_url = "http://www.medinfo.example/mobile/newsinfomation?pid=9";
				} else if (groupPosition == 2) {
					con_url = "http://www.medinfo.example/mobile/newsinfomation?pid=10";
				} else if (groupPosition == 3) {
					con_url = "http://www.medinfo.example/mobile/newsinfomation?pid=11";
				} else if (groupPosition == 4) {
					con_url = "http://www.medinfo.example/mobile/newsinfomation?pid=13";
				} else if (groupPosition == 5) {
					con_url = "http://www.medinfo.example/mobile/newsinfomation?pid=14";
				}
				bundle.putString("url", con_url);
				intent.putExtras(bundle);
				startActivity(intent);
				// Returning false reports the child click as not consumed.
				return false;
			}
		});
		//返回按钮事件
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConsultActivity_Main.this.finish();
			}
		});
	}
}
