/*
 * Gives every page the same start-up: onCreate applies the optional no-title feature, inflates the
 * subclass layout, then calls initView, initData and addListener in that order. Subclasses can
 * therefore find views in initView and use them in the later two steps. It also offers toast
 * helpers and one lazily created progress dialog per activity, shown before background work and
 * dismissed when it ends.
 */
package com.lannoria.hospital;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.lannoria.hospital.view.CustomProgressDialog;

/**
 * 所有页面的基类：设置布局，依次调用 initView、initData、addListener
 */
public abstract class BaseActivity extends Activity implements ProgressActivity {

	private CustomProgressDialog progressDialog = null; // 加载进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which is why this check comes
		// before the layout is set.
		if (isFullScreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		}
		setContentView(getLayoutID());
		initView();
		initData();
		addListener();
	}

	/** 是否去除标题栏 */
	public abstract boolean isFullScreen();

	/** 页面布局 */
	public abstract int getLayoutID();

	/** 查找控件 */
	public abstract void initView();

	/** 初始化数据 */
	public abstract void initData();

	/** 设置监听 */
	public abstract void addListener();

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/*
	 * 展示提示框，一个页面只用一个
	 */
	public void showProgressDialog(String message) {
		// The dialog is built on first use and reused, so repeated show calls never stack several
		// dialogs.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.setMessage("加载中...");
		progressDialog.show();
	}

	/*
	 * 取消提示框
	 */
	public void dismissProgressDialog() {
		// If the dialog was never shown the field is still null and dismissing does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
