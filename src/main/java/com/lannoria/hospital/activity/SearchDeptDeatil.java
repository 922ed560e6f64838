/*
 * Shows a department's description. The department id comes in as an intent extra, and a
 * background task fetches that department as a single JSON object and keeps its info field. The
 * HTML is shown in a WebView with scripts disabled and zoom enabled.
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

/**
 * 搜索模块---科室详情
 */
public class SearchDeptDeatil extends BaseActivity {
	private WebView dept_txt_info = null;
	private LinearLayout ll_back;
	private String id = null;
	private DeptAsyncTask deptAsyncTask;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_search_dept_deatil;
	}

	/**
	 * Reads settings from dept_txt_info, so initView must have run before this method.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData() {
		// 获取上一个界面传递的值
		if (this.getIntent().getExtras() != null) {
			id = this.getIntent().getExtras().getString("id");
		}
		WebSettings webset = dept_txt_info.getSettings();
		webset.setJavaScriptEnabled(false);// 服务器的内容不运行脚本
		webset.setSupportZoom(true); // 允许webView支持缩放
		webset.setBuiltInZoomControls(true);
		// The task starts before the dialog is shown, but onPostExecute runs on the main thread
		// only after this method returns, so the dismiss always follows the show.
		deptAsyncTask = new DeptAsyncTask();
		deptAsyncTask.execute();
		showProgressDialog("加载中......");
	}

	@Override
	public void initView() {
		dept_txt_info = (WebView) findViewById(R.id.dept_txt_info);// 内容布局
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
	}

	@Override
	public void addListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchDeptDeatil.this.finish();
			}
		});
	}

	class DeptAsyncTask extends AsyncTask<Void, Void, Common> {
		/**
		 * Stays null when offline or when the request or parsing fails, and is then still passed
		 * to the WebView.
		 */
		String info = null;

		@Override
		protected Common doInBackground(Void... params) {
			Common common = null;
			if (APNTypeUtil.getAPNType(SearchDeptDeatil.this) == -1) {
				return common;
			} else {
				// The id is a path segment; if the extra is missing, it stays null and the URL
				// ends in the text "null".
				String url_dept = "http://www.hospital-app.example/mobile/department/" + id;
				try {
					String dept_json = OkHttpUtils.doGet(url_dept);

					JSONObject dept_obj = new JSONObject(dept_json);
					// The response must be an object with an info key; otherwise the exception is
					// only printed and info stays null.
					info = dept_obj.getString("info");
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
			dept_txt_info.loadDataWithBaseURL(null, info, "text/html", "UTF-8", null);
		}
	}
}
