/*
 * Displays the hospital, department and doctor names received as extras and forwards the same
 * three values to PayDemoActivity when the pay button is pressed. Without extras the three names
 * stay null and the text views show nothing.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.util.SysApplication;

/**
 * 挂号缴费：显示医院、科室、医生，点击支付进入支付页面
 */
public class PayActivity extends BaseActivity {
	private LinearLayout ll_pay_back;
	private TextView p_hospital_name;
	private TextView p_department_name;
	private TextView p_doctor_name;
	private Button pay_Money;
	private String hospital_name;
	private String department_name;
	private String doctor_name;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_pay;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		// Extras are read before the views are filled because the names are set on them at the end
		// of this method.
		if (getIntent().getExtras() != null) {
			hospital_name = getIntent().getExtras().getString("hospital_name");
			department_name = getIntent().getExtras().getString(
					"department_name");
			doctor_name = getIntent().getExtras().getString("doctor_name");
		}
		ll_pay_back = (LinearLayout) findViewById(R.id.ll_pay_back);
		p_hospital_name = (TextView) findViewById(R.id.p_hospital_name);
		p_department_name = (TextView) findViewById(R.id.p_department_name);
		p_doctor_name = (TextView) findViewById(R.id.p_doctor_name);
		pay_Money = (Button) findViewById(R.id.pay_Money);
		p_hospital_name.setText(hospital_name);
		p_department_name.setText(department_name);
		p_doctor_name.setText(doctor_name);
	}

	@Override
	public void addListener() {
		ll_pay_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The keys passed on match the ones PayDemoActivity reads to build its order subject, so
		// both pages show the same names.
		pay_Money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayActivity.this,
						PayDemoActivity.class);
				intent.putExtra("hospital_name", hospital_name);
				intent.putExtra("department_name", department_name);
				intent.putExtra("doctor_name", doctor_name);
				startActivity(intent);
			}
		});
	}
}
