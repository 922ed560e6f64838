/*
 * Lets the user browse illnesses by picking from one of four spinners (population group, body
 * part, department type, pinyin initial), and checks for and installs app updates. Picking any
 * entry other than a spinner's prompt opens IllnessActivity_List with the spinner's key as
 * "classify" and the picked text as "classes". initData reads the installed versionName and starts
 * DownloadAsyncTask, which fetches the server's version and file path. If the versions differ, a
 * dialog offers a download through DownloadManager. CompleteReceiver then waits for that
 * download's id, checks the package's name and signature against this app, and only then opens the
 * system installer.
 */
package com.lannoria.hospital.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.OkHttpUtils;
import com.lannoria.hospital.util.SysApplication;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

public class IllnessActivity_Main extends BaseActivity {

	private LinearLayout ll_back;
	private Spinner persontype_spi, bodies_spi, departtypes_spi, pinyin_spi;
	private ArrayAdapter<String> adapter_persontype, adapter_bodies,
			adapter_departtypes, adapter_pinyin;
	/**
	 * Index 0 of each of these four arrays is a prompt, not a category; the listeners skip it by
	 * comparing text, and any other entry is sent on as "classes".
	 */
	private static final String[] persontype = { // 按人群查找定义像数据
	"按人群查找：", "老人", "小孩", "男人", "女人" };
	private static final String[] bodies = { // 按身体部位查找定义像数据
	"按身体部位查找：", "头部", "颈部", "胸部", "腹部", "皮肤", "上肢", "下肢", "股部" };
	private static final String[] departtypes = { // 按科室种类查找定义像数据
	"按科室种类查找：", "内科", "外科", "妇儿科", "五官科", "中医科" };

