/*
 * Shows the static service agreement layout without a title bar; it only registers with
 * SysApplication and sets up no views or listeners.
 */
package com.lannoria.hospital.activity;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.util.SysApplication;

/**
 * 服务协议
 */
public class ServiceProtocolActivity extends BaseActivity {

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_service_protocol;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
	}

	@Override
	public void addListener() {
	}
}
