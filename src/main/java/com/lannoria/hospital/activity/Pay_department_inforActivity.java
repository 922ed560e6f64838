/*
 * Loads a hospital's departments in DepartmentsAsyncTask using the hospital_id extra and fills
 * mAppList with Common objects. Their names are shown in a GridView through an ArrayAdapter.
 * Tapping a cell uses the same index into mAppList to pass department id, department name and
 * hospital name to Pay_doctor_inforActivity. The progress dialog shown in initView is dismissed on
 * both outcomes of onPostExecute.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.OkHttpUtils;
import com.lannoria.hospital.util.SysApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缴费流程的科室页面：显示医院的科室，点击科室进入医生列表
 */
public class Pay_department_inforActivity extends BaseActivity {
	private LinearLayout ll_department_back;
	private TextView list_name;
	private GridView gridview;
	private String name;
	private String hospital_id;
	private ArrayList<Common> mAppList = null;
	/**
	 * Shared by the task and the click listener: after a load it holds the last parsed department,
	 * and that non-null value is what signals success.
	 */
	private Common common = null;
	private DepartmentsAsyncTask departmentsAsyncTask;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_registration_department;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		if (getIntent().getExtras() != null) {
			name = getIntent().getExtras().getString("name");
			hospital_id = getIntent().getExtras().getString("hospital_id");
		}
		ll_department_back = (LinearLayout) findViewById(R.id.ll_department_back);
		list_name = (TextView) findViewById(R.id.list_name);
		gridview = (GridView) findViewById(R.id.gridview);
		list_name.setText(name);
		showProgressDialog("加载中......");
		// The task is constructed after the extras are read because its url field captures
		// hospital_id at construction.
		departmentsAsyncTask = new DepartmentsAsyncTask();
		departmentsAsyncTask.execute();
	}

	@Override
	public void addListener() {
		ll_department_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long id) {
				// Cells exist only after a successful load, so mAppList is set when this runs.
				common = mAppList.get(index);
				Intent intent = new Intent(Pay_department_inforActivity.this,
						Pay_doctor_inforActivity.class);
				intent.putExtra("department_id", common.getDepartment_id());
				intent.putExtra("department_name", common.getDepartment_name());
				intent.putExtra("hospital_name", name);
				startActivity(intent);
			}
		});
	}

	/**
	 * The url initializer reads hospital_id when the task is built, e.g. hospital_id "7" ends the
	 * query with "hospitalid=7".
	 */
	class DepartmentsAsyncTask extends AsyncTask<Void, Void, Common> {
		// 连接服务器
		String url_department = "http://www.clinic-portal.example/mobile/department?hospitalid="
				+ hospital_id;

		@Override
		protected Common doInBackground(Void... params) {
			// Without network the still-null common is returned and the failure toast appears.
			if (APNTypeUtil.getAPNType(Pay_department_inforActivity.this) == -1) {
				return common;
			} else {
				try {
					String department_json = OkHttpUtils.doGet(url_department);
					JSONArray jsonArray = new JSONArray(department_json);
					// The list is replaced before parsing, so each load starts from an empty list.
					mAppList = new ArrayList<Common>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						common = new Common();
						common.setDepartment_name(obj.getString("name"));
						common.setDepartment_id(obj.getString("id"));
						mAppList.add(common);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty JSON array leaves common null, so the failure toast shows even though
				// the request itself succeeded.
				return common;
			}
		}

		@Override
		protected void onPostExecute(Common result) {
			super.onPostExecute(result);
			if (result == null) {
				showToast("网络不给力，请稍后重试");
				dismissProgressDialog();
			} else {
				// 科室名称按 mAppList 的顺序显示，位置与 mAppList 对应
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < mAppList.size(); i++) {
					names.add(mAppList.get(i).getDepartment_name());
				}
				gridview.setAdapter(new ArrayAdapter<String>(
						Pay_department_inforActivity.this,
						android.R.layout.simple_list_item_1, names));
				dismissProgressDialog();
			}
		}
	}
}
