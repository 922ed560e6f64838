/*
 * Handles a click that submits the SMS code for RegisterActivity_Main, doing the same checks as
 * its YanZhengMa method. The phone and code fields are checked first. When both are filled, the
 * code is submitted to SMSSDK in zone 86, and a new RegisterAsyncTask is stored on the activity
 * and executed.
 */
package com.lannoria.hospital.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

//提交验证码事件
class VerifyCodeListener implements View.OnClickListener {

	VerifyCodeListener(RegisterActivity_Main activity) {
		this.activity = activity;
	}

	private final RegisterActivity_Main activity;

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(activity.phone.getText().toString().trim())) {
			Toast.makeText(activity, "请检查手机号和验证码格式",
					Toast.LENGTH_LONG).show();
		} else if (!TextUtils.isEmpty(activity.getCodeEdit().getText().toString().trim())) {
			SMSSDK.submitVerificationCode(activity.phone
					.getText().toString().trim(), "86", activity
					.getCodeEdit().getText().toString().trim());
			// The task is created through the activity instance so that its fields capture the
			// phone and code text at the moment of the click.
			activity.setRegisterasyncTask(activity.new RegisterAsyncTask());
			activity .getRegisterasyncTask().execute();
		} else {
			Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_LONG).show();
		}

	}

}
