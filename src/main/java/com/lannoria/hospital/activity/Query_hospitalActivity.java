/*
 * Fetches the hospital list in HospitalAsyncTask and parses each entry into a Common stored in the
 * activity's mAppList. On success it sets HospitalAdapter on the list, and Hospital_List opens
 * Query_submit_msgActivity with the tapped hospital's fields. The static nested classes hold the
 * activity and read and write its private mAppList, common and imageURL directly, so those fields
 * are state shared by the task, the adapter and the listener. The Common the task returns serves
 * only as a success flag: null means no network or a failed parse.
 */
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
	/**
	 * During a load it ends as the last parsed hospital; getView and the click listener then
	 * overwrite it with the row they handle.
	 */
	private Common common = null;
	/**
	 * Reassigned in getView for every row drawn, so it only holds the most recent row's image
	 * address.
	 */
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

	/**
	 * Reads mAppList live on every call, so it must only be set after a successful load, as
	 * onPostExecute does.
	 */
	static class HospitalAdapter extends BaseAdapter {
		private final Query_hospitalActivity hospitalActivity;

		@Override
		public int getCount() {
			return hospitalActivity.mAppList.size();
		}

		@Override
		public Common getItem(int position) {
			return hospitalActivity.mAppList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// A new row is inflated and its ViewHolder stored as the tag; a recycled row returns
			// that same holder from its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(hospitalActivity).inflate(R.layout.umeng_bak_at_list_item, null);
				viewholder = new ViewHolder(convertView);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			Common common = getItem(position);
			viewholder.tv_name.setText(common.getTitle());
			viewholder.tv_grade.setText(common.getGrade());
			viewholder.tv_address.setText(common.getAddress());
			// Side effect: the activity's common and imageURL are set to this row, and the image
			// path is prefixed with the server host.
			hospitalActivity.common = hospitalActivity.mAppList.get(position);
			hospitalActivity.imageURL = "http://www.clinic-portal.example" + hospitalActivity.common.getImage_url();
			Bitmap bitmap = new AsyncBitmapLoader().loadBitmap(viewholder.icon, hospitalActivity.imageURL,
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageview, Bitmap bitmap) {
							imageview.setImageBitmap(bitmap);
						}
					});
			// A non-null return is shown at once; otherwise the shape drawable is shown and the
			// callback may set the bitmap on the view later.
			if (bitmap == null) {
				viewholder.icon.setImageResource(R.drawable.shape);
			} else {
				viewholder.icon.setImageBitmap(bitmap);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_grade;
			TextView tv_name;
			TextView tv_address;
			ImageView icon;

			public ViewHolder(View view) {
				tv_name = (TextView) view.findViewById(R.id.umeng_socialize_switcher);
				tv_grade = (TextView) view.findViewById(R.id.umeng_socialize_list_fds);
				tv_address = (TextView) view.findViewById(R.id.umeng_socialize_list_fds_root);
				icon = (ImageView) view.findViewById(R.id.hospital_list_adress);
				// Storing the holder as the tag is what lets getView fetch it again for a recycled
				// row.
				view.setTag(this);
			}
		}


		HospitalAdapter(Query_hospitalActivity hospitalActivity) {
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
			// With no network this returns whatever common already holds, which is null unless an
			// earlier load left a hospital there.
			if (APNTypeUtil.getAPNType(hospitalActivity) == -1) {
				common = hospitalActivity.common;
			} else {
				try {
					String response = OkHttpUtils.doGet(url);
					JSONArray jsonarray = new JSONArray(response);
					hospitalActivity.mAppList = new ArrayList<Common>();
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject = jsonarray.getJSONObject(i);
						hospitalActivity.common = new Common();
						hospitalActivity.common.setTitle(jsonobject.getString("name"));
						hospitalActivity.common.setAddress(jsonobject.getString("address"));
						hospitalActivity.common.setHospital_id(jsonobject.getString("id"));
						hospitalActivity.common.setImage_url(jsonobject.getString("logourl"));
						String rank = jsonobject.getString("rank");
						// The rank field is read as text and parsed again as a JSON object so its
						// name becomes the grade.
						JSONObject rankObject = new JSONObject(rank);
						hospitalActivity.common.setGrade(rankObject.getString("name"));
						hospitalActivity.mAppList.add(hospitalActivity.common);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					// Any exception clears common so failure is reported, although mAppList keeps
					// the rows parsed before the error.
					hospitalActivity.common = null;
				}
				// An empty array adds no rows and returns common's previous value, null on a first
				// load.
				return hospitalActivity.common;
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
				hospitalActivity.datalist.setAdapter(new HospitalAdapter(hospitalActivity));
			}
		}
	}

	static class Hospital_List implements AdapterView.OnItemClickListener {
		private final Query_hospitalActivity hospitalActivity;

		Hospital_List(Query_hospitalActivity hospitalActivity) {
			this.hospitalActivity = hospitalActivity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions match mAppList indexes because the adapter draws rows in list order.
			hospitalActivity.common = hospitalActivity.mAppList.get(position);
			Intent intent = new Intent(hospitalActivity, Query_submit_msgActivity.class);
			intent.putExtra("name", hospitalActivity.common.getTitle());
			intent.putExtra("grade", hospitalActivity.common.getGrade());
			// The address goes under the key "adress", the spelling the receiving page must read.
			intent.putExtra("adress", hospitalActivity.common.getAddress());
			intent.putExtra("imageURL", hospitalActivity.common.getImage_url());
			intent.putExtra("position", position);
			intent.putExtra("hospital_id", hospitalActivity.common.getHospital_id());
			hospitalActivity.startActivity(intent);
		}
	}
}
