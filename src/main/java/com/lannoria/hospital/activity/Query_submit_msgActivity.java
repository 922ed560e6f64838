/*
 * Lets the user pick a hospital and enter either zhuyuanhao or mengzhenhao before opening
 * QueryActivity. initView starts HospitalAsyncTask, which downloads a hospital list into mAppList
 * on a background thread. onPostExecute turns the titles into the spinner's adapter. The spinner's
 * selection listener then copies the chosen hospital's name and id into fields, which the submit
 * button forwards as extras together with keshi and yisheng.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Query_submit_msgActivity extends BaseActivity{
	private LinearLayout ll_query_submit_back;
	private EditText zhuyuanhao;
	private EditText mengzhenhao;
	private Spinner hospital_spi;
	private Button query_submit;
	private ArrayList<Common> mAppList = null;
	private ArrayAdapter<String> adapter;
	/**
	 * The task and the selection listener share this field. The task leaves it holding the last
	 * parsed hospital, and the listener overwrites it with the selected one.
	 */
	private Common common = null;
	private HospitalAsyncTask hospitalAsyncTask;
	private String name;
	private String keshi;
	private String yisheng;
	private String hospital_id;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_query_submit_msg;
	}

	@Override
	public void initData() {
		// Extras are optional here; without them keshi and yisheng stay null and are forwarded as
		// null.
		if (getIntent().getExtras()!=null){
			keshi = getIntent().getExtras().getString("keshi");
			yisheng = getIntent().getExtras().getString("yisheng");
		}
	}

	@Override
	public void initView() {
		ll_query_submit_back  = (LinearLayout) findViewById(R.id.ll_query_submit_back);
		query_submit = (Button)findViewById(R.id.query_submit);
		zhuyuanhao = (EditText)findViewById(R.id.zhuyuanhao);
		mengzhenhao = (EditText)findViewById(R.id.mengzhenhao);
		hospital_spi = (Spinner)findViewById(R.id.hospital_spi);
		// This dialog is closed only in HospitalAsyncTask.onPostExecute.
		showProgressDialog("...");
		hospitalAsyncTask = new HospitalAsyncTask();
		hospitalAsyncTask.execute();
	}

	@Override
	public void addListener() {
		query_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Either field being non-blank after trimming opens the same QueryActivity intent.
				// The typed number itself is not added as an extra.
				if (!zhuyuanhao.getText().toString().trim().equals(null)&&!zhuyuanhao.getText().toString().trim().equals("")) {
					Intent intent = new Intent(Query_submit_msgActivity.this,QueryActivity.class);
					// name and hospital_id are set only by the spinner listener, so they are null
					// until a selection event has fired.
					intent.putExtra("name",name);
					intent.putExtra("keshi",keshi);
					intent.putExtra("yisheng",yisheng);
					intent.putExtra("hospital_id",hospital_id);
					startActivity(intent);
				}else if (!(mengzhenhao.getText().toString().trim().equals(null)||mengzhenhao.getText().toString().trim().equals(""))) {
					Intent intent = new Intent(Query_submit_msgActivity.this,QueryActivity.class);
					intent.putExtra("name",name);
					intent.putExtra("keshi",keshi);
					intent.putExtra("yisheng",yisheng);
					intent.putExtra("hospital_id",hospital_id);
					startActivity(intent);
				}else {
					showToast("必须输入一个号码");
				}
			}
		});
		ll_query_submit_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//设置默认选中值
		hospital_spi.setSelection(1);
		// This listener reads mAppList and adapter, which exist only after onPostExecute attaches
		// the adapter. The selection events that fill name and hospital_id therefore start from
		// that point.
		hospital_spi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i,
									   long l) {
				// Index i lines up with mAppList because the adapter's titles were built from it
				// in the same order.
				common = mAppList.get(i);
				name = adapter.getItem(i);
				hospital_id = common.getHospital_id();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

	}

	class HospitalAsyncTask extends AsyncTask<Void, Void, Common> {
		/**
		 * Fixed request for a list of 14 rows with order=1.
		 */
		String url = "http://www.clinic-portal.example/mobile/hospital?rows=14&order=1";
		@Override
		protected Common doInBackground(Void... params) {
			// When offline, this returns the current common field. That is null on the first run,
			// so the toast shows, but a hospital left over from an earlier run is passed on as a
			// result.
			if (APNTypeUtil.getAPNType(Query_submit_msgActivity.this)==-1){
				return common;
			}else {
				try{
					String response = OkHttpUtils.doGet(url);
					JSONArray jsonarray = new JSONArray(response);
					// mAppList is replaced before parsing, so a failure partway through leaves it
					// holding the hospitals read so far while common is reset to null.
					mAppList = new ArrayList<>();
					for (int i=0;i<jsonarray.length();i++){
						JSONObject jsonobject = jsonarray.getJSONObject(i);
						common = new Common();
						common.setTitle(jsonobject.getString("name"));
						common.setHospital_id(jsonobject.getString("id"));
						mAppList.add(common);
					}
				}catch (Exception e){
					e.printStackTrace();
					common = null;
				}
				return common;
			}
		}

		@Override
		protected void onPostExecute(Common common) {
			super.onPostExecute(common);
			// An empty array leaves common unchanged, which is null on the first run, so it also
			// ends up here.
			if (common == null){
				showToast("网络不给力，请稍后重试");
				dismissProgressDialog();
			}else{
				//设置一个字符串数组
				List<String> titles = new ArrayList<String>();
				for(int i = 0;i < mAppList.size();i++) {
					Common hospital = mAppList.get(i);
					Log.d("tzj",hospital.getTitle());
					titles.add(hospital.getTitle());
				}
				String hospitalNames[] = new String[titles.size()];
				titles.toArray(hospitalNames);
				// 建立Adapter并且绑定数据源
				adapter = new ArrayAdapter<String>(Query_submit_msgActivity.this,
						android.R.layout.simple_spinner_item,hospitalNames);
				//设置下拉列表的风格
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				hospital_spi.setAdapter(adapter);
				// The initial choice comes from the position extra, defaulting to 0. Attaching the
				// adapter and selecting fires onItemSelected, which fills name and hospital_id.
				hospital_spi.setSelection(getIntent().getIntExtra("position", 0));
				dismissProgressDialog();
			}
		}
	}
}
