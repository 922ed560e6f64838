/*
 * Runs the login screen: the touch handler on the login button checks that both fields hold
 * non-blank text, shows a progress dialog and starts LoginAsyncTask. That task posts the trimmed
 * user name, the hex MD5 of the password and the push registration ID as a form, then parses the
 * reply into a Common. onPostExecute turns that result into a toast, or on success stores the user
 * name and ID in the user_name preferences, opens MainPageActivity and finishes. The two
 * checkboxes are kept so that auto-login is never checked without remember-password. The clear
 * icons beside each field show only while that field is focused or being edited and holds text.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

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

public class LoginActivity_Main extends BaseActivity {
	private LinearLayout ll_back;// 返回
	private EditText name;// 用户名
	private EditText password;// 密码
	private Button land;// 登陆
	private TextView reg;// 注册
	private TextView forgetPass;// 忘记密码
	private CheckBox isLogin;// 自动登录
	private CheckBox isPass;// 记住密码
	private ImageView name_close,// 清除用户名
			pass_close;// 清除密码
	public static final int isPassword = MODE_PRIVATE;
	private LoginAsyncTask loginAsyncTask;// 异步登陆
	private OkHttpClient okHttpClient;
	private String registrationID;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_login;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		name = (EditText) findViewById(R.id.user);
		password = (EditText) findViewById(R.id.password);
		land = (Button) findViewById(R.id.land);
		name_close = (ImageView) findViewById(R.id.name_close);
		pass_close = (ImageView) findViewById(R.id.pass_close);
		isLogin = (CheckBox) findViewById(R.id.automatic_login);
		isPass = (CheckBox) findViewById(R.id.rpass);
		forgetPass = (TextView) findViewById(R.id.forget_pass);
		reg = (TextView) findViewById(R.id.register);
	}

	@Override
	public void addListener() {
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		reg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(LoginActivity_Main.this, RegisterActivity_Main.class);
				startActivity(intent);
			}
		});

		forgetPass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity_Main.this, PassActivity_Forget_Main.class);
				startActivity(intent);

			}
		});

		// Unchecking remember-password also clears auto-login; together with the listener below
		// this keeps auto-login checked only while remember-password is checked.
		isPass.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isPass.isChecked() == false && isLogin.isChecked() == true) {

					isLogin.setChecked(false);
				}
			}
		});

		// Checking auto-login forces remember-password on; unchecking auto-login leaves
		// remember-password as it is.
		isLogin.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked == true) {

					isPass.setChecked(isChecked);
				}
			}
		});

		// 登陆
		land.setOnTouchListener(new OnTouchListener() {

			// Swaps to the pressed background on ACTION_DOWN and restores it on ACTION_UP, which
			// is where the login starts. Returning false leaves the event unconsumed, so the
			// button's other handlers still receive it.
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					land.setBackgroundResource(R.drawable.button_s);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					land.setBackgroundResource(R.drawable.button);

					// isNull returns true when both trimmed fields are non-empty, so the toast
					// appears when either one is blank; a name of three spaces, for example,
					// counts as blank.
					if (!isNull()) {

						Toast.makeText(LoginActivity_Main.this, getString(R.string.isnull), Toast.LENGTH_LONG)
								.show();
					} else {

						showProgressDialog("正在登陆请稍后...");
						// A new task is made for every press because an AsyncTask can only be
						// executed once; its field initializers read the two fields at this
						// moment, on the UI thread.
						loginAsyncTask = new LoginAsyncTask();
						loginAsyncTask.execute();

					}
				}

				return false;

			}
		});

		name.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// 未获得焦点时隐藏按钮
				if (!name.hasFocus()) {

					name_close.setVisibility(View.INVISIBLE);

				} else {

					// Shown first, then hidden again by the check below when the trimmed name is
					// empty, so a focused but blank field never shows the icon.
					name_close.setVisibility(View.VISIBLE);

					if (name.getText().toString().trim().equals("")) {

						name_close.setVisibility(View.INVISIBLE);
					} else {

						name_close.setVisibility(View.VISIBLE);
					}

				}
			}
		});

		password.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// 未获得焦点时隐藏按钮
				if (!password.hasFocus()) {

					pass_close.setVisibility(View.INVISIBLE);

				} else {

					if (password.getText().toString().trim().equals("")) {

						pass_close.setVisibility(View.INVISIBLE);
					} else {

						pass_close.setVisibility(View.VISIBLE);
					}

				}

			}
		});

		// 用户名清除按钮
		name.addTextChangedListener(new TextWatcher() {

			// All three callbacks do the same work: any edit to the name hides the password's
			// clear icon, and shows the name's icon while the name holds any text, spaces
			// included.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				pass_close.setVisibility(View.INVISIBLE);

				if (!name.getText().toString().equals("") || name.equals(null)) {

					name_close.setVisibility(View.VISIBLE);
				} else {

					name_close.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				pass_close.setVisibility(View.INVISIBLE);

				if (!name.getText().toString().equals("") || name.equals(null)) {

					name_close.setVisibility(View.VISIBLE);
				} else {

					name_close.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				pass_close.setVisibility(View.INVISIBLE);

				if (!name.getText().toString().equals("") || name.equals(null)) {

					name_close.setVisibility(View.VISIBLE);
				} else {

					name_close.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Mirror of the name watcher: editing the password hides the name's clear icon and shows
		// the password's icon while the password has text.
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				name_close.setVisibility(View.INVISIBLE);
				if (!password.getText().toString().equals("") || password.equals(null)) {

					pass_close.setVisibility(View.VISIBLE);

				} else {

					pass_close.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				name_close.setVisibility(View.INVISIBLE);

				if (!password.getText().toString().equals("") || password.equals(null)) {

					pass_close.setVisibility(View.VISIBLE);

				} else {

					pass_close.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				name_close.setVisibility(View.INVISIBLE);
				if (!password.getText().toString().equals("") || password.equals(null)) {

					pass_close.setVisibility(View.VISIBLE);

				} else {

					pass_close.setVisibility(View.INVISIBLE);
				}
			}
		});

		// 清空输入框内容
		pass_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Setting the text fires the password watcher above, which then hides this icon
				// because the field is now empty.
				password.setText("");
			}
		});
		name_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				name.setText("");
			}
		});
	}

	/**
	 * 非空验证
	 */
	private boolean isNull() {

		// 用户名、密码非空

		return !(name.getText().toString().trim().equals("") || password.getText().toString().trim().equals("")) ? true
				: false;
	}

	/**
	 * 登陆异步类
	 */
	class LoginAsyncTask extends AsyncTask<Void, Void, Common> {
		// 用户名
		final String username = name.getText().toString().trim();
		// 密码
		final String userpsd = password.getText().toString().trim();
		/**
		 * Computed when the task is constructed. It depends on userpsd above, and initializers run
		 * top to bottom, so the field order matters; only this hash, never the plain password,
		 * goes into the form.
		 */
		final String userpsdMD5 = md5(userpsd);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Common doInBackground(Void... params) {

			// Kept in the activity field as well as being sent with the form as rid.
			registrationID = JPushInterface.getRegistrationID(getApplicationContext());
			Log.d("tzj", "Registration Id : " + registrationID);
			Common common = null;
			// 获取当前网络连接的类型信息
			int netType = APNTypeUtil.getAPNType(LoginActivity_Main.this);
			// 如果没有连接网络
			if (netType == -1) {
				// Code 10 marks the no-network case for onPostExecute, and it is returned before
				// any request is built.
				common = new Common();
				common.setCode(10);
				return common;
			}
			okHttpClient = new OkHttpClient();
			RequestBody requestBodyPost = new FormEncodingBuilder().add("name", username).add("password", userpsdMD5)
					.add("rid", registrationID).build();
			String urls = MedicalConstant.LOGINURL;
			Request request = new Request.Builder().url(urls).post(requestBodyPost).build();
			String strResult = "";
			try {
				Response response = okHttpClient.newCall(request).execute();
				if (!response.isSuccessful()) {
					response.body().close();
					// A non-2xx reply is turned into an IOException that is caught below, so
					// strResult is never filled from that reply.
					throw new IOException("Unexpected code " + response);
				}

				strResult = response.body().string();

			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// If the reply text cannot be parsed or lacks data, a JSONException is thrown
				// before common is created, so null reaches onPostExecute and the generic failure
				// toast is shown.
				JSONObject json = new JSONObject(strResult);
				JSONObject data = json.getJSONObject("data");
				common = new Common();
				common.setSuccess(json.getString("success"));
				common.setMessage(json.getString("msg"));
				// Read after success and msg are set, so a reply without id throws here with
				// common already built and its userid never set.
				int id = data.getInt("id");
				common.setUserid(id);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return common;
		}

		@Override
		protected void onPostExecute(Common result) {

			if (result == null) {
				showToast("登录失败");
				dismissProgressDialog();
			} else if (result.getCode() == 10) {
				showToast("请您先连接网络");
				dismissProgressDialog();
			} else {
				// 登陆成功
				if (result.getSuccess().equals("true")) {

					showToast("登录成功");

					Intent intent = new Intent(LoginActivity_Main.this, MainPageActivity.class);
					// The name is read again from the field rather than from the task's captured
					// username, so text edited while the request ran is what gets stored.
					String user = name.getText().toString().trim();
					SharedPreferences settings = getSharedPreferences("user_name", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();

					editor.putString("user", user);
					editor.putString("userid", String.valueOf(result.getUserid()));
					// commit writes synchronously, so both values are saved before
					// MainPageActivity starts and this screen finishes.
					editor.commit();

					startActivity(intent);

					dismissProgressDialog();

					finish();
				} else {

					dismissProgressDialog();
					showToast("登录失败，请检查用户名和密码");

				}
			}

		}
	}

	/**
	 * MD5加密
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			// Encoding with UTF-8 gives the same digest on every device whatever its default
			// charset; both checked exceptions are rethrown as unchecked ones.
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// b & 0xFF turns the signed byte into 0 to 255, so -1 becomes 255 and prints as ff.
			// Values below 16, such as 10, need a leading 0 to print as 0a, so the 16-byte digest
			// always yields 32 hex characters.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

}
