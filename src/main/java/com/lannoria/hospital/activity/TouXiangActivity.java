/*
 * Lets the user pick an image from the gallery, previews it in iv_touxiang and uploads it as
 * multipart form data with the stored user id. The button starts a pick request with PICK_PHOTO,
 * and onActivityResult keeps the returned Uri in photoUri. UploadAsyncTask later reopens that Uri
 * to read the bytes. A "true" success field opens MainPageActivity and closes this page.
 */
package com.lannoria.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.MedicalConstant;
import com.lannoria.hospital.util.SysApplication;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户头像：选择图片并上传
 */
public class TouXiangActivity extends BaseActivity {
	/**
	 * Request code checked in onActivityResult so only this pick is handled.
	 */
	private static final int PICK_PHOTO = 1;
	private ImageView iv_touxiang;// 头像
	private Button btn_share;// 选择图片
	private String id = null;
	/**
	 * Set in onActivityResult just before the upload task starts, so the task always reads the
	 * chosen image.
	 */
	private Uri photoUri;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_tou_xiang;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
		btn_share = (Button) findViewById(R.id.btn_share);
		SharedPreferences sharedPreferences = getSharedPreferences("user_name", Context.MODE_PRIVATE);
		id = sharedPreferences.getString("userid", "");
	}

	@Override
	public void addListener() {
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PICK_PHOTO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one returning no data, changes nothing and starts no upload.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			photoUri = data.getData();
			try {
				// A FileNotFoundException only skips the preview; the upload is still started
				// below.
				iv_touxiang.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(photoUri)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			new UploadAsyncTask().execute();
		}
	}

	/**
	 * 上传头像
	 */
	class UploadAsyncTask extends AsyncTask<Void, Void, Common> {
		@Override
		protected Common doInBackground(Void... voids) {
			Common common = null;
			if (APNTypeUtil.getAPNType(TouXiangActivity.this) != -1) {
				String body = "";
				try {
					// The Uri is opened again because the preview consumed its own stream.
					InputStream in = getContentResolver().openInputStream(photoUri);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int len;
					// Copies in 4096-byte chunks until read returns -1, so the whole image is held
					// in memory before sending.
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					in.close();
					// The file part is named after the user id, e.g. id "15" gives "15.png", and
					// declared as image/png.
					RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
							.addFormDataPart("id", id)
							.addFormDataPart("file", id + ".png",
									RequestBody.create(MediaType.parse("image/png"), out.toByteArray()))
							.build();
					Request request = new Request.Builder().url(MedicalConstant.LOGOUPLOADURL).post(requestBody).build();
					Response response = new OkHttpClient().newCall(request).execute();
					if (!response.isSuccessful())
						throw new IOException("Unexpected code " + response);
					body = response.body().string();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					// An empty body after a failed call, or a reply without "success", throws here
					// and leaves common null, which shows the network toast.
					JSONObject jsonObject = new JSONObject(body);
					common = new Common();
					common.setSuccess(jsonObject.getString("success"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return common;
		}

		@Override
		protected void onPostExecute(Common common) {
			if (common == null) {
				showToast("网络不给力，请稍后重试");
			} else if (common.getSuccess().equals("true")) {
				showToast("头像上传成功");
				startActivity(new Intent(TouXiangActivity.this, MainPageActivity.class));
				finish();
			} else {
				showToast("头像上传失败");
			}
		}
	}
}
