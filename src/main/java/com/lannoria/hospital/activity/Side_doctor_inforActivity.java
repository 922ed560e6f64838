/*
 * Lists the doctors of one department and opens PayActivity for a tapped doctor. initView reads
 * the department id, department name and hospital name from intent extras, then starts a
 * background task that fetches the department's doctors as JSON. Each doctor's "degree" and "post"
 * values are themselves JSON strings, parsed for their "name". On success the list adapter is
 * attached; it renders each row from mAppList and loads each doctor's image from a URL built from
 * the site host and the doctor's logo path. The click listener forwards the department name,
 * hospital name and doctor name.
 */
package com.lannoria.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.lannoria.hospital.util.AsyncBitmapLoader;
import com.lannoria.hospital.util.OkHttpUtils;
import com.lannoria.hospital.util.SysApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Side_doctor_inforActivity extends BaseActivity {
	private ListView doctor_datalist = null;
	private ArrayList<Common> mAppList = null;
	private String department_name;
	private String hospital_name;
	private DoctorAsyncTask dectorAsyncTask;
	/**
	 * Acts as the task's success flag, and is also overwritten as scratch by getView and by the
	 * click listener.
	 */
	private Common common = null;
	private String imageURL;
	/**
	 * The task's URL is built from this value when the task is constructed, so it is read from the
	 * extras first.
	 */
	private String department_id;
	private LinearLayout ll_doctor_back;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.food_info;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		// 获取科室id
		if (getIntent().getExtras() != null) {
			department_id = getIntent().getExtras().getString("department_id");
			department_name = getIntent().getExtras().getString(
					"department_name");
			hospital_name = getIntent().getExtras().getString("hospital_name");

		}
		ll_doctor_back = (LinearLayout) findViewById(R.id.textView3);
		doctor_datalist = (ListView) findViewById(R.id.add_card);
		// Creating the task after the extras are read lets its URL capture department_id.
		// onPostExecute can only dismiss the dialog after initView returns.
		dectorAsyncTask = new DoctorAsyncTask();
		dectorAsyncTask.execute();
		showProgressDialog("加载中......");

	}

	@Override
	public void addListener() {
		getSharedPreferences("user_name", MODE_WORLD_READABLE).getString("user", "");
		ll_doctor_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		doctor_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						PayActivity.class);
				intent.putExtra("department_name", department_name);
				intent.putExtra("hospital_name", hospital_name);
				// position matches mAppList because the adapter renders rows from that same list
				// in order.
				common = mAppList.get(position);
				intent.putExtra("doctor_name", common.getDoctor_name());
				startActivity(intent);

			}
		});
	}

	class DoctorAdapter extends BaseAdapter {
		private Context mContext;

		public DoctorAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mAppList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAppList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			// The ViewHolder constructor stores itself as the view's tag, so the getTag below
			// works for both new and recycled rows.
			if (convertView == null) {
				v = LayoutInflater.from(Side_doctor_inforActivity.this)
						.inflate(R.layout.customprogressdialog, null);
				new ViewHolder(v);
			} else {
				v = convertView;
			}

			ViewHolder holder = (ViewHolder) v.getTag();
			Common doctor = (Common) getItem(position);
			holder.p_name.setText(doctor.getDoctor_name());
			holder.p_dengji.setText(doctor.getDoctor_grade());
			holder.p_xueli.setText(doctor.getDoctor_education());
			common = mAppList.get(position);
			// The stored "logourl" value is appended directly after the host, with no separator
			// added.
			imageURL = "http://www.clinic-portal.example" + common.getDoctor_url();
			AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
			Bitmap bitmap = asyncBitmapLoader.loadBitmap(holder.p_icon,
					imageURL, new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});
			// A null return shows the shape placeholder until the callback sets the fetched bitmap
			// on that row's icon.
			if (bitmap == null) {
				holder.p_icon.setImageResource(R.drawable.shape);
			} else {
				holder.p_icon.setImageBitmap(bitmap);
			}
			return v;
		}

		class ViewHolder {

			ImageView p_icon;
			TextView p_name;
			TextView p_dengji;
			TextView p_xueli;

			public ViewHolder(View v) {
				p_icon = (ImageView) v.findViewById(R.id.v_dot0);
				p_name = (TextView) v.findViewById(R.id.v_dot1);
				p_dengji = (TextView) v.findViewById(R.id.v_dot2);
				p_xueli = (TextView) v.findViewById(R.id.ll_yuyue);
				// The holder is attached to the row so recycled rows skip the findViewById
				// lookups.
				v.setTag(this);
			}
		}
	}

	class DoctorAsyncTask extends AsyncTask<Void, Void, Common> {
		// 连接服务器
		String url = "http://www.clinic-portal.example/mobile/doctor?departmentid="
				+ department_id;

		@Override
		protected Common doInBackground(Void... params) {
			// -1 is treated as having no network; common is still null here on a fresh activity,
			// so the toast path runs.
			if (APNTypeUtil.getAPNType(Side_doctor_inforActivity.this) == -1) {
				return common;
			} else {
				try {
					// 从服务器获取医生数据
					String json = OkHttpUtils.doGet(url);
					JSONArray jsonArray = new JSONArray(json);
					mAppList = new ArrayList<Common>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						common = new Common();
						common.setDoctor_name(obj.getString("name"));
						common.setDoctor_url(obj.getString("logourl"));
						// 获取学历
						String education = obj.getString("degree");
						// 获取职位
						String grade = obj.getString("post");
						// "degree" and "post" hold nested JSON objects as strings; for example, a
						// degree value of {"name":"X"} yields X. A value that is not JSON throws
						// and discards the whole list.
						JSONObject doctor_education = new JSONObject(education);
						JSONObject doctor_grade = new JSONObject(grade);
						common.setDoctor_education(doctor_education
								.getString("name"));
						common.setDoctor_grade(doctor_grade.getString("name"));
						mAppList.add(common);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				// An empty doctor array leaves common null, so onPostExecute shows the no-data
				// toast.
				return common;
			}
		}

		@Override
		protected void onPostExecute(Common result) {
			super.onPostExecute(result);
			if (result == null) {
				showToast("服务器没有返回医生数据");
				dismissProgressDialog();
			} else {
				// The adapter is attached only after mAppList is fully built, since getCount reads
				// its size.
				DoctorAdapter adpter = new DoctorAdapter(
						Side_doctor_inforActivity.this);
				doctor_datalist.setAdapter(adpter);
				dismissProgressDialog();

			}

		}
	}

}
