/*
 * Shows a doctor's "info" text, fetched by the "id" extra, in a WebView with JavaScript off and
 * zoom enabled. initData sets up the view, starts DoctorAsyncTask and shows a progress dialog. The
 * task's background step fills its info field, and onPostExecute closes the dialog and loads info
 * as HTML.
 */
package com.lannoria.hospital.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.OkHttpUtils;

import org.json.JSONObject;

public class SearchDoctorDeatil extends BaseActivity
{
	private WebView doctor_txt_info = null;
	private LinearLayout ll_back;
	private DoctorAsyncTask doctorAsyncTask;
	/**
	 * Null when the intent has no extras, and concatenated into the request path as it is.
	 */
	private String id = null;

	@Override
	public boolean isFullScreen()
	{
		return true;
	}

	@Override
	public int getLayoutID()
	{
		return R.layout.activity_search_doctor_deatil;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData()
	{
		if (getIntent().getExtras() != null)
		{
			id = getIntent().getExtras().getString("id");
		}
		WebSettings webset = doctor_txt_info.getSettings();
		webset.setJavaScriptEnabled(false);
		webset.setSupportZoom(true);
		webset.setBuiltInZoomControls(true);

		doctorAsyncTask = new DoctorAsyncTask();
		// Starting the task before showing the dialog is fine: onPostExecute runs on the main
		// thread, so it cannot dismiss the dialog before initData returns.
		doctorAsyncTask.execute();
		showProgressDialog("加载中......");
	}

	@Override
	public void initView()
	{
		doctor_txt_info = (WebView) findViewById(R.id.doctor_txt_info);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
	}

	@Override
	public void addListener()
	{
		ll_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	class DoctorAsyncTask extends AsyncTask<Void, Void, Common>
	{
		/**
		 * Stays null when no request is made or when any step of the fetch or parse throws.
		 * onPostExecute loads it in every case.
		 */
		String info = null;

		@Override
		protected Common doInBackground(Void... params)
		{
			Common common = null;

			if (APNTypeUtil.getAPNType(SearchDoctorDeatil.this) != -1)
			{
				String url_doctor = "http://www.clinic-portal.example/mobile/doctor/" + id;
				String doctor_json;
				try
				{
					doctor_json = OkHttpUtils.doGet(url_doctor);
					JSONObject jsonObject = new JSONObject(doctor_json);
					info = jsonObject.getString("info");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// Always null. onPostExecute ignores the result and relies on info instead.
			return common;
		}

		@Override
		protected void onPostExecute(Common result)
		{
			super.onPostExecute(result);
			dismissProgressDialog();
			doctor_txt_info.loadDataWithBaseURL(null, info, "text/html", "UTF-8", null);
		}
	}
}
