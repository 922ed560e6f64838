/*
 * Shows the detail text for one disease in a WebView. initView reads the address passed as
 * "url_consult", sets up the WebView and starts IllnessInfoAsyncTask. The task downloads a JSON
 * object and joins seven titled sections into its content field. onPostExecute then loads that
 * text into the WebView, or shows a retry toast if the task returned null.
 */
package com.lannoria.hospital.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.OkHttpUtils;
import com.lannoria.hospital.util.SysApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class IllnessActivity_List_Info extends BaseActivity {
	private LinearLayout ll_illness_back;
	private WebView illness_list_info_webView = null;
	private String url = null;
	private String rev;
	private IllnessInfoAsyncTask illnessInfoAsyncTask;
	private List<String> data = new ArrayList<String>();
	/**
	 * Separator appended after each section's value.
	 */
	private String str_n = "\n";
	// 疾病集合
	private ArrayList<Common> mAppList = null;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_illness_list_info;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		showProgressDialog("加载中...");
		ll_illness_back = (LinearLayout) findViewById(R.id.ll_illness_back);

		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url_consult");
		illness_list_info_webView = (WebView) findViewById(R.id.illness_list_info_webView);
		WebSettings webSettings = illness_list_info_webView.getSettings();
		illness_list_info_webView.setBackgroundColor(Color.rgb(204, 232, 207));
		// JavaScript stays off, so the page is shown as static content; zooming uses the built-in
		// controls.
		webSettings.setJavaScriptEnabled(false);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		SysApplication.getInstance().addActivity(this);

		illnessInfoAsyncTask = new IllnessInfoAsyncTask();
		illnessInfoAsyncTask.execute();
	}

	class IllnessInfoAsyncTask extends AsyncTask<Void, Void, Common> {
		/**
		 * Built up in doInBackground and read in onPostExecute. The framework runs onPostExecute
		 * only after doInBackground returns, so the text is complete when it is read.
		 */
		String content = "";

		@Override
		protected Common doInBackground(Void... params) {
			Common common = null;
			int apnType = APNTypeUtil.getAPNType(IllnessActivity_List_Info.this);
			if (apnType!=-1) {
				try {
					// If the extra was missing, url.trim() throws, and the catch below turns that
					// into a null result.
					String response = OkHttpUtils.doGet(url.trim());
					JSONObject json = new JSONObject(response);
					// getString throws on a missing key, so a missing section ends parsing and the
					// retry toast is shown.
					if (json.getString("zongshu")!=null) {
						// Every section follows the same pattern: a heading, then the value, then
						// a newline. The sections appear in this order: zongshu, bingyin,
						// zhengzhuang, huli, yufang, zhiliao, jiancha.
						String str_zhongshu = "综述:\n";
						String str_z_s=json.getString("zongshu");
						// A value equal to the text "null" is replaced by the placeholder message,
						// so a section with no data still shows its heading.
						if (str_z_s.equals("null")||str_z_s==null) {
							str_z_s = "接口显示服务器正在添加数据......";
						}else {
							str_z_s = json.getString("zongshu");
						}
						// For example, a zongshu value of "abc" adds "综述:\nabc\n" to content.
						content += str_zhongshu+str_z_s+str_n;
					}else {
						content = "接口显示服务器正在添加数据......";
					}
					if (json.getString("bingyin")!=null) {
						String str_bingyin = "病因:\n";
						String str_b_y=json.getString("bingyin");
						if (str_b_y.equals("null")||str_b_y==null) {
							str_b_y = "接口显示服务器正在添加数据......";
						}else {
							str_b_y = json.getString("bingyin");
						}
						content += str_bingyin+str_b_y+str_n;
					}else {
						content = "接口显示服务器正在添加数据......";
					}
					if (json.getString("zhengzhuang")!=null) {
						String str_zhengzhuang = "症状:\n";
						String str_z_z=json.getString("zhengzhuang");
						if (str_z_z.equals("null")||str_z_z==null) {
							str_z_z = "接口显示服务器正在添加数据......";
						}else {
							str_z_z = json.getString("zhengzhuang");
						}
						content += str_zhengzhuang+str_z_z+str_n;
					}else {
						content = "接口显示服务器正在添加数据......";
					}
					if (json.getString("huli")!=null) {
						String str_huli = "护理:\n";
						String str_h_l=json.getString("huli");
						if (str_h_l.equals("null")||str_h_l==null) {
							str_h_l = "接口显示服务器正在添加数据......";
						}else {
							str_h_l = json.getString("huli");
						}
						content += str_huli+str_h_l+str_n;
					}else {
						content = "接口显示服务器正在添加数据......";
					}
					if (json.getString("yufang")!=null) {
						String str_yufang = "预防:\n";
						String str_y_f=json.getString("yufang");
						if (str_y_f.equals("null")||str_y_f==null) {
							str_y_f = "接口显示服务器正在添加数据......";
						}else {
							str_y_f = json.getString("yufang");
						}
						content += str_yufang+str_y_f+str_n;
					}else {
						content = "接口显示服务器正在添加数据......";
					}
					if (json.getString("zhiliao")!=null) {
						String str_zhiliao = "治疗:\n";
						String str_z_l=json.getString("zhiliao");
						if (str_z_l.equals("null")||str_z_l==null) {
							str_z_l = "接口显示服务器正在添加数据......";
						}else {
							str_z_l = json.getString("zhiliao");
						}
						content += str_zhiliao+str_z_l+str_n;
					}else {
						content = "接口显示服务器正在添加数据......";
					}
					if (json.getString("jiancha")!=null) {
						String str_jiancha = "检查:\n";
						String str_j_c=json.getString("jiancha");
						if (str_j_c.equals("null")||str_j_c==null) {
							str_j_c = "接口显示服务器正在添加数据......";
						}else {
							str_j_c = json.getString("jiancha");
						}
						content += str_jiancha+str_j_c+str_n;
					}else {
						content = "接口显示服务器正在添加数据......";
					}
					// Reached only after all seven keys were read, so a non-null result means
					// content holds every section.
					common = new Common();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// common is set only when the request and parsing succeeded; null makes onPostExecute
			// show the retry toast.
			return common;
		}

		@Override
		protected void onPostExecute(Common result) {
			super.onPostExecute(result);
			if (null == result) {
				showToast("网络不给力，请稍后重试");
				dismissProgressDialog();
			} else {
				// The text is loaded as text/html with no base URL, so the WebView renders content
				// as HTML markup.
				illness_list_info_webView.loadDataWithBaseURL(null, content,
						"text/html", "UTF-8", null);
				dismissProgressDialog();
			}
		}
	}

	@Override
	public void addListener() {
		ll_illness_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();//退出
			}
		});
	}
}
