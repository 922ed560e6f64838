/*
 * Shows one health news article. The article id arrives as an intent extra, and a background task
 * fetches the JSON array for that id and takes the content field from it. The HTML is then shown
 * in a WebView with scripts off and zoom on.
 */
package com.lannoria.hospital.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @类功能：搜索模块---健康资讯详情
 *
 */
public class SearchConsultDeatil extends BaseActivity {
	private LinearLayout ll_back;
	private WebView con_webview = null;
	private String id = null;
	private int childPosition;
	private QueruyAsyncTask queruyasyncTask;

	@Override
	public boolean isFullScreen() {
		return true;
	}
	@Override
	public int getLayoutID() {
		return R.layout.activity_consult_info;
	}

	/**
	 * Reads settings from con_webview, so initView must already have looked it up before this
	 * method runs.
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	public void initData() {
		// 获取上一个界面传递的值
		if (this.getIntent().getExtras() != null) {
			id = this.getIntent().getExtras().getString("id");
			Log.w("222222", id);
		}
		WebSettings webset = con_webview.getSettings();
		webset.setJavaScriptEnabled(false);// 服务器的内容不运行脚本
		webset.setSupportZoom(true); // 允许webView支持缩放
		webset.setBuiltInZoomControls(true);
		showProgressDialog("加载中....");
		// The progress dialog is opened before the task starts and closed in onPostExecute
		// whatever the outcome.
		queruyasyncTask = new QueruyAsyncTask();
		queruyasyncTask.execute();
	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		con_webview = (WebView) findViewById(R.id.con_webview);
	}

	@Override
	public void addListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchConsultDeatil.this.finish();
			}
		});
	}

	class QueruyAsyncTask extends AsyncTask<Void, Void, Common> {
		/**
		 * Written by doInBackground on the worker thread and read in onPostExecute; stays null
		 * when offline or when the request or parsing fails.
		 */
		String content = null;

		@Override
		protected Common doInBackground(Void... params) {
			Common common = null;
			if (APNTypeUtil.getAPNType(SearchConsultDeatil.this) == -1) {
				return common;
			} else {
				String url = "http://www.hospital-app.example/mobile/newsinfomation?id="
						+ id;
				try {
					String json = OkHttpUtils.doGet(url);
					JSONArray array = new JSONArray(json);

					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(childPosition);

						content = obj.getString("content");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return common;
		}

		@Override
		protected void onPostExecute(Common result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// With a null base URL the page loads as about:blank, so relative links and images in
			// the content do not resolve against the server host.
			con_webview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		}
	}
}
