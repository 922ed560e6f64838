package com.lannoria.hospital.activity;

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

/**
 * 查询流程的医院列表：点击医院进入查询信息填写页面
 */
public class Query_hospitalActivity extends BaseActivity {
	private LinearLayout ll_hospital_back;
	private ListView datalist;
	private ArrayList<Common> mAppList = null;
	private Common common = null;
	private String imageURL;
	private HospitalAsyncTask hospitalAsyncTask;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_registration_selecet_hospital;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		ll_hospital_back = (LinearLayout) findViewById(R.id.ll_hospital_back);
		datalist = (ListView) findViewById(R.id.datalist);
		showProgressDialog("加载中......");
		hospitalAsyncTask = new HospitalAsyncTask(this);
		hospitalAsyncTask.execute();
	}

	@Override
	public void addListener() {
		ll_hospital_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		datalist.setOnItemClickListener(new Hospital_List(this));
	}

	static ArrayList<Common> getHospitalList(Query_hospitalActivity activity) {
		return activity.mAppList;
	}

	static void setHospitalList(Query_hospitalActivity activity, ArrayList<Common> list) {
		activity.mAppList = list;
	}

	static Common getCurrentCommon(Query_hospitalActivity activity) {
		return activity.common;
	}

	static void setCurrentCommon(Query_hospitalActivity activity, Common common) {
		activity.common = common;
	}

	static void setImageUrl(Query_hospitalActivity activity, String imageURL) {
		activity.imageURL = imageURL;
	}

	static ListView getHospitalListView(Query_hospitalActivity activity) {
		return activity.datalist;
	}

	static class HospitalAdapter extends BaseAdapter {
		private final Query_hospitalActivity hospitalActivity;

		@Override
		public int getCount() {
			return Query_hospitalActivity.getHospitalList(hospitalActivity).size();
		}

		@Override
		public Common getItem(int i) {
			return (Common) Query_hospitalActivity.getHospitalList(hospitalActivity).get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			ViewHolder viewholder;
			if (view == null) {
				LayoutInflater layoutinflater = LayoutInflater.from(hospitalActivity);
				view = layoutinflater.inflate(R.layout.umeng_bak_at_list_item, null);
				viewholder = new ViewHolder(view);
			} else {
				viewholder = (ViewHolder) view.getTag();
			}
			Common common = getItem(i);
			viewholder.tv_name.setText(common.getTitle());
			viewholder.tv_grade.setText(common.getGrade());
			viewholder.tv_address.setText(common.getAddress());
			Query_hospitalActivity.setCurrentCommon(hospitalActivity, (Common) Query_hospitalActivity.getHospitalList(hospitalActivity).get(i));
			Query_hospitalActivity.setImageUrl(hospitalActivity, (new StringBuilder("http://www.clinic-portal.example")).append(Query_hospitalActivity.getCurrentCommon(hospitalActivity).getImage_url()).toString());
			Bitmap bitmap = new AsyncBitmapLoader().loadBitmap(viewholder.icon, hospitalActivity.imageURL,
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageview, Bitmap bitmap) {
							imageview.setImageBitmap(bitmap);
						}
					});
			if (bitmap == null) {
				viewholder.icon.setImageResource(R.drawable.shape);
			} else {
				viewholder.icon.setImageBitmap(bitmap);
			}
			return view;
		}

		class ViewHolder {
			TextView tv_grade;
			TextView tv_name;
			TextView tv_address;
			ImageView icon;

			public ViewHolder(View view) {
				super();
				tv_name = (TextView) view.findViewById(R.id.umeng_socialize_switcher);
				tv_grade = (TextView) view.findViewById(R.id.umeng_socialize_list_fds);
				tv_address = (TextView) view.findViewById(R.id.umeng_socialize_list_fds_root);
				icon = (ImageView) view.findViewById(R.id.hospital_list_adress);
				view.setTag(this);
			}
		}


		HospitalAdapter(Query_hospitalActivity hospitalActivity) {
			super();
			this.hospitalActivity = hospitalActivity;
		}
	}

	static class HospitalAsyncTask extends AsyncTask<Void, Void, Common> {
		String url = "http://www.clinic-portal.example/mobile/hospital?rows=14&order=1";
		private final Query_hospitalActivity hospitalActivity;

		HospitalAsyncTask(Query_hospitalActivity hospitalActivity) {
			this.hospitalActivity = hospitalActivity;
		}

		@Override
		protected Common doInBackground(Void... voids) {
			Common common;
			if (APNTypeUtil.getAPNType(hospitalActivity) == -1) {
				common = Query_hospitalActivity.getCurrentCommon(hospitalActivity);
			} else {
				try {
					String response = OkHttpUtils.doGet(url);
					JSONArray jsonarray = new JSONArray(response);
					Query_hospitalActivity.setHospitalList(hospitalActivity, new ArrayList<Common>());
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject = jsonarray.getJSONObject(i);
						Query_hospitalActivity.setCurrentCommon(hospitalActivity, new Common());
						Query_hospitalActivity.getCurrentCommon(hospitalActivity).setTitle(jsonobject.getString("name"));
						Query_hospitalActivity.getCurrentCommon(hospitalActivity).setAddress(jsonobject.getString("address"));
						Query_hospitalActivity.getCurrentCommon(hospitalActivity).setHospital_id(jsonobject.getString("id"));
						Query_hospitalActivity.getCurrentCommon(hospitalActivity).setImage_url(jsonobject.getString("logourl"));
						String rank = jsonobject.getString("rank");
						JSONObject jsonobject1 = new JSONObject(rank);
						Query_hospitalActivity.getCurrentCommon(hospitalActivity).setGrade(jsonobject1.getString("name"));
						Query_hospitalActivity.getHospitalList(hospitalActivity).add(Query_hospitalActivity.getCurrentCommon(hospitalActivity));
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					Query_hospitalActivity.setCurrentCommon(hospitalActivity, null);
				}
				return Query_hospitalActivity.getCurrentCommon(hospitalActivity);
			}
			return common;
		}

		@Override
		protected void onPostExecute(Common common) {
			super.onPostExecute(common);
			if (common == null) {
				hospitalActivity.showToast("网络不给力，请稍后重试");
				hospitalActivity.dismissProgressDialog();
			} else {
				hospitalActivity.dismissProgressDialog();
				HospitalAdapter hospitaladapter = new HospitalAdapter(hospitalActivity);
				Query_hospitalActivity.getHospitalListView(hospitalActivity).setAdapter(hospitaladapter);
			}
		}
	}

	static class Hospital_List implements AdapterView.OnItemClickListener {
		private final Query_hospitalActivity hospitalActivity;

		Hospital_List(Query_hospitalActivity hospitalActivity) {
			this.hospitalActivity = hospitalActivity;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
			Query_hospitalActivity.setCurrentCommon(hospitalActivity, (Common) Query_hospitalActivity.getHospitalList(hospitalActivity).get(i));
			Intent intent = new Intent(hospitalActivity, com.lannoria.hospital.activity.Query_submit_msgActivity.class);
			intent.putExtra("name", Query_hospitalActivity.getCurrentCommon(hospitalActivity).getTitle());
			intent.putExtra("grade", Query_hospitalActivity.getCurrentCommon(hospitalActivity).getGrade());
			intent.putExtra("adress", Query_hospitalActivity.getCurrentCommon(hospitalActivity).getAddress());
			intent.putExtra("imageURL", Query_hospitalActivity.getCurrentCommon(hospitalActivity).getImage_url());
			intent.putExtra("position", i);
			intent.putExtra("hospital_id", Query_hospitalActivity.getCurrentCommon(hospitalActivity).getHospital_id());
			hospitalActivity.startActivity(intent);
		}
	}
}
