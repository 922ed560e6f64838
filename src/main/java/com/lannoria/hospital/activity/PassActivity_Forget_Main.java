/*
 * Resets a password with an SMS code. initView initializes SMSSDK and registers an event handler,
 * and the code button asks SMSSDK to send a code to the phone under country code 86. The submit
 * button checks the form before ForgetAsyncTask posts phone, code and the MD5 of the new password.
 * SMSSDK callbacks are forwarded as messages to handler, which shows toasts on the main thread,
 * and onDestroy unregisters every SMSSDK handler. On status 1 the page opens the login page and
 * closes.
 */
package com.lannoria.hospital.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.MedicalConstant;
import com.lannoria.hospital.util.SysApplication;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：短信验证码后重设密码
 */
public class PassActivity_Forget_Main extends BaseActivity {

	private static String APPKEY = "YOUR_SMSSDK_APPKEY";
	private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
	private TextView forget_text;// 返回
	private EditText phone;// 手机号
	private EditText code;// 验证码
	private Button bt_for_psw;// 获取验证码
	private EditText et_up_pass;// 新密码
	private EditText again_up_pass;// 确认密码
	private Button updata_up_btn;// 提交

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_forget_pass;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		forget_text = (TextView) findViewById(R.id.forget_text);
		phone = (EditText) findViewById(R.id.et_forget);
		// The verification code is typed into the view with id et_nickname.
		code = (EditText) findViewById(R.id.et_nickname);
		bt_for_psw = (Button) findViewById(R.id.bt_for_psw);
		et_up_pass = (EditText) findViewById(R.id.et_up_pass);
		again_up_pass = (EditText) findViewById(R.id.again_up_pass);
		updata_up_btn = (Button) findViewById(R.id.updata_up_btn);
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
		// The handler field is initialized during construction, before onCreate, so it is never
		// null when afterEvent posts to it.
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				// Only the event goes in arg1 and the result in arg2; the data object is dropped.
				msg.arg1 = event;
				msg.arg2 = result;
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public void addListener() {
		forget_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 获取验证码
		bt_for_psw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(phone.getText().toString().trim())) {
					showToast("电话不能为空");
				} else {
					SMSSDK.getVerificationCode("86", phone.getText().toString().trim());
				}
			}
		});
		// 提交新密码
		updata_up_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation is compared only after phone, code and new password are all
				// non-empty, and both passwords are compared trimmed.
				if (TextUtils.isEmpty(phone.getText().toString().trim())
						|| TextUtils.isEmpty(code.getText().toString().trim())
						|| TextUtils.isEmpty(et_up_pass.getText().toString().trim())) {
					showToast("请填写完整信息");
				} else if (!et_up_pass.getText().toString().trim().equals(again_up_pass.getText().toString().trim())) {
					showToast("两次输入的密码不一致");
				} else {
					new ForgetAsyncTask().execute();
				}
			}
		});
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed on the main
	 * thread, so handleMessage runs on the main thread and may show toasts.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any result other than RESULT_COMPLETE shows the failure toast whatever the event; a
			// completed event other than a code request shows nothing.
			if (msg.arg2 != SMSSDK.RESULT_COMPLETE) {
				showToast("验证码发送失败");
			} else if (msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
				showToast("验证码已经发送");
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops the SDK from posting to the handler of a destroyed page; it
		// removes all handlers, not only this page's.
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * 重设密码
	 */
	class ForgetAsyncTask extends AsyncTask<Void, Void, Common> {
		String iphone = phone.getText().toString().trim();
		String iCode = code.getText().toString().trim();
		/**
		 * Initializers run when the task is built in the click handler, so only the md5 result of
		 * the trimmed new password is placed in the form.
		 */
		String md5Password = LoginActivity_Main.md5(et_up_pass.getText().toString().trim());

		@Override
		protected Common doInBackground(Void... params) {
			Common c = null;
			// -1 means no network; the task returns null and onPostExecute shows the network
			// toast.
			if (APNTypeUtil.getAPNType(PassActivity_Forget_Main.this) != -1) {
				RequestBody formBody = new FormEncodingBuilder().add("name", iphone).add("code", iCode)
						.add("password", md5Password).build();
				Request request = new Request.Builder().url(MedicalConstant.FORGETPASSURL).post(formBody).build();
				String responseStr = "";
				try {
					Response response = new OkHttpClient().newCall(request).execute();
					if (!response.isSuccessful())
						throw new IOException("Unexpected code " + response);
					responseStr = response.body().string();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// An empty response string after a failed call throws JSONException here, leaving
				// c null.
				try {
					JSONObject jsonObject = new JSONObject(responseStr);
					c = new Common();
					c.setMessage(jsonObject.getString("msg"));
					c.setCode(jsonObject.getInt("status"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return c;
		}

		@Override
		protected void onPostExecute(Common result) {
			if (result == null) {
				showToast("网络不给力，请稍后重试");
			} else if (result.getCode() == 1) {
				showToastLong("密码修改成功，请登录");
				startActivity(new Intent(PassActivity_Forget_Main.this, LoginActivity_Main.class));
				finish();
			} else {
				// Any status other than 1 shows the server's msg text as a long toast.
				showToastLong(result.getMessage());
			}
		}
	}
}
