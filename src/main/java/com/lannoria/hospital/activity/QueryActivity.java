/*
 * Shows a report page for the chosen hospital. initView binds the views and starts
 * QueruyAsyncTask, which fetches a JSON array off the main thread using the stored user id and the
 * intent's hospital_id. The last entry's content string is trimmed to a path, appended to a fixed
 * host and loaded into a WebView with scripts off. Any failure yields null and a retry toast, and
 * the progress dialog opened in initView is closed on every outcome.
 */
package com.lannoria.hospital.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.MedicalConstant;
import com.lannoria.hospital.util.OkHttpUtils;
import com.lannoria.hospital.util.SysApplication;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class QueryActivity extends BaseActivity {
    public static final int isPassword = 0;
    private LinearLayout ll_query_back;
    private TextView q_hospital_name;
    private TextView q_department_name;
    private WebView down_picture;
    private TextView q_doctor_name;
    private QueruyAsyncTask queruyasyncTask;
    private String name;
    private String keshi;
    private String yisheng;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_query;
    }

    @Override
    public void initData() {
        // Extras are read without a null check, so the activity must be started with an extras
        // bundle, as Query_submit_msgActivity does. The setText calls need initView to have run
        // first, since they use the views it binds.
        name = getIntent().getExtras().getString("name");
        keshi = getIntent().getExtras().getString("keshi");
        yisheng = getIntent().getExtras().getString("yisheng");
        q_hospital_name.setText(name);
        // Department and doctor always show fixed text; the keshi and yisheng extras read above
        // are not displayed.
        q_department_name.setText("血液疾病门诊");
        q_doctor_name.setText("李明");
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        ll_query_back = (LinearLayout) findViewById(R.id.ll_query_back);
        q_hospital_name = (TextView) findViewById(R.id.q_hospital_name);
        q_department_name = (TextView) findViewById(R.id.q_department_name);
        q_doctor_name = (TextView) findViewById(R.id.q_doctor_name);
        down_picture = (WebView) findViewById(R.id.down_picture);
        down_picture.setBackgroundColor(Color.TRANSPARENT);
        down_picture.getSettings().setJavaScriptEnabled(false); // 服务器的内容不运行脚本
        down_picture.getSettings().setSupportZoom(true);
        down_picture.getSettings().setBuiltInZoomControls(true);
        down_picture.getSettings().setUseWideViewPort(true);
        down_picture.getSettings().setDisplayZoomControls(false);
        // The dialog opened here is closed only by onPostExecute or by the Handler's message 2, so
        // every task outcome must reach one of them.
        showProgressDialog("加载中...");
        queruyasyncTask = new QueruyAsyncTask();
        queruyasyncTask.execute();
    }

    @Override
    public void addListener() {
        ll_query_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Message 0 reruns initView, which rebinds the views and starts a fresh query task; message 2
     * closes the dialog and asks the user to connect to a network.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initView();
                    break;

                case 2:
                    dismissProgressDialog();
                    showToast("请您先连接网络！");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    class QueruyAsyncTask extends AsyncTask<Void, Void, Common> {

        @Override
        protected Common doInBackground(Void... params) {
            Common common = null;
            // A network type of -1 is treated as no connection, leaving common null so
            // onPostExecute shows the retry toast.
            if (APNTypeUtil.getAPNType(QueryActivity.this) != -1) {
                // The query uses the userid from the user_name preferences, empty if it was never
                // stored, and the hospital_id passed by the previous screen.
                String urls = MedicalConstant.QUERYURL + "?useid=" + getSharedPreferences("user_name", MODE_PRIVATE).getString("userid", "")
                        + "&hospitalid=" + getIntent().getExtras().getString("hospital_id");
                try {
                    String report_json = OkHttpUtils.doGet(urls);
                    JSONArray jsonArray = new JSONArray(report_json);
                    String content = null;
                    // Each pass overwrites content, so only the last element's content is kept; an
                    // empty array leaves it null.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        content = json.getString("content");
                    }
                    // Drops the first 10 characters and everything from the last double quote on.
                    // A null content, a missing quote (lastIndexOf gives -1) or a too-short string
                    // throws a RuntimeException, which is caught below so the result stays null.
                    String report = content.substring(10, content.lastIndexOf("\""));
                    common = new Common();
                    common.setMessage(report);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException | RuntimeException e) {
                    e.printStackTrace();
                }

            }
            return common;
        }

        @Override
        protected void onPostExecute(Common common) {
            super.onPostExecute(common);
            // Null here covers no network, I/O failure and any parse or substring error alike.
            if (common == null) {
                showToast("网络不给力，请稍后重试");
                dismissProgressDialog();
            } else {
                dismissProgressDialog();
                // The message is appended directly to a host with no trailing slash, so it must
                // start with a slash to form a valid URL.
                String url = "http://www.clinic-portal.example" + common.getMessage();
                down_picture.loadUrl(url);
            }
        }
    }
}
