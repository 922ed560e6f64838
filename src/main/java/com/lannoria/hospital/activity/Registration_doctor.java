/*
 * Shows the doctors of one department. The department id, department name and hospital name arrive
 * as intent extras. A background task fetches that department's doctors as a JSON array and fills
 * mAppList, and DoctorAdapter then shows each doctor's name, grade, education and a photo loaded
 * from the server. Tapping a row opens RegistrationActivity with the hospital, department and
 * chosen doctor names. The common field is shared by the parser, the adapter and the click
 * handler, so it only holds the last item one of them touched.
 */
package com.lannoria.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Registration_doctor extends BaseActivity {
	private ListView doctor_datalist = null;
	/**
	 * Filled only by DoctorAsyncTask after a successful fetch; the adapter and click handler read
	 * it, so it must be non-null before the adapter is set.
	 */
	private ArrayList<Common> mAppList = null;
	private DoctorAsyncTask dectorAsyncTask;
	private Common common = null;
	private LinearLayout ll_doctor_back;
	/**
	 * department_id feeds the request URL; the two names are only passed on to the next screen.
	 */
	private String department_id, department_name, imageURL,
			hospital_name;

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
		// Without extras all three stay null, and string concatenation then puts the text "null"
		// into the request as the department id.
		if (getIntent().getExtras() != null) {
			department_id = getIntent().getExtras().getString("department_id");
			department_name = getIntent().getExtras().getString(
					"department_name");
			hospital_name = getIntent().getExtras().getString("hospital_name");

		}
		ll_doctor_back = (LinearLayout) findViewById(R.id.textView3);
		doctor_datalist = (ListView) findViewById(R.id.add_card);
		// The task is created only after the extras are read, because its url field captures
		// department_id when the task is constructed.
		dectorAsyncTask = new DoctorAsyncTask();
		dectorAsyncTask.execute();
		showProgressDialog("加载中......");
	}

	@Override
	public void addListener() {
		SharedPreferences preferences = getSharedPreferences("user_name",
				MODE_PRIVATE);
		preferences.getString("user", "");

		ll_doctor_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		doctor_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent doctor_intent = new Intent(getApplicationContext(),
						RegistrationActivity.class);
				doctor_intent.putExtra("department_name", department_name);
				doctor_intent.putExtra("hospital_name", hospital_name);
				// position indexes mAppList directly, matching the adapter, which maps row n to
				// mAppList.get(n).
				common = mAppList.get(position);
				doctor_intent.putExtra("doctor_name", common.getDoctor_name());
				startActivity(doctor_intent);
			}
		});
	}

	/**
	 * The returned Common only signals success: onPostExecute checks it for null, and the adapter
	 * reads mAppList instead.
	 */
	class DoctorAsyncTask extends AsyncTask<Void, Void, Common> {
		String url = "http://www.hospital-app.example/mobile/doctor?"
				+ "departmentid=" + department_id;

		@Override
		protected Common doInBackground(Void... params) {
			// A -1 APN type counts as no network; the task then returns the current common field,
			// which is null on a first run, so the toast is shown.
			if (APNTypeUtil.getAPNType(Registration_doctor.this) == -1) {
				return common;
			} else {

				try {
					String doctor_json = OkHttpUtils.doGet(url);
					JSONArray array = new JSONArray(doctor_json);
					mAppList = new ArrayList<>();
					// Every element needs name, logourl, degree and post; a missing key throws,
					// the catch returns null, and no list is shown at all.
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						common = new Common();
						common.setDoctor_name(object.getString("name"));
						common.setDoctor_url(object.getString("logourl"));

						String degree = object.getString("degree");
						String post = object.getString("post");
						// degree and post are nested objects read back as strings and parsed
						// again, so for {"degree":{"name":"X"}} the education becomes X.
						JSONObject degree_obj = new JSONObject(degree);
						JSONObject post_obj = new JSONObject(post);
						common.setDoctor_education(degree_obj.getString("name"));
						common.setDoctor_grade(post_obj.getString("name"));
						mAppList.add(common);

					}

				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}

			}

			// After the loop, common is the last parsed doctor; an empty array leaves it
			// unchanged, so an empty response on a first run yields null and the toast.
			return common;
		}

		@Override
		protected void onPostExecute(Common result) {
			super.onPostExecute(result);
			if (result == null) {
				showToast("服务器没有返回医生数据");
				dismissProgressDialog();
			} else {

				// Built only on the success path, when mAppList has been assigned, so getCount
				// never sees a null list here.
				DoctorAdapter doctor_adapter = new DoctorAdapter(
						Registration_doctor.this);
				doctor_datalist.setAdapter(doctor_adapter);
				dismissProgressDialog();
			}
		}
	}

	// 适配器
	class DoctorAdapter extends BaseAdapter {
		private Context mContext;

		public DoctorAdapter(Context context) {
			this.mContext = context;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(Registration_doctor.this)
						.inflate(R.layout.customprogressdialog, null);
				// The ViewHolder constructor stores itself as the view's tag, which getTag below
				// reads back for both new and recycled rows.
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			Common item = (Common) getItem(position);
			holder.p_name.setText(item.getDoctor_name());
			holder.p_dengji.setText(item.getDoctor_grade());
			holder.p_xueli.setText(item.getDoctor_education());
			common = mAppList.get(position);// 获取图片路径
			// logourl holds a path that is appended to the fixed host to form the full image
			// address.
			imageURL = "http://www.hospital-app.example" + common.getDoctor_url();
			AsyncBitmapLoader asyncLoadImage = new AsyncBitmapLoader();
			Bitmap bitmap = asyncLoadImage.loadBitmap(holder.p_icon, imageURL,
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});
			// A null return shows the shape drawable as a placeholder; the callback above sets the
			// image on the holder's ImageView when it is delivered.
			if (bitmap == null) {
				holder.p_icon.setImageResource(R.drawable.shape);
			} else {
				holder.p_icon.setImageBitmap(bitmap);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView p_icon;
			TextView p_name, p_dengji, p_xueli;

			public ViewHolder(View view) {
				p_icon = (ImageView) view.findViewById(R.id.v_dot0);
				p_name = (TextView) view.findViewById(R.id.v_dot1);
				p_dengji = (TextView) view.findViewById(R.id.v_dot2);
				p_xueli = (TextView) view.findViewById(R.id.ll_yuyue);
				view.setTag(this);
			}
		}
	}
}
