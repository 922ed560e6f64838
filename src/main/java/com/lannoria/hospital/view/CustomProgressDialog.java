/*
 * Builds a loading dialog from the customprogressdialog layout. createDialog sets a frame
 * animation as the image's background, and onWindowFocusChanged starts it, so the factory must be
 * used: with the constructor alone the image has no AnimationDrawable. setMessage writes into the
 * layout's text view, so it also needs createDialog's setContentView to have run.
 */
package com.lannoria.hospital.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoria.hospital.R;

/**
 * 加载进度框：转动的图片和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		ImageView imageView = (ImageView) dialog.findViewById(R.id.loadingImageView);
		imageView.setBackgroundResource(R.anim.progress_round); // 逐帧动画
		return dialog;
	}

	// 显示后开始转动
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		((AnimationDrawable) imageView.getBackground()).start();
	}

	public void setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
	}
}
