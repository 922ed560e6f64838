/*
 * Runs the first registration screen: the user asks SMSSDK for a code for a phone number in zone
 * 86, then submits it. SMSSDK callbacks are forwarded through a Handler that only shows toasts.
 * After submission, RegisterAsyncTask checks the phone and code against MSGURL. If the status is
 * 1, it starts RegisterAddAsyncTask, which posts the phone and an MD5 of the password to
 * REGISTERURL. A code of 200 from that call opens the login screen and closes this one. Both tasks
 * share and replace the okHttpClient field and read their input when they are constructed.
 */
package com.lannoria.hospital.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.framework.utils.R;

import com.lannoria.hospital.BaseActivity;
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
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity_Main extends BaseActivity {

	/**
	 * The same key goes to SMSSDK.initSDK and is also sent as the "appkey" form field in
	 * RegisterAsyncTask.
	 */
	private static String APPKEY = "YOUR_SMSSDK_APPKEY";
	private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
	private LinearLayout ll_back;
	private EditText code;
	private Button btn_re_send;
	private Button bn_register;
	private EditText et_psw;
	private EditText again_pass;
	private OkHttpClient okHttpClient;
	private RegisterAddAsyncTask addinfoAsyncTask;
	private RegisterAsyncTask registerasyncTask;
	/**
	 * Package-private so that VerifyCodeListener can read the phone box directly.
	 */
	EditText phone;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return com.lannoria.hospital.R.layout.activity_register;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);

	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(com.lannoria.hospital.R.id.ll_back);
		phone = (EditText) this.findViewById(com.lannoria.hospital.R.id.cell_code);
		code = (EditText) this.findViewById(com.lannoria.hospital.R.id.et_yanzheng);
		btn_re_send = (Button) this.findViewById(com.lannoria.hospital.R.id.btn_re_send);
		bn_register = (Button) this.findViewById(com.lannoria.hospital.R.id.bn_register);
		et_psw = (EditText) this.findViewById(com.lannoria.hospital.R.id.et_psw);
		again_pass = (EditText) this.findViewById(com.lannoria.hospital.R.id.again_pass);
		// The SDK is initialised here, before the event handler below is registered and before any
		// click can request or submit a code.
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
		EventHandler eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// The event, result and payload are packed into arg1, arg2 and obj so that
				// handleMessage can unpack them and show toasts through the Handler.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);

	}

	@Override
	public void addListener() {

		// 返回键
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// 重新发送
		btn_re_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty number only shows a toast. Any other number triggers a code request
				// first; if its length is not 11, a warning toast follows, but the request has
				// already been made.
				if (!TextUtils.isEmpty(phone.getText().toString().trim())) {
					SMSSDK.getVerificationCode("86", phone.getText().toString()
							.trim());
					if (phone.length() !=11) {
						Toast.makeText(RegisterActivity_Main.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "电话不能为空",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		// 注册
		bn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YanZhengMa();
			}
		});
	}

	/**
	 * Submits the typed code to SMSSDK and starts RegisterAsyncTask, which checks the same phone
	 * and code against MSGURL. Only a status of 1 from that check leads on to
	 * RegisterAddAsyncTask.
	 */
	public void YanZhengMa() {
		if (TextUtils.isEmpty(phone.getText().toString().trim())) {
			Toast.makeText(this, "请检查手机号和验证码格式", Toast.LENGTH_LONG).show();
		} else if (!TextUtils.isEmpty(code.getText().toString().trim())) {
			SMSSDK.submitVerificationCode(phone.getText().toString().trim(),
					"86", code.getText().toString().trim());
			registerasyncTask = new RegisterAsyncTask();
			registerasyncTask.execute();
		} else {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
		}

	}

	EditText getCodeEdit() {
		return code;
	}

	RegisterAsyncTask getRegisterasyncTask() {
		return registerasyncTask;
	}

	void setRegisterasyncTask(RegisterAsyncTask registerasyncTask) {
		this.registerasyncTask = registerasyncTask;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "提交验证码成功",
							Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送",
							Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
					Toast.makeText(getApplicationContext(), "获取国家列表成功",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				((Throwable) data).printStackTrace();
				// The string resource is looked up by name; a non-positive id means it was not
				// found, and no toast is shown.
				int resId = R.getStringRes(getApplicationContext(),
						"smssdk_network_error");
				if (resId > 0) {
					Toast.makeText(getApplicationContext(), resId,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every SMSSDK handler so that callbacks stop reaching this destroyed activity's
		// Handler.
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * MD5 摘要，返回32位小写十六进制字符串
	 * 
	 * @param string
	 * @return
	 */
	public static String md5(String string) {
		// Hashes the UTF-8 bytes and turns each of the 16 bytes into two hex digits, giving 32
		// characters. For example, byte 0x0A becomes 10, which is below 0x10, so "0" is added and
		// then "a"; byte -1 becomes 255 and gives "ff".
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	class RegisterAsyncTask extends AsyncTask<Void, Void, Common> {
		/**
		 * These fields are set when the task is constructed on the UI thread, so doInBackground on
		 * the worker thread uses the text as it was at that moment and never touches the views.
		 */
		String iphone = phone.getText().toString().trim();
		String iCode = code.getText().toString().trim();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Common doInBackground(Void... params) {
			// Each run replaces the shared okHttpClient field with a new client.
			okHttpClient = new OkHttpClient();
			RequestBody formBody = new FormEncodingBuilder().add("appkey",APPKEY).add("phone", iphone).add("zone", "86")
					.add("code",iCode).build();
			Common c = null;
			String responseStr = "";
			int apnType = APNTypeUtil.getAPNType(RegisterActivity_Main.this);
			// When getAPNType returns -1, no request is made and c stays null, which onPostExecute
			// reports as a network error.
			if (apnType != -1) {
				String urls = MedicalConstant.MSGURL;
				Request request = new Request.Builder().url(urls)
						.post(formBody).build();
				Response response;
				try {
					response = okHttpClient.newCall(request).execute();
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
					responseStr = response.body().string();
					Log.i("tzj", responseStr);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// If the request failed, responseStr is still "" and the JSONObject constructor
				// throws, so c stays null. If only "status" is missing, c has already been
				// assigned and comes back partly filled.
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
			} else {
				// Status 1 means the code passed, and only then is the account-creation task
				// started; any other status shows the verification-failed toast.
				if (result.getCode() == 1) {
					showToastLong(result.getMessage());
					// 验证码通过后才注册
					addinfoAsyncTask = new RegisterAddAsyncTask();
					addinfoAsyncTask.execute();
				} else {
					showToast("验证信息失败,请检查验证码");
				}
			}
		}
	}

	/**
	 * 注册
	 */
	class RegisterAddAsyncTask extends AsyncTask<Void, Void, Common> {
		/**
		 * Both password boxes are read when the task is constructed. The hash below is taken from
		 * the confirmation box, which matches the password whenever the equality check passes.
		 */
		String iphone = phone.getText().toString().trim();
		String password = et_psw.getText().toString().trim();
		String confirmPassword = again_pass.getText().toString().trim();
		String md5Password = md5(confirmPassword);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Common doInBackground(Void... params) {
			okHttpClient = new OkHttpClient();
			RequestBody formBody = new FormEncodingBuilder()
					.add("name", iphone).add("password", md5Password).build();

			Common c = null;

			String responseStr = "";
			int apnType = APNTypeUtil.getAPNType(RegisterActivity_Main.this);
			if (apnType != -1) {
				// When the passwords differ, no request is made and c stays null.
				if (confirmPassword.equals(password)) {
					String urls = MedicalConstant.REGISTERURL;
					Request request = new Request.Builder().url(urls)
							.post(formBody).build();
					Response response;
					try {
						response = okHttpClient.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						responseStr = response.body().string();
					} catch (IOException e) {
						e.printStackTrace();
					}

					try {
						JSONObject jsonObject = new JSONObject(responseStr);
						c = new Common();
						c.setCode(jsonObject.getInt("errorCode"));
						c.setMessage(jsonObject.getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return c;
		}

		@Override
		protected void onPostExecute(Common result) {
			// The mismatch is checked before null because a mismatch also returns null; without
			// this order it would be reported as a network error.
			if (!confirmPassword.equals(password)) {
				showToast("两次输入的密码不一致");
			} else if (result == null) {
				showToast("网络不给力，请稍后重试");
			} else {
				// A code of 200 opens LoginActivity_Main and finishes this screen. Codes 500 and
				// 514 show the server's msg text, and every other code shows a generic failure
				// toast.
				if (result.getCode() == 200) {
					// 注册成功
					showToastLong("注册成功，请登录");
					startActivity(new Intent(RegisterActivity_Main.this,
							LoginActivity_Main.class));
					finish();
				} else if (result.getCode() == 500) {
					showToastLong(result.getMessage());
				} else if (result.getCode() == 514) {
					showToastLong(result.getMessage());
				} else{
					// 注册失败
					showToastLong("注册失败,请稍后重试");
				}
			}
		}

	}
}
