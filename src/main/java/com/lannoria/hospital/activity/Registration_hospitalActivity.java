/*
 * Lists hospitals for registration. A background task fetches a fixed hospital query as a JSON
 * array, turns each entry into a Common holding name, address, id, logo path and rank name, and
 * stores them in mAppList. HospitalAdapter shows that list once the task reports success and loads
 * each logo from the server. Hospital_List opens Registration_department with the tapped
 * hospital's details as extras. The common field is shared by the parser, the adapter and the
 * click listener, and only holds the last item one of them used.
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
 * 医院列表
 *
 */
public class Registration_hospitalActivity extends BaseActivity {
	private ListView datalist = null;
	/**
	 * Assigned only in the background task; the adapter is attached after success, and item clicks
	 * index it by list position.
	 */
	private ArrayList<Common> mAppList = null;
	private Common common = null;
	private String imageURL = null;
	private LinearLayout ll_hospital_back;
	private HospitalAsyncTask hospitalAsyncTask;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_register;
	}

	@Override
	public void initData() {
		// Uses datalist, so it relies on initView having already looked it up; otherwise this line
		// throws a NullPointerException.
		datalist.setOnItemClickListener(new Hospital_List());
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		datalist = (ListView) findViewById(R.id.pay_Money);
		ll_hospital_back = (LinearLayout) findViewById(R.id.p_);
		hospitalAsyncTask = new HospitalAsyncTask();
		// The progress dialog opened next is dismissed in onPostExecute on both the success and
		// the failure path.
		hospitalAsyncTask.execute();
		showProgressDialog("加载中......");
	}

	@Override
	public void addListener() {
		ll_hospital_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Registration_hospitalActivity.this.finish();
			}
		});
	}

	class HospitalAsyncTask extends AsyncTask<Void, Void, Common> {
		/**
		 * The query parameters are fixed, so the same request is sent each time the screen opens.
		 */
		String url = "http://www.hospital-app.example/mobile/hospital?rows=" + "14"
				+ "&order=" + "1";

		@Override
		protected Common doInBackground(Void... params) {
			// A -1 APN type counts as offline and returns the current common, which is null on a
			// first run and leads to the network toast.
			if (APNTypeUtil.getAPNType(Registration_hospitalActivity.this) == -1) {
				return common;
			} else {
				try {
					String hospital_json = OkHttpUtils.doGet(url);
					JSONArray array = new JSONArray(hospital_json);
					mAppList = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject hospital_obj = array.getJSONObject(i);
						common = new Common();
						common.setTitle(hospital_obj.getString("name"));
						common.setAddress(hospital_obj.getString("address"));
						// The id is kept as a string and passed to the department screen as
						// hospital_id.
						common.setHospital_id(hospital_obj.getString("id"));
						common.setImage_url(hospital_obj.getString("logourl"));
						
						
						String rank = hospital_obj.getString("rank");
						// rank is a nested object read as a string and parsed again; only its name
						// is kept as the grade.
						JSONObject ranking = new JSONObject(rank);
						common.setGrade(ranking.getString("name"));
						mAppList.add(common);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any network or parse error, including one missing key in one entry, discards
					// the whole list and reports failure.
					return null;
				}
				// Returns the last parsed hospital as a success flag; an empty array leaves common
				// as it was, null on a first run, so an empty response shows the toast.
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
				dismissProgressDialog();
				HospitalAdapter adapter_hospital = new HospitalAdapter();
				datalist.setAdapter(adapter_hospital);
			}
		}

	}

	class HospitalAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
			if (convertView == null) {
				convertView = LayoutInflater.from(
						Registration_hospitalActivity.this).inflate(
						R.layout.item2, null);
				// The ViewHolder constructor sets itself as the tag, so new and recycled rows are
				// both read back through getTag.
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			Common item = getItem(position);
			holder.tv_name.setText(item.getTitle());
			holder.tv_grade.setText(item.getGrade());
			holder.tv_address.setText(item.getAddress());

			common = mAppList.get(position);// 获取图片路径
			// The stored logo path is relative and gets the host prefix only here; the click
			// handler passes it on without the prefix.
			imageURL = "http://www.hospital-app.example" + common.getImage_url();

			AsyncBitmapLoader asyncLoadImage = new AsyncBitmapLoader();
			Bitmap bitmap_icon = asyncLoadImage.loadBitmap(holder.icon, imageURL,
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});
			// Falls back to the shape drawable when no bitmap comes back at once; the callback
			// sets the image once it is delivered.
			if (bitmap_icon == null) {
				holder.icon.setImageResource(R.drawable.shape);
			} else {
				holder.icon.setImageBitmap(bitmap_icon);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView tv_name, tv_grade, tv_address;

			public ViewHolder(View view) {
				tv_name = (TextView) view.findViewById(R.id.ll_chaxun);
				tv_grade = (TextView) view.findViewById(R.id.ll_zxun);
				tv_address = (TextView) view.findViewById(R.id.rl_chaxun);
				icon = (ImageView) view.findViewById(R.id.ll_fufei);
				view.setTag(this);
			}
		}
	}

	// 界面点击事件
	private class Hospital_List implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Writes the shared common field, so after a click it holds the tapped hospital rather
			// than the last row drawn.
			common = mAppList.get(position);
			Intent hospital_Intent = new Intent(Registration_hospitalActivity.this,Registration_department.class);
			hospital_Intent.putExtra("name", common.getTitle());
			hospital_Intent.putExtra("grade", common.getGrade());
			// The key is spelled adress, and the receiving screen must read that exact key.
			hospital_Intent.putExtra("adress", common.getAddress());
			hospital_Intent.putExtra("imageURL", common.getImage_url());
			hospital_Intent.putExtra("position", position);
			hospital_Intent.putExtra("hospital_id", common.getHospital_id());
			startActivity(hospital_Intent);
		}
	}
}
