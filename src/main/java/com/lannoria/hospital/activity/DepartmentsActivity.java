/*
 * Shows one hospital's header and its department list, then opens DoctorActivity for the tapped
 * department. The hospital's name, grade, address, id and list position arrive in the intent
 * extras. initView reads them, looks up the views and starts DepartmentsAsyncTask, which fetches a
 * hospital list and this hospital's departments on a background thread into mAppList and
 * mDepartmentList. onPostExecute then fills the header, binds DepartmentAdapter over
 * mDepartmentList and shows the labels. The hospital button and the department rows read those two
 * lists, which stay null until a load succeeds.
 */
package com.lannoria.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.OkHttpUtils;
import com.lannoria.hospital.util.SysApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 科室信息就诊页面
 * 
 */

public class DepartmentsActivity extends BaseActivity {
	private ListView lv_department;
	private TextView list_name, list_grade, list_adress, departmentName,
			departmentnameGrade, departmentnamegradeAddress, look_hospital;
	private ArrayList<Common> mAppList = null; // 放医院页面的数据
	private ArrayList<Common> mDepartmentList = null; // 放科室页面的数据
	private String hospital_id, imageURL, adress, grade, name, hospitalid;

	private Common common = null;
	private Common department = null;
	/**
	 * Index of this hospital on the previous page. It selects both the header picture and the
	 * mAppList entry that the hospital button opens.
	 */
	private int position;
	private LinearLayout ll_department_back;

	private ImageView img;
	// 医院图片资源
	private static int[] picture = { R.drawable.yiyuan_1, R.drawable.yiyuan_2,
			R.drawable.yiyuan_3, R.drawable.yiyuan_4, R.drawable.yiyuan_5,
			R.drawable.yiyuan_6, R.drawable.yiyuan_7, R.drawable.yiyuan_8,
			R.drawable.yiyuan_9, R.drawable.yiyuan_10, R.drawable.yiyuan_11,
			R.drawable.yiyuan_12, R.drawable.yiyuan_13, R.drawable.yiyuan_14,
			R.drawable.yiyuan_15, R.drawable.yiyuan_16, };

	private DepartmentsAsyncTask departmentsAsyncTask = null;

	@Override
	public boolean isFullScreen() {

		return true;
	}

	@Override
	public int getLayoutID() {

		return R.layout.activity_side__department_infor;
	}

	@Override
	public void initData() {
		//加入activity管理器
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		// 接收上个页面传过来的医院数据
		if (this.getIntent().getExtras() != null) {
			imageURL = this.getIntent().getExtras().getString("imageURL");
			name = this.getIntent().getExtras().getString("name");
			grade = this.getIntent().getExtras().getString("grade");
			adress = this.getIntent().getExtras().getString("adress");
			hospital_id = this.getIntent().getExtras().getString("hospital_id");
			// getInt gives 0 when the extra is absent, so the first picture and the first hospital
			// entry are used in that case.
			position = this.getIntent().getExtras().getInt("position");
		}
		img = (ImageView) findViewById(R.id.img);
		list_name = (TextView) findViewById(R.id.list_name);
		look_hospital = (TextView) findViewById(R.id.look_hospital);
		list_grade = (TextView) findViewById(R.id.list_grade);
		lv_department = (ListView) findViewById(R.id.lv_department);
		departmentName = (TextView) findViewById(R.id.departmentName);
		departmentnameGrade = (TextView) findViewById(R.id.departmentnameGrade);
		departmentnamegradeAddress = (TextView) findViewById(R.id.departmentnamegradeAddress);
		list_adress = (TextView) findViewById(R.id.list_adress);
		ll_department_back = (LinearLayout) findViewById(R.id.ll_department_back);

		// 异步加载医院和科室数据
		showProgressDialog("加载中......");
		departmentsAsyncTask = new DepartmentsAsyncTask();
		departmentsAsyncTask.execute();

	}

