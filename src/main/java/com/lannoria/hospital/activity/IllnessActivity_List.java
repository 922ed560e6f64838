/*
 * Shows the diseases in one category picked on the previous screen and opens the detail screen for
 * a tapped disease. initView reads the "classify" and "classes" extras, and gainURL turns them
 * into the request address stored in url. IllnessAsyncTask then fetches a JSON array from that
 * address off the main thread and fills mAppList and diseaseIds side by side. onPostExecute
 * installs IllnessAdapter, which reads mAppList. The item click handler reuses the url field to
 * build the detail address and passes it on as "url_consult".
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.MedicalConstant;
import com.lannoria.hospital.util.OkHttpUtils;
import com.lannoria.hospital.util.SysApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllnessActivity_List extends BaseActivity {
	private String classify = null; //分类
	private String classes = null;	//具体类别
	private LinearLayout ll_back;
	private String url = null;	//具体类别下的地址
	private ListView listView;
	private IllnessAsyncTask illnessAsyncTask;
	/**
	 * Filled on the worker thread in step with mAppList; the click handler reads it by list
	 * position.
	 */
	private List<String> diseaseIds = new ArrayList<String>();
	private String title_url = "searchWithContents?";
	// 疾病集合
	private ArrayList<Common> mAppList = null;
	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_illness02;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		// The extras are expected to carry both "classify" and "classes"; gainURL calls equals on
		// them, so a missing extra throws there.
		Bundle bundle = getIntent().getExtras();
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		classify = bundle.getString("classify");
		classes = bundle.getString("classes");

		listView = (ListView) findViewById(R.id.lv_illness);

		// 先判断具体类别的地址
		gainURL();
		// The dialog stays up until onPostExecute dismisses it, on both the success and the
		// failure path.
		showProgressDialog("...");
		illnessAsyncTask = new IllnessAsyncTask();
		// gainURL must run before execute, because the task reads url when it runs.
		illnessAsyncTask.execute();
	}

	@Override
	public void addListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(IllnessActivity_List.this,IllnessActivity_List_Info.class);
				Bundle bundle = new Bundle();

				// The position maps straight into diseaseIds because both lists gain one entry per array
				// element, in the same order.
				String diseaseId = diseaseIds.get(position);
				// This overwrites the shared url field. By the time an item can be tapped the list
				// request has finished, since the adapter is only set in onPostExecute.
				url = "http://www.health-portal.example/mobile/disease/"+diseaseId;

				bundle.putString("url_consult", url);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();//退出
			}
		});
	}
	/*
	 * 先判断具体类别的地址
	 * */
	private void gainURL() {
		// Each branch compares classes against fixed labels, and if none matches, url keeps its
		// current value, which is null on first entry. For "persontype" an index from 1 to 4 is
		// appended to PERSON_CLASSIFy; the second label, for example, gives PERSON_CLASSIFy
		// followed by "2".
		if (classify.equals("persontype")) {
			if (classes.equals("老人"))
				url = MedicalConstant.PERSON_CLASSIFy+1;
			if (classes.equals("小孩"))
				url = MedicalConstant.PERSON_CLASSIFy +2;
			if (classes.equals("男人"))
				url = MedicalConstant.PERSON_CLASSIFy +3;
			if (classes.equals("女人"))
				url = MedicalConstant.PERSON_CLASSIFy +4;
		} else if (classify.equals("bodies")) {
			if (classes.equals("头部"))
				url = MedicalConstant.BODY_CLASSIFY + "121";
			if (classes.equals("颈部"))
				url = MedicalConstant.BODY_CLASSIFY + "122";
			if (classes.equals("胸部"))
				url = MedicalConstant.BODY_CLASSIFY + "123";
			if (classes.equals("腹部"))
				url = MedicalConstant.BODY_CLASSIFY + "124";
			if (classes.equals("皮肤"))
				url = MedicalConstant.BODY_CLASSIFY + "125";
			if (classes.equals("上肢"))
				url = MedicalConstant.BODY_CLASSIFY + "126";
			if (classes.equals("下肢"))
				url = MedicalConstant.BODY_CLASSIFY + "127";
			if (classes.equals("股部"))
				url = MedicalConstant.BODY_CLASSIFY + "128";
		} else if (classify.equals("departtypes")) {
			if (classes.equals("内科"))
				url = "http://www.health-portal.example/mobile/disease?departid=48";
			if (classes.equals("外科"))
				url = "http://www.health-portal.example/mobile/disease?departid=49";
			if (classes.equals("妇儿科"))
				url = "http://www.health-portal.example/mobile/disease?departid=50";
			if (classes.equals("五官科"))
				url = "http://www.health-portal.example/mobile/disease?departid=51";
			if (classes.equals("中医科"))
				url = "http://www.health-portal.example/mobile/disease?departid=52";
		} else if (classify.equals("pinyin")) {
			// Inserts classes as the pinyin query value and asks for 20 rows.
			url = "http://www.health-portal.example/mobile/disease?pinyin="+classes+"&rows=20";
		}
	}

	/**
	 * The Common result serves only as a success flag; the list data goes into the mAppList and
	 * diseaseIds fields.
	 */
	class IllnessAsyncTask extends AsyncTask<Void, Void, Common> {

		@Override
		protected Common doInBackground(Void... params) {
			Common common = null;
			int apnType = APNTypeUtil.getAPNType(IllnessActivity_List.this);
			// An APN type of -1 skips the request, so the task returns null and the retry toast is
			// shown.
			if (apnType!=-1) {
				try {
					String response = OkHttpUtils.doGet(url);
					JSONArray jsonArray = new JSONArray(response);
					mAppList = new ArrayList<Common>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						common = new Common();

						String illness_name = object.getString("name");
						common.setTitle(illness_name);//需要显示的疾病名字
						String id = object.getString("id");//疾病ID
						common.setTagid(id);
						mAppList.add(common);

						String diseaseId = object.getString("id");
						diseaseIds.add(diseaseId);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Returns the last Common built. The result is null for an empty array, for a skipped
			// request, or for a failure before the first element. If parsing fails partway
			// through, the entries read so far stay and the list is still shown.
			return common;
		}

		@Override
		protected void onPostExecute(Common result) {
			super.onPostExecute(result);
			if (null == result) {
				showToast("网络不给力，请稍后重试");
				dismissProgressDialog();
			} else {
				dismissProgressDialog();
				IllnessAdapter illnessAdapter = new IllnessAdapter();
				listView.setAdapter(illnessAdapter);
			}
		}
	}

	class IllnessAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Only called after onPostExecute sets the adapter, and by then mAppList has been
			// created.
			return mAppList.size();
		}
		@Override
		public Common getItem(int position) {
			return mAppList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The ViewHolder constructor stores itself as the view's tag, so the getTag call below
			// returns it for both new and recycled rows.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.zixun_info, null);
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			Common info = getItem(position);
			holder.tv_name.setText(info.getTitle());
			// The disease ID is shown in its own text view next to the name.
			holder.tv_id.setText(info.getTagid());
			return convertView;
		}
		class ViewHolder {
			public ViewHolder(View view) {
				tv_name = (TextView) view.findViewById(R.id.tv_health_title);
				tv_id = (TextView) view.findViewById(R.id.tv_tagid);
				view.setTag(this);
			}
			public TextView tv_name;
			public TextView tv_id;
		}
	}
}
