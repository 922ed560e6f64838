/*
 * Shows a hospital's "info" text, fetched by the "id" extra, in a WebView with JavaScript off and
 * zoom enabled. initData sets up the view, starts DepartmentsAsyncTask and shows a progress
 * dialog. The task's background step fills its info field, and onPostExecute closes the dialog and
 * loads info as HTML.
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

public class SearchHospitalDeatil extends BaseActivity
{
	private WebView txt_info = null;
	private LinearLayout ll_department_back;
	private DepartmentsAsyncTask departmentsAsyncTask;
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
		return R.layout.activity_search_hospital_deatil;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData()
	{
		if (getIntent().getExtras() != null)
		{
			id = getIntent().getExtras().getString("id");
		}

		WebSettings webset = txt_info.getSettings();
		webset.setJavaScriptEnabled(false);
		webset.setSupportZoom(true);
		webset.setBuiltInZoomControls(true);

		departmentsAsyncTask = new DepartmentsAsyncTask();
		departmentsAsyncTask.execute();
		// onPostExecute is posted to the main thread, so it runs only after initData returns and
		// the dialog shown here exists before it is dismissed.
		showProgressDialog("加载中......");
	}

	@Override
	public void initView()
	{
		txt_info = (WebView) findViewById(R.id.txt_info);
		ll_department_back = (LinearLayout) findViewById(R.id.ll_department_back);
	}

	@Override
	public void addListener()
	{
		ll_department_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	class DepartmentsAsyncTask extends AsyncTask<Void, Void, Common>
	{
		/**
		 * Stays null when getAPNType reports -1 or when the fetch or parse throws. onPostExecute
		 * loads it in every case.
		 */
		String info = null;

		@Override
		protected Common doInBackground(Void... params)
		{
			Common common = null;

			if (APNTypeUtil.getAPNType(SearchHospitalDeatil.this) != -1)
			{
				String url_hospital = "http://www.clinic-portal.example/mobile/hospital/" + id;
				String hospital_json;
				try
				{
					hospital_json = OkHttpUtils.doGet(url_hospital);
					JSONObject jsonObject = new JSONObject(hospital_json);
					// Only the top-level "info" string is used, and any other field of the
					// response is ignored.
					info = jsonObject.getString("info");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// Always null. onPostExecute ignores the result.
			return common;
		}

		@Override
		protected void onPostExecute(Common result)
		{
			super.onPostExecute(result);
			dismissProgressDialog();
			txt_info.loadDataWithBaseURL(null, info, "text/html", "UTF-8", null);
		}
	}
}
