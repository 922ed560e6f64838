/*
 * Reads department id, department name and hospital name from the extras, shows the progress
 * dialog, and starts DoctorAsyncTask with this activity to fill doctor_list. BackClickListener and
 * DoctorItemClickListener receive the activity as well and are attached in addListener, after
 * initView has found both views.
 */
package com.lannoria.hospital.activity;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.SysApplication;

import java.util.ArrayList;

/**
 * 缴费流程的医生列表：DoctorAsyncTask 加载科室的医生，DoctorAdapter 显示，
 * DoctorItemClickListener 处理点击，BackClickListener 返回
 */
public class Pay_doctor_inforActivity extends BaseActivity {
	ListView doctor_list = null;
	ArrayList<Common> mAppList = null;
	Common common = null;
	String imageURL;
	String department_id;
	String department_name;
	String hospital_name;
	private LinearLayout ll_doctor_back;
	private DoctorAsyncTask doctorAsyncTask;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_side_doctor_infor;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		// 获取科室id
		if (getIntent().getExtras() != null) {
			department_id = getIntent().getExtras().getString("department_id");
			department_name = getIntent().getExtras().getString(
					"department_name");
			hospital_name = getIntent().getExtras().getString("hospital_name");
		}
		ll_doctor_back = (LinearLayout) findViewById(R.id.ll_doctor_back);
		doctor_list = (ListView) findViewById(R.id.doctor_datalist);
		showProgressDialog("加载中......");
		// The task reads department_id when it is built, so it is built after the extras are read.
		doctorAsyncTask = new DoctorAsyncTask(this);
		doctorAsyncTask.execute();
	}

	@Override
	public void addListener() {
		ll_doctor_back.setOnClickListener(new BackClickListener(this));
		doctor_list.setOnItemClickListener(new DoctorItemClickListener(this));
	}
}
