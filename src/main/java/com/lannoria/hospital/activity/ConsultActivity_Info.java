/*
 * Shows one health-news article in a WebView by downloading a JSON array from the "url" extra and
 * rendering the "content" field of the entry at "childPosition". initView reads the extras and
 * binds the views; initData configures the WebView, shows a progress dialog and starts
 * QueruyAsyncTask; onPostExecute dismisses the dialog and loads the HTML. The task's content field
 * is how the fetched article reaches the UI thread.
 */
package com.lannoria.hospital.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.OkHttpUtils;
import com.lannoria.hospital.util.SysApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 健康资讯里面的管理详情
 */
@SuppressLint("SetJavaScriptEnabled")
public class ConsultActivity_Info extends BaseActivity {

    private WebView con_webview = null;
    private LinearLayout ll_back;    //返回键
    private String url;              //获取资讯的URL
    private int childPosition;          //获取点击的是第几条资讯
    private QueruyAsyncTask queruyasyncTask;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_consult_info;
    }



    @Override
    public void initData() {


        // Uses con_webview, so initView must already have bound it.
        con_webview.setBackgroundColor(Color.rgb(204, 232, 207)); //背景颜色
        WebSettings webset = con_webview.getSettings();
        webset.setJavaScriptEnabled(false);       //服务器的内容不运行js
        webset.setSupportZoom(true);            //支持屏幕缩放
        webset.setBuiltInZoomControls(true);    //显示放大缩小
        // 加载资讯，显示弹出框
        showProgressDialog("加载中....");
        queruyasyncTask = new QueruyAsyncTask();
        queruyasyncTask.execute();
        SysApplication.getInstance().addActivity(this);


    }

    @Override
    public void initView() {

        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        // An absent key yields 0, which selects the first entry.
        childPosition = bundle.getInt("childPosition");
        setContentView(R.layout.activity_consult_info);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        con_webview = (WebView) findViewById(R.id.con_webview);

    }


    @Override
    public void addListener() {
        //返回键
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class QueruyAsyncTask extends AsyncTask<Void, Void, Common> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards; it
         * stays null when offline or on any exception.
         */
        String content =null;
        @Override
        protected Common doInBackground(Void... params) {
            //判断网络是否正常连接
            if (APNTypeUtil.getAPNType(ConsultActivity_Info.this) != -1) {
                try {
                    //获取服务器端的数据
                    String json = OkHttpUtils.doGet(url);
                    //解析
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Reads the entry at childPosition; an index past the array's end throws
                        // JSONException, which is caught below and leaves content null.
                        JSONObject object = (JSONObject) jsonArray.get(childPosition);
                        content = object.getString("content");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The task's result is always null; content carries the data instead.
            return null;
        }

        @Override
        protected void onPostExecute(Common result) {
            // Runs on the UI thread after doInBackground; the dialog is dismissed whether or not
            // content was fetched, and the HTML is loaded as UTF-8 with no base URL.
            super.onPostExecute(result);
            // 撤销加载框
            dismissProgressDialog();
            //加载html数据
            con_webview.loadDataWithBaseURL(null,content, "text/html", "UTF-8", null);
        }
    }
}
