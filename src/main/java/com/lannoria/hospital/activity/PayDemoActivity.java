/*
 * Shows an order subject and the fixed fee, and on pay builds an order string that is passed to
 * PayTask.pay. A result of "9000" opens PayinfoActivity; any other result shows a failure toast.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.util.SysApplication;

import billing.PayTask;

/**
 * 支付页面：显示订单名称和价格，通过支付服务付款，成功后进入支付结果页面
 */
public class PayDemoActivity extends BaseActivity {
	// 挂号费（元）
	private static final String PRICE = "10.00";
	private TextView product_subject;
	private TextView product_price;
	private Button pay;
	// 没有传入医院、科室、医生时的订单名称
	private String subject = "挂号费";

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.pay_external;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		if (getIntent().getExtras() != null) {
			// With extras the subject is the three names joined by single spaces, e.g. "North",
			// "Surgery", "Li" gives "North Surgery Li".
			subject = getIntent().getExtras().getString("hospital_name") + " "
					+ getIntent().getExtras().getString("department_name") + " "
					+ getIntent().getExtras().getString("doctor_name");
		}
		product_subject = (TextView) findViewById(R.id.product_subject);
		product_price = (TextView) findViewById(R.id.product_price);
		pay = (Button) findViewById(R.id.pay);
		product_subject.setText(subject);
		// Shown as the price string followed by the yuan sign, e.g. "10.00元".
		product_price.setText(PRICE + "元");
	}

	@Override
	public void addListener() {
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 订单信息：名称和金额
				String orderInfo = "subject=" + subject + "&total_fee=" + PRICE;
				String result = new PayTask(PayDemoActivity.this).pay(orderInfo);
				// "9000" 表示支付成功
				if (result.equals("9000")) {
					startActivity(new Intent(PayDemoActivity.this,
							PayinfoActivity.class));
				} else {
					showToast("支付失败");
				}
			}
		});
	}
}
