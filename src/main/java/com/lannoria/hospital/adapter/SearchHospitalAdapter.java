/*
 * Lists Hospital search results in search_hospital_list rows showing name, address and a logo
 * fetched from the network. Each logo URL is imagurl followed by the hospital's photo path.
 * AsyncBitmapLoader returns a cached bitmap at once, or starts a background download and later
 * sets the image through the callback on the main thread.
 */
package com.lannoria.hospital.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Hospital;
import com.lannoria.hospital.util.AsyncBitmapLoader;

import java.util.List;

/**
 * One search_hospital_list row per Hospital, in list order: logo, name, address.
 */
public class SearchHospitalAdapter extends BaseAdapter {
	private Context context;
	private List<Hospital> lists;
	/**
	 * Host prefix joined to getHospitalPhoto with no separator added, so the stored path must
	 * begin with its own slash.
	 */
	private String imagurl = "http://www.hospital-app.example";

	public SearchHospitalAdapter(Context context, List<Hospital> lists) {
		this.context = context;
		this.lists = lists;
	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_hospital_list, null);
		}
		ImageView img_src = (ImageView) convertView.findViewById(R.id.img_src);
		TextView hospital_name = (TextView) convertView.findViewById(R.id.hospital_name);
		TextView adress = (TextView) convertView.findViewById(R.id.adress);

		Hospital hospital = lists.get(position);
		hospital_name.setText(hospital.getHospitalName());
		adress.setText(hospital.getAddress());
		// 服务器给出相对路径的 logo，先显示默认图标，下载完成后替换
		Bitmap bitmap = new AsyncBitmapLoader().loadBitmap(img_src,
				imagurl + hospital.getHospitalPhoto(), new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
		// A null return means a download was started: the launcher icon shows now, and the
		// callback replaces it if the download succeeds. Each row creates its own loader, but the
		// cache is static, so hits are shared across rows.
		if (bitmap == null) {
			img_src.setImageResource(R.drawable.ic_launcher);
		} else {
			img_src.setImageBitmap(bitmap);
		}
		return convertView;
	}
}
