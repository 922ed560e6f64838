/*
 * Shows a disease's detail text, fetched by the "id" extra, in a WebView. initView binds the
 * views. initData reads the id, turns JavaScript off and zoom on in the WebView, shows a progress
 * dialog and starts IllnessInfoAsyncTask. The task downloads the record and joins seven labelled
 * sections from every element of the "data" array into its content field. onPostExecute then
 * either loads that text into the WebView or shows a toast, and both paths close the dialog.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchDiseaseDeatil extends BaseActivity
{
	private WebView illness_list_info_webView = null;
	private IllnessInfoAsyncTask illnessInfoAsyncTask;
	/**
	 * Stays null when the intent carries no extras, and is then appended to the request URL as the
	 * text "null".
	 */
	private String id = null;
	private LinearLayout ll_illness_back;

	/**
	 * Separator appended after every section body in the built content.
	 */
	private String str_n = "\n";

	@Override
	public boolean isFullScreen()
	{
		return true;
	}

	@Override
	public int getLayoutID()
	{
		return R.layout.activity_illness_list_info;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData()
	{
		if (getIntent().getExtras() != null)
		{
			id = getIntent().getExtras().getString("id");
		}

		// Relies on initView having already bound illness_list_info_webView; otherwise this
		// dereference fails.
		WebSettings webset = illness_list_info_webView.getSettings();
		webset.setJavaScriptEnabled(false);
		webset.setSupportZoom(true);
		webset.setBuiltInZoomControls(true);
		// The dialog opened here is closed by onPostExecute on both the success and the failure
		// branch.
		showProgressDialog("加载中....");

		// An AsyncTask instance can be executed only once, so a fresh task with an empty content
		// field is made for each load.
		illnessInfoAsyncTask = new IllnessInfoAsyncTask();
		illnessInfoAsyncTask.execute();
	}

	@Override
	public void initView()
	{
		ll_illness_back = (LinearLayout) findViewById(R.id.ll_illness_back);
		illness_list_info_webView = (WebView) findViewById(R.id.illness_list_info_webView);
	}

	@Override
	public void addListener()
	{
		ll_illness_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	class IllnessInfoAsyncTask extends AsyncTask<Void, Void, Common>
	{
		/**
		 * Written only in doInBackground and read in onPostExecute, which the AsyncTask framework
		 * runs afterwards on the main thread.
		 */
		String content = "";

		@Override
		protected Common doInBackground(Void... params)
		{
			// Stays null unless the whole response parses, and a null return is what onPostExecute
			// treats as failure.
			Common common = null;

			// No request is made when getAPNType reports -1, so the task returns null and the
			// failure toast appears.
			if (APNTypeUtil.getAPNType(SearchDiseaseDeatil.this) != -1)
			{
				String url = "http://www.clinic-portal.example/mobile/disease/searchWithContents?id=" + id;
				String json;
				try
				{
					json = OkHttpUtils.doGet(url.trim());
					JSONObject jsonObject = new JSONObject(json);

					// The response needs a "data" key whose value parses as a JSON array, and each
					// element adds one full set of sections.
					String jsonarry = jsonObject.getString("data");
					JSONArray array = new JSONArray(jsonarry);

					for (int i = 0; i < array.length(); i++)
					{
						// Sections are appended in a fixed order: zongshu, bingyin, zhengzhuang,
						// huli, yufang, zhiliao, jiancha. For example, an element with zongshu "A"
						// and bingyin set to JSON null makes content begin with "综述:\nA\n" and
						// then "病因:\n" followed by the placeholder message and a newline.
						JSONObject object = array.getJSONObject(i);
						if (object.getString("zongshu") != null)
						{
							String str_zhongshu = "综述:\n";
							String str_z_s = object.getString("zongshu");
							// getString returns a JSON null as the text "null", so it is matched
							// here and replaced by the placeholder message.
							if (str_z_s.equals("null") || str_z_s == null)
							{
								str_z_s = "接口显示服务器正在添加数据......";
							}
							else
							{
								str_z_s = object.getString("zongshu");
							}
							content += str_zhongshu + str_z_s + str_n;
						}
						else
						{
							content = "接口显示服务器正在添加数据......";
						}

						if (object.getString("bingyin") != null)
						{
							String str_bingyin = "病因:\n";
							String str_b_y = object.getString("bingyin");
							if (str_b_y.equals("null") || str_b_y == null)
							{
								str_b_y = "接口显示服务器正在添加数据......";
							}
							else
							{
								str_b_y = object.getString("bingyin");
							}
							content += str_bingyin + str_b_y + str_n;
						}
						else
						{
							content = "接口显示服务器正在添加数据......";
						}
						if (object.getString("zhengzhuang") != null)
						{
							String str_zhengzhuang = "症状:\n";
							String str_z_z = object.getString("zhengzhuang");
							if (str_z_z.equals("null") || str_z_z == null)
							{
								str_z_z = "接口显示服务器正在添加数据......";
							}
							else
							{
								str_z_z = object.getString("zhengzhuang");
							}
							content += str_zhengzhuang + str_z_z + str_n;
						}
						else
						{
							content = "接口显示服务器正在添加数据......";
						}
						if (object.getString("huli") != null)
						{
							String str_huli = "护理:\n";

							String str_h_l = object.getString("huli");
							if (str_h_l.equals("null") || str_h_l == null)
							{
								str_h_l = "接口显示服务器正在添加数据......";
							}
							else
							{
								str_h_l = object.getString("huli");
							}
							content += str_huli + str_h_l + str_n;
						}
						else
						{
							content = "接口显示服务器正在添加数据......";
						}

						if (object.getString("yufang") != null)
						{
							String str_yufang = "预防:\n";

							String str_y_f = object.getString("yufang");
							if (str_y_f.equals("null") || str_y_f == null)
							{
								str_y_f = "接口显示服务器正在添加数据......";
							}
							else
							{
								str_y_f = object.getString("yufang");
							}
							content += str_yufang + str_y_f + str_n;
						}
						else
						{
							content = "接口显示服务器正在添加数据......";
						}

						if (object.getString("zhiliao") != null)
						{
							String str_zhiliao = "治疗:\n";
							String str_z_l = object.getString("zhiliao");
							if (str_z_l.equals("null") || str_z_l == null)
							{
								str_z_l = "接口显示服务器正在添加数据......";
							}
							else
							{
								str_z_l = object.getString("zhiliao");
							}
							content += str_zhiliao + str_z_l + str_n;
						}
						else
						{
							content = "接口显示服务器正在添加数据......";
						}

						if (object.getString("jiancha") != null)
						{
							String str_jiancha = "检查:\n";

							String str_j_c = object.getString("jiancha");
							if (str_j_c.equals("null") || str_j_c == null)
							{
								str_j_c = "接口显示服务器正在添加数据......";
							}
							else
							{
								str_j_c = object.getString("jiancha");
							}
							content += str_jiancha + str_j_c + str_n;
						}
						else
						{
							content = "接口显示服务器正在添加数据......";
						}
					}
					// Reached only if every element parsed. A missing key or malformed JSON throws
					// to the catch and leaves common null, so partly built content is never shown.
					common = new Common();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return common;
		}

		@Override
		protected void onPostExecute(Common result)
		{
			super.onPostExecute(result);
			if (result == null)
			{
				showToast("网络不给力，请稍后重试");
				dismissProgressDialog();
			}
			else
			{
				// The null base URL and the text/html MIME type make the WebView render content as
				// HTML.
				illness_list_info_webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
				dismissProgressDialog();
			}
		}
	}
}
