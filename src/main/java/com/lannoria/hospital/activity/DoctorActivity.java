/*
 * Lists the doctors of one department and lets the user book an appointment or pay for a visit
 * with the tapped doctor. The department id and name and the hospital name come from the intent
 * extras. DoctorAsyncTask fetches that department's doctors into mAppList, and onPostExecute binds
 * DoctorAdapter to it. A row tap opens a two-button dialog. Each button checks the stored login
 * name: an empty one opens LoginActivity_Main, otherwise AppointmentTimeActivity or PayActivity
 * starts with the doctor's details. The adapter and both buttons write the shared common field,
 * and each reads it right after setting it.
 */
package com.lannoria.hospital.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.ImageLoader;
import com.lannoria.hospital.util.OkHttpUtils;
import com.lannoria.hospital.util.SysApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 医生列表页面，数据从网络加载
 * 
 */
public class DoctorActivity extends BaseActivity {
	private ListView doctor_datalist = null;
	/**
	 * imageURL is overwritten by every row drawn, so it holds the avatar address of the last row
	 * bound.
	 */
	private String hospital_name, department_id, department_name, imageURL;
	private ArrayList<Common> mAppList = null;
	private Common common = null;
	Bitmap bitmap = null;
	private DoctorAsyncTask dectorAsyncTask;
	/**
	 * 定义返回键监听
	 */
	private LinearLayout ll_doctor_back;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.selecet_hospital_departments_doctor_title;
	}

	@Override
	public void initData() {
		//加入activity管理器
		SysApplication.getInstance().addActivity(this);

	}

	@Override
	public void initView() {
		// 接收从上个页面过来的科室名称
		if (this.getIntent().getExtras() != null) {

			department_id = this.getIntent().getExtras()
					.getString("department_id");
			department_name = this.getIntent().getExtras()
					.getString("department_name");
			hospital_name = this.getIntent().getExtras()
					.getString("hospital_name");
		}

		ll_doctor_back=(LinearLayout) findViewById(R.id.ll_doctor_back);
		doctor_datalist = (ListView) findViewById(R.id.doctor_datalist);
		
		//下载数据进行网络判断
		dectorAsyncTask = new DoctorAsyncTask();
		dectorAsyncTask.execute();
		// The dialog is shown after execute, but onPostExecute runs on the main thread only after
		// initView returns, so the dismiss always comes after the show.
		showProgressDialog("加载中......");
		
	}

	@Override
	public void addListener() {
		
		ll_doctor_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DoctorActivity.this.finish();
			}
		});
		doctor_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The login name is read at each tap, so logging in from the page opened below
				// takes effect on the next tap.
				final String user = DoctorActivity.this.getSharedPreferences("user_name", Context.MODE_PRIVATE)
						.getString("user", "");
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DoctorActivity.this);
				builder.setTitle("你要干什么？");
				builder.setPositiveButton("预约挂号",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// An empty name is the default when no user was stored. In that
								// case the login page opens instead of the booking page.
								if((user.equals("")) || user.equals(null)){
									Intent intent_register_page = new Intent(
											DoctorActivity.this,
											LoginActivity_Main.class);
									startActivity(intent_register_page);
									Toast.makeText(getApplicationContext(), "请您登录以后再进行相关操作", Toast.LENGTH_SHORT).show();
								}else{
									Intent intent = new Intent(getApplicationContext(),
											AppointmentTimeActivity.class);
									// 把数据传输到下一个Activity
									intent.putExtra("department_name", department_name);
									intent.putExtra("hospital_name", hospital_name);
									// position is the final row index captured from onItemClick,
									// so it is still valid when the button is pressed later.
									common = mAppList.get(position);
									intent.putExtra("doctor_name", common.getDoctor_name());
									intent.putExtra("doctor_id", common.getTagid());
									intent.putExtra("doctor_degree",common.getDoctor_grade());
									intent.putExtra("doctor_education",common.getDoctor_education());
									// The stored logourl is a path, and it is joined to the site
									// root to form the avatar address passed on.
									intent.putExtra("imageURL", "http://www.medinfo.example"+common.getDoctor_url());
									startActivity(intent);
								}

							}

						});
				builder.setNegativeButton("就诊付费",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// The payment button applies the same login check. It passes on
								// only the department, hospital and doctor names.
								if((user.equals("")) || user.equals(null)){
									Intent intent_register_page = new Intent(
											DoctorActivity.this,
											LoginActivity_Main.class);
									startActivity(intent_register_page);
									Toast.makeText(getApplicationContext(), "请您登录以后再进行相关操作", Toast.LENGTH_SHORT).show();
								}else{
										Intent intent = new Intent(getApplicationContext(),
											PayActivity.class);// 页面跳转
									// 把数据传输到下一个Activity
									intent.putExtra("department_name", department_name);
									intent.putExtra("hospital_name", hospital_name);
									common = mAppList.get(position);
									intent.putExtra("doctor_name", common.getDoctor_name());
									startActivity(intent);
								}
							}
						});
				builder.show();

			}
		});
	}

	/******************* 异步加入数据到adapter的内部类 **********************************/
	class DoctorAsyncTask extends AsyncTask<Void, Void, Common> {

		/**
		 * This field is built when the task is constructed, from the department_id read in
		 * initView just before.
		 */
		String url = "http://www.medinfo.example/mobile/doctor?departmentid="
				+ department_id;

		@Override
		protected Common doInBackground(Void... parms) {
			// 判断网络是否处于打开状态
			if (APNTypeUtil.getAPNType(DoctorActivity.this) == -1) {
				// Without a network the current common is returned. On a first load that value is
				// null, so the no-data toast is shown.
				return common;// 数据返回值为空也要处理
			} else {
				try {
					String json = OkHttpUtils.doGet(url);
					JSONArray jsonArray = new JSONArray(json);
					// 读取数据
					mAppList = new ArrayList<Common>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						common = new Common();
						common.setDoctor_name(jsonObject.getString("name"));
						common.setTagid(jsonObject.getString("id"));
						// The avatar path is kept as given and is completed with the site root
						// when it is displayed or passed on.
						common.setDoctor_url(jsonObject.getString("logourl"));
						String degree = jsonObject.getString("degree");
						String post = jsonObject.getString("post");
						// degree and post are each read as strings and parsed again as JSON
						// objects, whose name fields give the education and the title. If either
						// field is missing or is not an object, the exception discards the whole
						// list.
						JSONObject j_degree = new JSONObject(degree);
						JSONObject j_post = new JSONObject(post);
						common.setDoctor_education(j_degree.getString("name"));
						common.setDoctor_grade(j_post.getString("name"));
						mAppList.add(common);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			// The result is the last doctor parsed, or null when none was parsed or the request or
			// parsing failed.
			return common;
		}

		@Override
		protected void onPostExecute(Common result) {
			super.onPostExecute(result);
			if (result == null) {

				// The same message covers no network, a failed request or parse, and an empty
				// doctor list.
				showToast("服务器没有返回医生数据");
				dismissProgressDialog();
			} else {
				// 把数据列表添加到Adapter
				DoctorAdapter doctorAdapter = new DoctorAdapter(
						DoctorActivity.this);
				doctor_datalist.setAdapter(doctorAdapter);
				dismissProgressDialog();
			}
		}
	}

	/******************* 医生加载数据列表Adapter **********************************/
	class DoctorAdapter extends BaseAdapter {

		private Context mContext;

		public DoctorAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mAppList.size();
		}// 获取数据源里面的数量

		@Override
		public Object getItem(int position) {
			return mAppList.get(position);
		}// 取出数据源里面的每一项

		@Override
		public long getItemId(int position) {
			return position;
		}// 得到ID

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(DoctorActivity.this).inflate(
						R.layout.selecet_hospital_departments_doctor_list,
						null);
				// The ViewHolder constructor sets itself as the view's tag, so getTag below works
				// for both new and recycled rows.
				holder = new ViewHolder(convertView);
			}

			// 初始化ViewHolder，ViewHolder有自定义
			holder = (ViewHolder) convertView.getTag();

			// 给holder中的对象赋值
			Common common = (Common) getItem(position);
			holder.p_name.setText(common.getDoctor_name());
			holder.p_dengji.setText(common.getDoctor_grade());
			holder.p_xueli.setText(common.getDoctor_education());
			// 加载医生头像
			DoctorActivity.this.common = mAppList.get(position);
			imageURL = "http://www.medinfo.example" + DoctorActivity.this.common.getDoctor_url();// 读出数据源里的地址
			// A new ImageLoader is created for each bound row, and it loads the avatar into that
			// row's icon view.
			ImageLoader imageLoader = new ImageLoader(DoctorActivity.this);
			imageLoader.DisplayImage(imageURL, holder.p_icon);
			return convertView;
		}

		// 自定义一个内部类 ViewHolder
		class ViewHolder {
			ImageView p_icon;
			TextView p_name, p_dengji, p_xueli;

			public ViewHolder(View view) {
				p_icon = (ImageView) view.findViewById(R.id.p_icon); // 医生头像id
				p_name = (TextView) view.findViewById(R.id.p_name); // 医生姓名id
				p_dengji = (TextView) view.findViewById(R.id.p_dengji); // 医生职称id
				p_xueli = (TextView) view.findViewById(R.id.p_xueli); // 医生学历id

				view.setTag(this);// 设置Tag（容器）

			}

		}
	}

}
