/*
 * Lets the user enter their own real name and ID number and send them to the server as a form.
 * onClick checks the number against the same 15- or 18-character pattern used for relatives. A
 * match starts PersonalInfoAsyncTask; otherwise an INVALID_ICARD message makes myHandler show an
 * error toast. The task posts customid, realname and icard to MedicalConstant.PERSONALINFOURL and
 * turns the JSON reply into a Common holding msg and status. onPostExecute shows a success toast
 * and opens MainPageActivity when the status is 1.
 */
package com.lannoria.hospital.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.MedicalConstant;
import com.lannoria.hospital.util.SysApplication;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WorldReadableFiles")
public class Personal_informationActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_personal_back;
    private EditText personal_number;
    private EditText personal_name;
    public static final int INVALID_ICARD = 0;
    /**
     * Captured from the inputs on each tap just before the task starts, so doInBackground sends
     * the values of that tap.
     */
    private String name;
    private String number;
    /**
     * Read from the "user_name" preferences in initView, with an empty string when nothing is
     * stored.
     */
    private String id=null;
    private PersonalInfoAsyncTask infoAsyncTask;
    private OkHttpClient okHttpClient;

    @Override
    public void onClick(View v) {
        name = personal_name.getText().toString().trim();
        number = personal_number.getText().toString().trim();
        // Either 14 or 17 digits followed by one digit or letter; for example, 15 digits pass, as
        // do 17 digits plus X, while 16 digits fail.
        Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
                    /*把需要匹配的字符给定*/
        Matcher idNumMatcher = idNumPattern.matcher(number);
                    /*给定正则表达式匹配*/
        if (idNumMatcher.matches()){
            infoAsyncTask = new PersonalInfoAsyncTask();
            infoAsyncTask.execute();
        }else{
            // The error toast is shown by myHandler on a later main-loop pass instead of here.
            Message message = new Message();
            message.what = INVALID_ICARD;
            myHandler.sendMessage(message);
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_personal_information;
    }

    @Override
    public void initData() {
        // Registers the screen with the SysApplication instance, as PersonalActivity_Main does.
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        // Submit taps go to this activity's onClick.
        findViewById(R.id.personal_submit).setOnClickListener(this);
        ll_personal_back = (LinearLayout) findViewById(R.id.ll_personal_back);
        personal_number = (EditText) findViewById(R.id.personal_msg);
        personal_name = (EditText) findViewById(R.id.personal_name);
        SharedPreferences sharedPreferences = getSharedPreferences("user_name",Context.MODE_PRIVATE);
        id  = sharedPreferences.getString("userid","");
    }

    @Override
    public void addListener() {
        //返回按钮
        ll_personal_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case INVALID_ICARD:
                    Toast.makeText(getApplicationContext(), "身份证号码输入有误，请检查", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    class PersonalInfoAsyncTask extends AsyncTask<Void,Void,Common>{
        @Override
        protected Common doInBackground(Void... voids) {
            // A fresh client is built for each submission.
            okHttpClient = new OkHttpClient();
            // The field names differ from the relative form: customid and realname instead of
            // userid and name.
            RequestBody requestBody = new FormEncodingBuilder()
                    .add("customid",id)
                    .add("realname", name)
                    .add("icard", number)
                    .build();
            Common common = null;
            String body = "";
            // When getAPNType returns -1 no request is sent and null comes back, which shows the
            // network toast.
            if (APNTypeUtil.getAPNType(Personal_informationActivity.this)!= -1){
                String urls = MedicalConstant.PERSONALINFOURL;
                Request request = new Request.Builder()
                        .url(urls)
                        .post(requestBody)
                        .build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    // An unsuccessful status closes the body and is caught below, leaving body
                    // empty.
                    if (!response.isSuccessful()){
                        response.body().close();
                        throw new IOException("Unexpected code " +response);
                    }
                    body = response.body().string();
                } catch (IOException e){
                    e.printStackTrace();
                }
                try {
                    // An empty body fails here before the Common exists, so the result is null; a
                    // reply missing "msg" or "status" returns a Common filled only up to that key.
                    JSONObject jsonObject = new JSONObject(body);
                    common =  new Common();
                    common.setMessage(jsonObject.getString("msg"));
                    common.setCode(jsonObject.getInt("status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return common;
        }
        @Override
        protected void onPostExecute(Common common) {
            if (common==null){
                showToast("网络不给力，请稍后重试");
            }else {
                // Only status 1 counts as success, and the toast is shown before the main page is
                // opened.
                if (common.getCode()==1){
                    showToastLong("个人信息修改成功");
                    startActivity(new Intent(Personal_informationActivity.this,MainPageActivity.class));
                }else {
                    showToast("修改信息失败");
                }
            }
        }
    }

}