	private static final String[] pinyin = { // 按拼音查找定义像数据
	"按拼音查找：", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Stays null until the install button is pressed, so onDestroy and the dialog check it before
	 * unregistering.
	 */
	private BroadcastReceiver completeReceiver; // 下载完成广播接收者

	private String url = "http://www.hospital-app.example/mobile/apk/getLastApk.json";// 这里是服务器接口

	private DownloadAsyncTask downloadAsyncTask;
	/**
	 * Both are written by DownloadAsyncTask on its background thread; servicer_fileurl is a path
	 * that downloadApk appends to the host.
	 */
	private String servicer_vesion; // 服务器端版本名值
	private String servicer_fileurl; // 服务器端版本名链接
	private String version = null; // 版本名值
	private Context context = null;
	/**
	 * save_path and downloadId are set together by downloadApk and read by CompleteReceiver to
	 * recognise and open the finished file.
	 */
	private String save_path = null; // 当前下载完成文件存储地址
	private long downloadId; // 当前下载的编号

	@Override
	public int getLayoutID() {

		return R.layout.activity_illness;
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this); // 把页面加入到栈里合适释放
		// 获取PackageManager
		PackageManager packageManager = getApplication().getPackageManager();
		// getPackageName()是当前应用的包名
		try {
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			// 获取版本号
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A fresh task is built here because an AsyncTask instance can be executed only once.
		downloadAsyncTask = new DownloadAsyncTask();
		downloadAsyncTask.execute();

	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		persontype_spi = (Spinner) findViewById(R.id.persontype_spi); // 按人群
		bodies_spi = (Spinner) findViewById(R.id.bodies_spi); // 按身体部位
		departtypes_spi = (Spinner) findViewById(R.id.departtypes_spi); // 科室
		pinyin_spi = (Spinner) findViewById(R.id.pinyin_spi); // 按拼音
		adapter_persontype = new ArrayAdapter<String>(this, R.layout.simple,
				persontype); // 创建ArrayAdapter对象，即创建了一个数据适配器
		adapter_bodies = new ArrayAdapter<String>(this, R.layout.simple, bodies);
		adapter_departtypes = new ArrayAdapter<String>(this, R.layout.simple,
				departtypes);
		adapter_pinyin = new ArrayAdapter<String>(this, R.layout.simple, pinyin);

		persontype_spi.setAdapter(adapter_persontype); // 为下拉列表设置Adapter
		bodies_spi.setAdapter(adapter_bodies);
		departtypes_spi.setAdapter(adapter_departtypes);
		pinyin_spi.setAdapter(adapter_pinyin);

		persontype_spi.setVisibility(View.VISIBLE);
		bodies_spi.setVisibility(View.VISIBLE);
		departtypes_spi.setVisibility(View.VISIBLE);
		pinyin_spi.setVisibility(View.VISIBLE);
	}

	@Override
	public void addListener() {
		persontype_spi.setOnItemSelectedListener(new Persontype_Spi_Listener());
		bodies_spi.setOnItemSelectedListener(new Bodies_Spi_Listener());
		departtypes_spi
				.setOnItemSelectedListener(new Departtypes_Spi_Listener());
		pinyin_spi.setOnItemSelectedListener(new Pinyin_Spi_Listener());

		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class Persontype_Spi_Listener implements AdapterView.OnItemSelectedListener // 人群
	{
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) { // 为Spinner绑定监听器
			// A Spinner reports its initial selection at position 0 when laid out, so this prompt
			// check keeps the screen from jumping to the list on load.
			if (!persontype[position].equals("按人群查找：")) {
				Intent intent = new Intent(IllnessActivity_Main.this,
						IllnessActivity_List.class);
				Bundle bundle = new Bundle();
				bundle.putString("classify", "persontype");
				bundle.putString("classes", persontype[position]);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class Bodies_Spi_Listener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) { // 为Spinner绑定监听器

			if (!bodies[position].equals("按身体部位查找：")) {
				Intent intent = new Intent(IllnessActivity_Main.this,
						IllnessActivity_List.class);
				Bundle bundle = new Bundle();
				// Picking "头部" here sends classify "bodies" and classes "头部"; the other listeners
				// follow the same pattern with their own keys.
				bundle.putString("classify", "bodies");
				bundle.putString("classes", bodies[position]);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class Departtypes_Spi_Listener implements
			AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) { // 为Spinner绑定监听器
			if (!departtypes[position].equals("按科室种类查找：")) {
				Intent intent = new Intent(IllnessActivity_Main.this,
						IllnessActivity_List.class);
				Bundle bundle = new Bundle();
				bundle.putString("classify", "departtypes");
				bundle.putString("classes", departtypes[position]);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class Pinyin_Spi_Listener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) { // 为Spinner绑定监听器
			if (!pinyin[position].equals("按拼音查找：")) {
				Intent intent = new Intent(IllnessActivity_Main.this,
						IllnessActivity_List.class);
				Bundle bundle = new Bundle();
				bundle.putString("classify", "pinyin");
				bundle.putString("classes", pinyin[position]);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only if an update download was started from the dialog.
		if (completeReceiver != null) {
			unregisterReceiver(completeReceiver);
		}
	}

	/** 执行下载文件操作 **/
	private void downloadApk() {

		DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		// servicer_fileurl is a server-relative path, so it is joined directly to the host string
		// with no separator added.
		String downloadURL = "http://www.hospital-app.example"
				+ servicer_fileurl;
		String downloadPath = isFolderExist("hospitalapp");
		// isFolderExist resolves the same public "hospitalapp" directory that
		// setDestinationInExternalPublicDir uses below, so save_path points at the file
		// DownloadManager will write.
		save_path = downloadPath + "/hospitalapp.apk";
		File downloadFile = new File(save_path);
		// An older package at that path is removed first, so the receiver, which opens save_path,
		// does not find a stale file there.
		if (downloadFile.exists()) {
			downloadFile.delete();
		}
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(downloadURL));
		request.setDestinationInExternalPublicDir("hospitalapp",
				"hospitalapp.apk");
		request.allowScanningByMediaScanner();
		// 设置通知栏标题
		request.setTitle("程序更新");
		request.setDescription("程序更新正在下载中:" + downloadPath);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The returned id is kept so CompleteReceiver can ignore completion broadcasts for other
		// downloads.
		downloadId = downloadManager.enqueue(request);

	}

	class DownloadAsyncTask extends AsyncTask<Void, Void, Common> {

		@Override
		protected Common doInBackground(Void... params) {
			Common common = null;
			// The request is made only when getAPNType returns something other than -1. Otherwise,
			// or if fetching or parsing throws, common stays null and onPostExecute shows the
			// network toast.
			if (APNTypeUtil.getAPNType(getApplication()) != -1) {
				try {
					String result = OkHttpUtils.doGet(url);
					// The response nests its data: the "apk" value is read as text and parsed
					// again as an object holding "vesion" and "fileurl".
					String apk = new JSONObject(result).getString("apk");
					JSONObject json = new JSONObject(apk);

					servicer_vesion = json.getString("vesion");
					servicer_fileurl = json.getString("fileurl");
					// A non-null result tells onPostExecute that both server fields were parsed.
					common = new Common();
					common.setMessage(servicer_fileurl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return common;
		}

		/** 新版本更新检测提示更新对话框 **/
		@Override
		protected void onPostExecute(Common result) {
			if (result == null) {
				Toast.makeText(IllnessActivity_Main.this, "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
			} else if (!version.equals(servicer_vesion)) { // 版本不同时提示更新
				AlertDialog.Builder builder = new AlertDialog.Builder(
						IllnessActivity_Main.this);
				builder.setTitle("检测到新版本，是否更新");
				// The positive button only dismisses the dialog; the negative button, labelled for
				// install, starts the download.
				builder.setPositiveButton("稍后再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
						.setNegativeButton("安装",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Any receiver from an earlier tap is unregistered so
										// repeated installs do not leave several registered.
										if (completeReceiver != null) {
											unregisterReceiver(completeReceiver);
										}
										// The receiver is registered before downloadApk enqueues,
										// so the completion broadcast cannot arrive before anyone
										// is listening.
										completeReceiver = new CompleteReceiver();
										registerReceiver(
												completeReceiver,
												new IntentFilter(
														DownloadManager.ACTION_DOWNLOAD_COMPLETE));
										Toast.makeText(
												IllnessActivity_Main.this,
												"程序正在后台下载中...请稍后",
												Toast.LENGTH_LONG).show();
										downloadApk();
										dialog.dismiss();
									}
								}).create().show();
			}
		}
	}

	/** 当文件夹不存在的时候用来处理创建文件夹 **/
	private String isFolderExist(String strFolder) {
		// The directory is created when it is missing or is not a directory. The result of mkdirs
		// is not checked, and the path is returned either way.
		File file = Environment.getExternalStoragePublicDirectory(strFolder);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();

	}

	/** 校验安装包与当前应用的包名及签名是否一致 **/
	private boolean hasSameSignature(String path) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path,
				PackageManager.GET_SIGNATURES);
		// This fails unless the archive parses, declares this app's package name and carries at
		// least one signature.
		if (archive == null || !getPackageName().equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element in order, so both
			// the count and each signature must match the installed app.
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 下载当前安装文件后对接受者广播处理 **/
	class CompleteReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			// Only the download queued by downloadApk counts; its file is found by save_path.
			if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
				downComplete(save_path);
			}
		}

		private void downComplete(String filePath) {
			System.out.println("filePath : " + filePath);
			File netfile = new File(filePath);
			// A package that fails the check is deleted and never handed to the installer.
			if (!hasSameSignature(filePath)) {
				if (netfile.exists()) {
					netfile.delete();
				}
				Toast.makeText(IllnessActivity_Main.this, "安装包校验失败，请稍后重试",
						Toast.LENGTH_LONG).show();
				return;
			}
			// ACTION_VIEW with the APK MIME type on a file URI asks the system package installer
			// to open the downloaded file.
			Intent viewIntent = new Intent();
			viewIntent.setAction(Intent.ACTION_VIEW);
			viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			viewIntent.addCategory(Intent.CATEGORY_DEFAULT);
			Uri data = Uri.fromFile(netfile);
			String type = "application/vnd.android.package-archive";
			viewIntent.setDataAndType(data, type);
			startActivity(viewIntent);

		}
	}
}
