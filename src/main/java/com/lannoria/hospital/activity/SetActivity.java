/*
 * Runs the settings screen: a list of entries from SetList shown through ListAdapter2, where the
 * tapped position picks the action; a logout button; and an in-app update check. The update path
 * runs QueruyAsyncTask off the main thread to fetch the latest version, compares it on the main
 * thread with the installed versionName that initData reads, and, if the user agrees, registers
 * CompleteReceiver and then queues a DownloadManager download. When the broadcast for the stored
 * downloadId arrives, the receiver compares the downloaded archive's package name and signatures
 * with the installed app before opening the installer. version, servicer_vesion, servicer_fileurl,
 * save_path, downloadId and completeReceiver carry state between these steps, and initData relies
 * on initView having already assigned mListView.
 */
package com.lannoria.hospital.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.adapter.ListAdapter2;
import com.lannoria.hospital.data.SetList;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.entity.User;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.Myservice;
import com.lannoria.hospital.util.OkHttpUtils;
import com.lannoria.hospital.util.SysApplication;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SetActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private List<User> mList;
    private ListAdapter2 mAdapter;
    private ListView mListView;
    private String id = null;
    private Context context = null;
    /**
     * The response must hold an "apk" field whose value is itself a JSON string with "vesion" and
     * "fileurl" keys; doInBackground parses both levels.
     */
    private String url = "http://www.hospitalapp.example/mobile/apk/getLastApk.json";
    /**
     * Written on the background thread in doInBackground, then read on the main thread by
     * onPostExecute and downloadApk.
     */
    private String servicer_vesion;
    private String servicer_fileurl;
    /**
     * Installed versionName; stays null if the package lookup in initData fails.
     */
    private String version = null;
    /**
     * Absolute path the download is expected to land at; CompleteReceiver reads it once the
     * download finishes.
     */
    private String save_path = null;
    /**
     * Id returned by enqueue; completion broadcasts for any other download are ignored by
     * comparing against it.
     */
    private long downloadId;
    private QueruyAsyncTask queruyasyncTask;
    private LinearLayout ll_set_back;
    /**
     * At most one receiver is registered at a time; each install tap replaces it, and onDestroy
     * unregisters it.
     */
    private BroadcastReceiver completeReceiver;
    private Button tcdl;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_set;
    }

    @Override
    public void initData() {
        mList = SetList.getutil();
        mAdapter = new ListAdapter2(mList, this.getApplicationContext());
        mListView.setAdapter(mAdapter);
        SysApplication.getInstance().addActivity(this);
        // versionName is compared with the server value by plain string equality, so any
        // difference, such as "1.0" against "1.0.0", counts as a new version.
        try {
            PackageManager manager = this.getApplication().getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        ll_set_back = (LinearLayout) findViewById(R.id.ll_set_back);
        ll_set_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.set_list);
        mListView.setOnItemClickListener(this);
        tcdl = (Button) findViewById(R.id.tcdl);

    }

    @Override
    public void addListener() {
        tcdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SetActivity.this);
                builder.setTitle("确定退出吗?");
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Storing an empty string is how logout works: onItemClick case 0 and the
                        // home screen tiles treat an empty "user" value as not logged in.
                        SharedPreferences settings = getSharedPreferences("user_name", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("user", "");
                        // commit writes synchronously, so the cleared value is saved before the
                        // app exits below.
                        editor.commit();

                        // The background service and push delivery are stopped before
                        // SysApplication closes the activities it tracks.
                        Intent intent = new Intent(SetActivity.this, Myservice.class);
                        stopService(intent);
                        JPushInterface.stopPush(getApplicationContext());
                        SysApplication.getInstance().exit();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long rowId) {
        Intent intent = new Intent();
        String packageName;
        boolean isInstalled;
        // Positions follow the order of the entries returned by SetList, so reordering that list
        // changes which action each row triggers.
        switch (position) {
            case 0:
                id = getSharedPreferences("user_name", MODE_PRIVATE)
                        .getString("user", "");
                // With no stored user, the login screen opens and this screen closes instead of
                // opening the personal page.
                if (id.equals(null) || id.equals("")) {
                    showToast("请您先登录");
                    startActivity(new Intent(this, LoginActivity_Main.class));
                    finish();
                } else {
                    intent.setClass(getApplicationContext(), PersonalActivity_Main.class);
                    startActivity(intent);

                }

                break;
            case 1:
                // ACTION_CALL dials straight away rather than showing the dialer, which requires
                // the CALL_PHONE permission.
                Intent phonecall = new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:02900000000"));
                startActivity(phonecall);
                break;
            case 2:
                // QQ
                packageName = "com.tencent.mobileqq";
                // The installed check comes first because starting an intent that no app handles
                // throws ActivityNotFoundException.
                isInstalled = isApkInstalled(this, packageName);
                if (isInstalled) {
                    Uri chatUri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001");
                    intent = new Intent(Intent.ACTION_VIEW, chatUri);
                    startActivity(intent);
                } else {
                    showToast("请您先安装QQ");
                }

                break;
            case 3:
                intent.setClass(this, About_weActivity.class);
                startActivity(intent);
                break;
            case 4:
                // A new task is created on every tap because an AsyncTask instance can be executed
                // only once.
                queruyasyncTask = new QueruyAsyncTask();
                queruyasyncTask.execute();
                break;
            case 5:
                intent = new Intent(this, CommonQuestionActivity.class);
                startActivity(intent);
                break;
            case 6:
                intent.setClass(this, ServiceProtocolActivity.class);
                startActivity(intent);
                break;
            case 7:
                intent.setClass(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only after the user has chosen to install, so it is null otherwise.
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
        }
    }

    /**
     * 程序自动更新
     **/
    private void downloadApk() {
        DownloadManager dowanloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The server returns a relative file path, which is appended to the fixed host.
        String fileurl = "http://www.hospitalapp.example" + servicer_fileurl;

        // Creates the public folder if needed; its path plus the file name must match the
        // destination given to the request below.
        String downloadFolder = isFolderExist("hospitalapp");
        save_path = downloadFolder + "/hospitalapp.apk";
        File _file = new File(save_path);
        // A leftover file is deleted first so that save_path, which the receiver reads, points at
        // the new download and not an older copy.
        if (_file.exists()) {
            _file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(fileurl));
        request.setDestinationInExternalPublicDir("hospitalapp", "hospitalapp.apk");
        request.allowScanningByMediaScanner();
        request.setTitle("程序更新");
        request.setDescription("程序更新正在下载中:" + downloadFolder);
        // The notification stays visible after completion, so the user can also open the file from
        // there.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadId = dowanloadmanager.enqueue(request);
    }

    private String isFolderExist(String folderName) {
        File _file = Environment.getExternalStoragePublicDirectory(folderName);
        // Creates any missing parent folders too; the absolute path is returned in either case.
        if (!_file.exists() || !_file.isDirectory()) {// 判断目录是否存在
            _file.mkdirs();
        }
        return _file.getAbsolutePath();
    }

    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which never equals an id returned by enqueue.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                downComplete(save_path);
            }
        }

        private void downComplete(String file_path) {
            System.out.println("filePath : " + file_path);
            File _file = new File(file_path);
            // An archive that fails the signature check is deleted and no installer is shown.
            if (!isSignedLikeThisApp(file_path)) {
                _file.delete();
                return;
            }
            Intent viewintent = new Intent();
            viewintent.setAction(Intent.ACTION_VIEW);
            // The intent is started as a new task.
            viewintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewintent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri apkUri = Uri.fromFile(_file);
            // This MIME type makes the system package installer handle the file.
            viewintent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(viewintent);
        }
    }

    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            // An archive that cannot be parsed or carries no signatures is rejected.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // The package name and the whole signature array must match, compared element by
            // element in order; for example, the same package signed with a different key returns
            // false.
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断当前手机中是否包含该包，已包含返回true
     **/
    public final static boolean isApkInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        try {
            PackageManager pm = context.getPackageManager();
            // Success means the package is known, including packages uninstalled with their data
            // kept, because of the flag; NameNotFoundException leaves the result false.
            pm.getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return isInstalled;
    }

    /**
     * 获取网络版本信息的异步方法
     */
    class QueruyAsyncTask extends AsyncTask<Void, Void, Common> {
        @Override
        protected Common doInBackground(Void... voids) {
            Common common = null;
            // A value of -1 is treated as no network: no request is made and null is returned, so
            // the user sees the retry toast.
            if (APNTypeUtil.getAPNType(SetActivity.this.getApplication()) != -1) {
                try {
                    String version_json = OkHttpUtils.doGet(SetActivity.this.url);
                    JSONObject jsonObject = new JSONObject(version_json);
                    String apk = jsonObject.getString("apk");
                    JSONObject json = new JSONObject(apk);
                    servicer_vesion = json.getString("vesion");
                    servicer_fileurl = json.getString("fileurl");
                    // Common only signals success to onPostExecute; the parsed values themselves
                    // travel through the fields.
                    common = new Common();
                    common.setMessage(servicer_fileurl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return common;
        }

        @Override
        protected void onPostExecute(Common common) {
            if (common == null) {
                Toast.makeText(SetActivity.this, "网络不给力，请稍后重试",
                        Toast.LENGTH_SHORT).show();
            } else {
                // Any mismatch with the server version offers an update, whether the server
                // version is higher or lower.
                if (!version.equals(servicer_vesion)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            SetActivity.this);
                    builder.setTitle("检测到新版本，是否更新");
                    // The positive button only dismisses, meaning "later"; installing is on the
                    // negative button.
                    builder.setPositiveButton("稍后再说",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton("安装", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The old receiver is removed before the new one is registered, so
                            // repeated install taps never stack receivers.
                            if (completeReceiver != null) {
                                unregisterReceiver(completeReceiver);
                            }
                            completeReceiver = new CompleteReceiver();
                            // It is registered before downloadApk enqueues, so a download that
                            // finishes quickly still reaches it.
                            registerReceiver(completeReceiver,
                                    new IntentFilter(
                                            DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                            Toast.makeText(SetActivity.this, "程序正在后台下载中...请稍后",
                                    Toast.LENGTH_LONG).show();
                            // 下载程序
                            downloadApk();
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            SetActivity.this);
                    builder.setTitle("已经是最新版本");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }

        }
    }

}
