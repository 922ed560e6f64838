/*
 * Shows one drug's details. The id comes from the "id" extra, and ShowAsyncTask fetches JSON
 * through MedicineActivity.request. The name and message fields are joined into HTML and rendered
 * in a WebView, while the progress dialog stays up until onPostExecute.
 */
package com.lannoria.hospital.activity;

import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.util.SysApplication;

import org.json.JSONObject;

/**
 * 药品详情
 */
public class MedicineActivity_show extends BaseActivity {
	private String httpUrl = "http://apis.baidu.com/tngou/drug/show";// 药品详情接口
	private LinearLayout ll_Medicine_show_back;
	private WebView webView;
	private String id;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_medicine_activity_show;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		ll_Medicine_show_back = (LinearLayout) findViewById(R.id.ll_Medicine_show_back);
		webView = (WebView) findViewById(R.id.webView);
		id = getIntent().getStringExtra("id");
		// The task starts before the dialog is shown, but onPostExecute is delivered on the UI
		// thread after onCreate returns, so the dismiss always follows the show.
		new ShowAsyncTask().execute();
		showProgressDialog("加载中......");
	}

	@Override
	public void addListener() {
		ll_Medicine_show_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 后台获取药品详情
	 */
	class ShowAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... voids) {
			String html = null;
			try {
				// The query is built as "id=" plus the extra, e.g. id 42 gives "id=42". Any
				// exception, including a missing field, leaves html null.
				JSONObject jsonObject = new JSONObject(MedicineActivity.request(httpUrl, "id=" + id));
				// For example, name "X" and message "<p>dose</p>" produce "<h3>X</h3><p>dose</p>".
				html = "<h3>" + jsonObject.getString("name") + "</h3>" + jsonObject.getString("message");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return html;
		}

		@Override
		protected void onPostExecute(String html) {
			dismissProgressDialog();
			if (html == null) {
				showToast("网络不给力，请稍后重试");
			} else {
				webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			}
		}
	}
}
