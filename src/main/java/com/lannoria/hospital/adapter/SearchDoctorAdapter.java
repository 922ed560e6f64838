/*
 * Shows Doctor records, one row each with photo, name, grade, department and hospital. getView
 * reuses a row when the list offers one, fills it from the doctor at that position and hands the
 * photo address, built on imagurl, to ImageLoader. returnBitMap is a separate, blocking download
 * that decodes one image from a URL.
 */
package com.lannoria.hospital.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Doctor;
import com.lannoria.hospital.util.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SearchDoctorAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Doctor> lists = new ArrayList<Doctor>();
	/**
	 * Each doctor's photo value is joined to this prefix with no separator added, so the value
	 * must carry its own leading path separator.
	 */
	private String imagurl = "http://www.health-portal.example";

	public SearchDoctorAdapter(Context context, List<Doctor> lists) {
		this.context = context;
		// The caller's list object itself is stored, so later changes to it appear here.
		this.lists = (ArrayList<Doctor>) lists;

	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder rides in the row's tag, but its five views are looked up again on every call.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.search_doctor_list, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.doctor_photo = (ImageView) convertView
				.findViewById(R.id.doctor_photo);
		holder.doctor_name = (TextView) convertView
				.findViewById(R.id.doctor_name);
		holder.doctor_grade = (TextView) convertView
				.findViewById(R.id.doctor_grade);
		holder.doctor_dept_name = (TextView) convertView
				.findViewById(R.id.doctor_dept_name);
		holder.doctor_hospital_name = (TextView) convertView
				.findViewById(R.id.doctor_hospital_name);

		Doctor doctor = null;
		try {
			doctor = lists.get(position);
		} catch (Exception e) {

		}
		Log.i("tzj", String.valueOf(doctor.getDoctor_photo()));
		// A missing photo, or one equal to the bare upload folder address, gets the launcher icon
		// and no download.
		if (doctor.getDoctor_photo() == null
				|| doctor.getDoctor_photo().equals(
						"http://www.health-portal.example/uploadres/")) {
			holder.doctor_photo.setImageResource(R.drawable.ic_launcher);
		} else {
			// The photo value is appended to imagurl as is. The download runs in the background
			// and the row shows no picture until it arrives.
			holder.doctor_photo.setImageBitmap(null);
			new ImageLoader(context).DisplayImage(imagurl
					+ lists.get(position).getDoctor_photo(), holder.doctor_photo);
		}

		// Each text field shows its value only when it is non-null and non-empty. Otherwise it is
		// set to an empty string, so a reused row does not keep an earlier doctor's text.
		if (doctor.getDoctor_name() != null
				&& !doctor.getDoctor_name().equals("")) {
			holder.doctor_name.setText(doctor.getDoctor_name());
		} else {
			holder.doctor_name.setText("");
		}
		if (doctor.getDoctor_grade() != null
				&& !doctor.getDoctor_grade().equals("")) {
			holder.doctor_grade.setText(doctor.getDoctor_grade());
		} else {
			holder.doctor_grade.setText("");
		}

		if (doctor.getDept_name() != null && !doctor.getDept_name().equals("")) {
			holder.doctor_dept_name.setText(doctor.getDept_name());
		} else {
			holder.doctor_dept_name.setText("");
		}
		if (doctor.getHospital_name() != null
				&& !doctor.getHospital_name().equals("")) {
			holder.doctor_hospital_name.setText(doctor.getHospital_name());
		} else {
			holder.doctor_hospital_name.setText("");
		}
		convertView.setTag(holder);
		return convertView;

	}

	/**
	 * Keeps the row's five child views; one instance lives in each row's tag.
	 */
	private class ViewHolder {
		ImageView doctor_photo;
		TextView doctor_name;
		TextView doctor_grade;
		TextView doctor_dept_name;
		TextView doctor_hospital_name;
	}

	/**
	 * Opens an HTTP connection to url and decodes the body with BitmapFactory. That call gives
	 * null when the bytes are not an image. An IOException is printed and swallowed, and the
	 * result is then null unless decoding had already finished. The call blocks on the network.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
