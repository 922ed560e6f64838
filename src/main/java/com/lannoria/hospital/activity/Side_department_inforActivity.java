/*
 * Shows one hospital's details and its departments, then opens the doctor list for a tapped
 * department. initView reads the hospital's name, grade, address, image URL, id and list position
 * from intent extras, then starts a background task. That task fetches a hospital list and this
 * hospital's department list over HTTP and parses both from JSON. Back on the main thread, the
 * task's result fills a WebView with the HTML of the hospital at the given position, loads the
 * image and attaches the department grid adapter. Both the adapter and the grid click listener
 * read mDepartmentList, which is filled only when the task succeeds.
 */
package com.lannoria.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Side_department_inforActivity extends BaseActivity {
	private GridView gview;
	private TextView list_name;
	private TextView list_grade;
	private TextView list_adress;
	private TextView departmentName;
	private TextView departmentnameGrade;
	private TextView departmentnamegradeAddress;
	/**
	 * Index into the hospital list fetched by the task; it selects which entry's HTML is shown, so
	 * it must be below that list's size (it is 0 when the extra is absent).
	 */
	private int position;
	private String hospitalid;
	private String name;
	private String grade;
	/**
	 * Appended to the department request URL when the task object is constructed, so it must
	 * already hold its value at that point.
	 */
	private String hospital_id;
	private String adress;
	private String imageURL;
	private ImageView img;
	private DepartmentsAsyncTask departmentsAsyncTask;
	/**
	 * Filled on the task's background thread with one Common per hospital, carrying only its HTML
	 * info; read on the main thread in onPostExecute.
	 */
	private ArrayList<Common> mAppList = null;
	private ArrayList<Common> mDepartmentList = null;
	/**
	 * common doubles as the task's success flag: it stays null unless at least one hospital entry
	 * was parsed.
	 */
	private Common common = null;
	private Common department = null;
	private WebView txt_info;
	private LinearLayout ll_department_back;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_query;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		// Without extras every string stays null and position stays 0; string concatenation then
		// puts the text "null" into the department URL.
		if (getIntent().getExtras() != null) {
			imageURL = getIntent().getExtras().getString("imageURL");
			name = getIntent().getExtras().getString("name");
			grade = getIntent().getExtras().getString("grade");
			adress = getIntent().getExtras().getString("adress");
			hospital_id = getIntent().getExtras().getString("hospital_id");
			position = getIntent().getExtras().getInt("position");
		}
		img = (ImageView) findViewById(R.id.personal_main_back);
		gview = (GridView) findViewById(R.id.personal_number_text);
		list_name = (TextView) findViewById(R.id.personal_friend_list);
		list_grade = (TextView) findViewById(R.id.personal_name_text);
		departmentName = (TextView) findViewById(R.id.personal_list);
		departmentnameGrade = (TextView) findViewById(R.id.add_personal);
		departmentnamegradeAddress = (TextView) findViewById(R.id.personal_name);
		list_adress = (TextView) findViewById(R.id.textView2);
		txt_info = (WebView) findViewById(R.id.personal_msg);
		ll_department_back = (LinearLayout) findViewById(R.id.personal_card_submit);
		// The task builds its URLs in field initializers, so it is created only after hospital_id
		// is read above. Showing the dialog after execute still works, because onPostExecute runs
		// on the main thread only after initView returns.
		departmentsAsyncTask = new DepartmentsAsyncTask();
		departmentsAsyncTask.execute();
		showProgressDialog("加载中......");

	}

	@Override
	public void addListener() {
		ll_department_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index,
					long id) {
				// The grid has no adapter until the task succeeds, so clicks only occur once
				// mDepartmentList exists. The index matches because the adapter reads the same
				// list.
				department = mDepartmentList.get(index);
				Intent intent = new Intent(
						Side_department_inforActivity.this,
						Side_doctor_inforActivity.class);
				// These three keys are the ones Side_doctor_inforActivity reads in its initView.
				intent.putExtra("department_id", department.getDepartment_id());
				intent.putExtra("hospital_name", name);
				intent.putExtra("department_name", department.getDepartment_name());
				startActivity(intent);
			}
		});

	}

	class DepartmentAdapter extends BaseAdapter {
		private Context mContext;

		public DepartmentAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mDepartmentList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDepartmentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView gview_desc;
			Common entity = mDepartmentList.get(position);
			// Styling is applied only to newly created cells; recycled cells keep it, and only the
			// text is reset below.
			if (convertView == null) {
				gview_desc = new TextView(mContext);
				gview_desc.setSingleLine(false);// 允许多行显示
				gview_desc.setGravity(Gravity.CENTER);
				gview_desc.setBackground(getResources().getDrawable(R.drawable.button_s));
				// TextView.setHeight takes pixels, so the cell height does not scale with screen
				// density.
				gview_desc.setHeight(90);
				gview_desc.setPadding(8, 8, 8, 8);
			} else {
				gview_desc = (TextView) convertView;
			}
			gview_desc.setText(entity.getDepartment_name());
			return gview_desc;
		}
	}

	class DepartmentsAsyncTask extends AsyncTask<Void, Void, Common> {
		// 连接服务器
		String url_hospital = "http://www.clinic-portal.example/mobile/hospital?rows=14&order=1";
		String url_department = "http://www.clinic-portal.example/mobile/department?hospitalid="
				+ hospital_id;

		@Override
		protected Common doInBackground(Void... params) {
			// -1 is treated as having no network. Returning common, still null on a fresh
			// activity, makes onPostExecute show the failure toast.
			if (APNTypeUtil.getAPNType(Side_department_inforActivity.this) == -1) {
				return common;
			} else {
				try {
					String hospital_json = OkHttpUtils
							.doGet(url_hospital);
					JSONArray jsonArray = new JSONArray(hospital_json);

					mAppList = new ArrayList<Common>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj_hospital = jsonArray.getJSONObject(i);
						// Each pass replaces common, so after the loop it references the last
						// hospital. The returned object only signals success; the data are read
						// from the lists.
						common = new Common();
						common.setHospital(obj_hospital.getString("info"));
						mAppList.add(common);
					}
					// The department request runs only after the hospital JSON has parsed. Any
					// exception in either request, such as a missing "name" or "id" key, returns
					// null, and onPostExecute shows the toast.
					String department_json = OkHttpUtils.doGet(url_department);
					JSONArray departmentArray = new JSONArray(department_json);
					mDepartmentList = new ArrayList<Common>();
					for (int i = 0; i < departmentArray.length(); i++) {
						JSONObject obj = departmentArray.getJSONObject(i);
						department = new Common();
						department.setDepartment_name(obj.getString("name"));
						department.setDepartment_id(obj.getString("id"));
						mDepartmentList.add(department);

					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				// If the hospital array is empty, for example "[]", common is still null, so the
				// result reports failure even though both requests succeeded.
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
				// Throws if position is not below mAppList.size(), because the task fills no other
				// list for this lookup.
				Common c = mAppList.get(position);
				// The null base URL means the HTML is rendered standalone, decoded as UTF-8.
				txt_info.loadDataWithBaseURL(null,
						c.getHospital(), "text/html", "UTF-8", null);
				AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
				Bitmap bitmap = asyncBitmapLoader.loadBitmap(img, imageURL,
						new AsyncBitmapLoader.ImageCallBack() {
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);

							}
						});
				// A null return shows the shape placeholder; the callback above replaces it when
				// it hands over a bitmap.
				if (bitmap == null) {
					img.setImageResource(R.drawable.shape);
				} else {
					img.setImageBitmap(bitmap);
				}
				dismissProgressDialog();
				// The adapter is attached only here, after mDepartmentList is complete, because
				// getCount reads that list's size.
				DepartmentAdapter departmentAdapter = new DepartmentAdapter(Side_department_inforActivity.this);
				gview.setAdapter(departmentAdapter);
				departmentName.setVisibility(View.VISIBLE);
				departmentnameGrade.setVisibility(View.VISIBLE);
				departmentnamegradeAddress.setVisibility(View.VISIBLE);
				list_name.setText(name);
				list_grade.setText(grade);
				list_adress.setText(adress);
			}
		}
	}
}
