/*
 * Runs the password step of registration: the user enters a password twice, and a click on the
 * completion button runs RegisterAddAsyncTask through PassAddSubmitListener. The task posts the
 * phone number from the launching intent and an MD5 of the confirmation field to REGISTERURL, then
 * parses errorCode and msg from the response. A code of 200 opens the login screen and finishes
 * this activity. The back control uses PassAddBackListener to finish the screen.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity_PassAdd extends BaseActivity {
	
	private LinearLayout ll_back_add;
	private Button btn_psw_add;
	private EditText et_psw_add;
	private EditText again_pass_add;
	/**
	 * Holds the most recently started task; PassAddSubmitListener replaces it on every click
	 * through setAddTask.
	 */
	private RegisterAddAsyncTask addTask;
	private OkHttpClient okHttpClient;


	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_register2;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);

	}

	@Override
	public void initView() {
		ll_back_add = (LinearLayout) findViewById(R.id.ll_back_add);
		btn_psw_add = (Button) this.findViewById(R.id.btn_psw_add);
		et_psw_add = (EditText) this.findViewById(R.id.et_psw_add);
		again_pass_add = (EditText) this.findViewById(R.id.again_pass_add);
	}

	@Override
	public void addListener() {
		// 返回键
		ll_back_add.setOnClickListener(new PassAddBackListener(this));
		// 完成
		btn_psw_add.setOnClickListener(new PassAddSubmitListener(this));

	}

	RegisterAddAsyncTask getAddTask() {
		return addTask;
	}

	void setAddTask(RegisterAddAsyncTask addTask) {
		this.addTask = addTask;
	}

	/**
	 * MD5 摘要，返回32位小写十六进制字符串
	 * 
	 * @param string
	 * @return
	 */
	public static String md5(String string) {
		// Same hashing as RegisterActivity_Main.md5: 16 digest bytes become 32 lowercase hex
		// characters, with a "0" added before any byte below 0x10.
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

	/**
	 * 注册
	 */
	class RegisterAddAsyncTask extends AsyncTask<Void, Void, Common> {
		/**
		 * The launching Intent must carry extras with a "phone" entry; with no extras, getExtras()
		 * returns null and constructing the task throws. Both values are read on the UI thread
		 * when the task is created.
		 */
		String phone = getIntent().getExtras().getString("phone");
		String confirmPassword = again_pass_add.getText().toString().trim();
		/**
		 * The hash comes from the confirmation box only, and this task makes no comparison with
		 * et_psw_add.
		 */
		String md5Password = md5(confirmPassword);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Common doInBackground(Void... params) {
			okHttpClient = new OkHttpClient();
			RequestBody formBody = new FormEncodingBuilder()
					.add("name", phone).add("password", md5Password).build();

			Common c = null;

			String responseStr = "";
			int apnType = APNTypeUtil.getAPNType(RegisterActivity_PassAdd.this);
			// When getAPNType returns -1, the request is skipped and null is returned, which
			// produces the network-error toast.
			if (apnType != -1) {
				
					String urls = MedicalConstant.REGISTERURL;
					Request request = new Request.Builder().url(urls)
							.post(formBody).build();
					Response response;
					try {
						response = okHttpClient.newCall(request).execute();
						// A non-success status is thrown and then caught below, so responseStr
						// stays "". The JSON parse then fails, and c stays null.
						if (!response.isSuccessful())
							throw new IOException("Unexpected code " + response);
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
			
			return c;
		}

		@Override
		protected void onPostExecute(Common result) {
			if (result == null) {
				showToast("网络不给力，请稍后重试");
			} else {
				// A code of 200 opens LoginActivity_Main and finishes this screen. Codes 500 and
				// 514 show the server's msg text, and any other code shows a generic failure
				// toast.
				if (result.getCode() == 200) {
					// 注册成功
					showToastLong("注册成功，请登录");
					startActivity(new Intent(RegisterActivity_PassAdd.this,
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
