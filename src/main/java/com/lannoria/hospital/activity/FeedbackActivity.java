/*
 * Collects feedback text, email and phone, and posts them with the stored user id to the feedback
 * endpoint from a background task. initView reads the user id from the "user_name" preferences.
 * The submit button rejects empty content and otherwise starts FeedbackAsyncTask. The parsed reply
 * picks a toast and, on status 1, closes the page.
 */
package com.lannoria.hospital.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
	private LinearLayout ll_servicepjq;// 返回
	private EditText et_feekinfo;// 反馈内容
	private EditText et_email;// 邮箱
	private EditText et_tel;// 电话
	private Button land;// 提交
	/**
	 * User id read in initView from preferences and sent as the "userid" form field.
	 */
	private String id = null;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_feedback;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		ll_servicepjq = (LinearLayout) findViewById(R.id.ll_servicepjq);
		et_feekinfo = (EditText) findViewById(R.id.et_feekinfo);
		et_email = (EditText) findViewById(R.id.et_email);
		et_tel = (EditText) findViewById(R.id.et_tel);
		land = (Button) findViewById(R.id.land);
		SharedPreferences sharedPreferences = getSharedPreferences("user_name", Context.MODE_PRIVATE);
		// Falls back to an empty string when no "userid" was saved, so the form then carries an
		// empty user id.
		id = sharedPreferences.getString("userid", "");
	}

	@Override
	public void addListener() {
		ll_servicepjq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		land.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means whitespace-only content counts as empty and is rejected
				// before any request.
				if (TextUtils.isEmpty(et_feekinfo.getText().toString().trim())) {
					showToast("反馈内容不能为空");
				} else {
					new FeedbackAsyncTask().execute();
				}
			}
		});
	}

	/**
	 * 提交反馈
	 */
	class FeedbackAsyncTask extends AsyncTask<Void, Void, Common> {
		/**
		 * These initializers run when the task is constructed in the click handler on the UI
		 * thread, so the field texts are captured before doInBackground runs off the main thread.
		 */
		String content = et_feekinfo.getText().toString().trim();
		String email = et_email.getText().toString().trim();
		String tel = et_tel.getText().toString().trim();

		@Override
		protected Common doInBackground(Void... voids) {
			Common common = null;
			// A value of -1 from getAPNType is treated as no network; the task then returns null
			// and onPostExecute shows the network toast.
			if (APNTypeUtil.getAPNType(FeedbackActivity.this) != -1) {
				RequestBody requestBody = new FormEncodingBuilder().add("userid", id).add("content", content)
						.add("email", email).add("tel", tel).build();
				Request request = new Request.Builder().url(MedicalConstant.FEEDBACKURL).post(requestBody).build();
				String body = "";
				try {
					Response response = new OkHttpClient().newCall(request).execute();
					// A non-2xx reply is thrown into the catch below, so body stays empty and the
					// JSON parse that follows fails.
					if (!response.isSuccessful())
						throw new IOException("Unexpected code " + response);
					body = response.body().string();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					// An empty body or a missing "msg" or "status" key throws JSONException and
					// leaves common null, so network and parse failures end in the same toast.
					JSONObject jsonObject = new JSONObject(body);
					common = new Common();
					common.setMessage(jsonObject.getString("msg"));
					common.setCode(jsonObject.getInt("status"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return common;
		}

		@Override
		protected void onPostExecute(Common common) {
			if (common == null) {
				showToast("网络不给力，请稍后重试");
			} else if (common.getCode() == 1) {
				showToast("反馈成功，谢谢您的意见");
				finish();
			} else {
				showToast("反馈失败，请稍后重试");
			}
		}
	}
}