	@Override
	public void addListener() {
		look_hospital.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Looks up the hospital at the passed position and hands its whole info string to
				// the next page under the key data.
				common = mAppList.get(position);
				Intent intent = new Intent(DepartmentsActivity.this,
						Pay_hospital_showActivity.class);
				intent.putExtra("data", common.getHospital());
				startActivity(intent);
			}
		});
		ll_department_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row index matches mDepartmentList order, because the adapter reads the same list.
				department = mDepartmentList.get(position);

				Intent intent = new Intent(DepartmentsActivity.this,
						DoctorActivity.class);
				intent.putExtra("department_id", department.getDepartment_id());
				intent.putExtra("hospital_name", name);
				intent.putExtra("department_name",
						department.getDepartment_name());
				startActivity(intent);

			}
		});
	}

	/******************* 异步加入数据到adapter的内部类 **********************************/
	class DepartmentsAsyncTask extends AsyncTask<Void, Void, Common> {
		String url_hospital = "http://www.medinfo.example/mobile/hospital?rows=16&order=1";
		/**
		 * This field is built when the task is constructed in initView, after the extras have been
		 * read. hospital_id must therefore be set before the task is created.
		 */
		String url_department = "http://www.medinfo.example/mobile/department?hospitalid="
				+ hospital_id;

		@Override
		protected Common doInBackground(Void... params) {
			// 判断网络是否处于打开状态
			if (APNTypeUtil.getAPNType(DepartmentsActivity.this) == -1) {
			
				// Without a network the task returns whatever common already holds. On a first
				// load that value is null, so onPostExecute takes the failure branch.
				return common;
			} else {
				try {

					String hospital_json = OkHttpUtils.doGet(url_hospital);
					JSONArray jsonArray = new JSONArray(hospital_json);

					// Each run replaces both lists rather than appending to them.
					mAppList = new ArrayList<Common>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// common ends as the last hospital parsed, and that object becomes the
						// task's result.
						common = new Common();
						common.setHospital(jsonObject.getString("info"));
						mAppList.add(common);
					}
					// 加载科室信息就诊页面的数据
					String department_json = OkHttpUtils.doGet(url_department);
					JSONArray departmentArray = new JSONArray(department_json);

					mDepartmentList = new ArrayList<Common>();
					for (int i = 0; i < departmentArray.length(); i++) {
						JSONObject jsonObject = departmentArray.getJSONObject(i);
						// department likewise ends as the last entry parsed. It stays null when
						// the array is empty and no earlier run set it, which is the case
						// onPostExecute checks.
						department = new Common();
						department.setDepartment_name(jsonObject
								.getString("name"));
						department.setDepartment_id(jsonObject.getString("id"));
						mDepartmentList.add(department);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from the request or from JSON parsing ends here, including a
					// missing info, name or id key.
					return null;
				}
				// A failed request or parse returns null above, so a non-null result means at least
				// one hospital was parsed and the department list was read in full.
				return common;

			}
		}

		@Override
		protected void onPostExecute(Common result) {
			super.onPostExecute(result);
			if (result == null) {
				showToast("网络不给力，请稍后重试");

				// department is still null when no department entry was parsed.
				if (department == null) {
					showToast("暂时没有科室数据");
				}
				// 取消等待框
				dismissProgressDialog();
			} else {
				// The header image comes from the built-in pictures indexed by position; the
				// imageURL extra is not used here.
				img.setImageResource(picture[position]);
				// 取消等待框
				dismissProgressDialog();
				// 把数据列表添加到Adapter
				DepartmentAdapter departmentAdapter = new DepartmentAdapter(
						DepartmentsActivity.this);
				lv_department.setAdapter(departmentAdapter);
				// These labels and the hospital button are only made visible on this success
				// branch.
				departmentName.setVisibility(View.VISIBLE);
				departmentnameGrade.setVisibility(View.VISIBLE);
				departmentnamegradeAddress.setVisibility(View.VISIBLE);
				look_hospital.setVisibility(View.VISIBLE);

				// 添加在就诊总得到的数据
				list_name.setText(name);
				list_grade.setText(grade);
				list_adress.setText(adress);
			}
		}
	}

	/**
	 * 科室页面的信息适配器类
	 * 
	 */

	class DepartmentAdapter extends BaseAdapter {

		private Context mContext;

		public DepartmentAdapter(Context context) {
			mContext = context;
		}

		// 获取数据源里面的数量
		@Override
		public int getCount() {
			// The adapter reads the activity's list on every call and holds no copy of its own.
			return mDepartmentList.size();
		}

		// 取出数据源里面的每一项
		@Override
		public Object getItem(int position) {
			return mDepartmentList.get(position);
		}

		// 得到ID
		@Override
		public long getItemId(int position) {
			// The row index also serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Common common = mDepartmentList.get(position);

			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(DepartmentsActivity.this)
						.inflate(
								R.layout.activity_side__department_infor_item,
								null);
				holder = new ViewHolder(convertView);
			}

			// 初始化ViewHolder，ViewHolder有自定义
			holder = (ViewHolder) convertView.getTag();

			// 给holder中的对象赋值

			holder.side_department_name.setText(common.getDepartment_name());

			return convertView;
		}

		// 自定义一个内部类 ViewHolder
		class ViewHolder {
			TextView side_department_name;
			ImageView side_department_iv;

			public ViewHolder(View view) {
				side_department_name = (TextView) view
						.findViewById(R.id.side_department_name); // 科室名称id
				side_department_iv = (ImageView) view
						.findViewById(R.id.side_department_iv); // 科室图片id

				// The tag ties the row view to its holder, so a recycled row skips the
				// findViewById lookups.
				view.setTag(this);// 设置Tag（容器）
			}

		}

	}

}
