/*
 * Submits a medical card number for the current user and the chosen hospital to the card/add
 * endpoint. initView takes hospital_id from the intent and the user id from the "user_name"
 * preferences. Each submit click reads the trimmed card text, shows a progress dialog and runs
 * Person_add_cardAsyncTask. The task posts the three values as a form and parses errorCode and msg
 * from the JSON reply. onPostExecute turns that reply into a toast and closes the screen only on
 * success.
 */
package com.lannoria.hospital.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.SysApplication;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Person_add_card_showActivity extends BaseActivity {

    private Person_add_cardAsyncTask person_add_cardAsyncTask;
    private OkHttpClient okHttpClient;
    private EditText personal_card;
    private Button personal_card_submit;
    private Common common = null;
    private String card;
    private String hospital_id;
    private String id;


    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_person_add_card_show;
    }

    @Override
    public void initData() {
        SysApplication.getInstance().addActivity(this);//添加活动到单例里
    }

    @Override
    public void initView() {
        if (getIntent().getExtras()!=null){
            hospital_id =  getIntent().getExtras().getString("hospital_id");
        }
        //获得用户ID
        SharedPreferences sp = getSharedPreferences("user_name",MODE_PRIVATE);
        // Falls back to an empty string when no userid is stored, and that empty value is still
        // sent.
        id = sp.getString("userid","");
        personal_card_submit = (Button) this.findViewById(R.id.personal_card_submit);
        personal_card = (EditText)this.findViewById(R.id.personal_card);
    }

    @Override
    public void addListener() {
        personal_card_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog("加载中......");
                // The card text is not checked: an empty string is posted as is, and every click
                // starts another task.
                card = personal_card.getText().toString().trim();
                person_add_cardAsyncTask= new Person_add_cardAsyncTask();
                person_add_cardAsyncTask.execute();
            }
        });
    }

    /**
     * 异步处理数据
     */
    class Person_add_cardAsyncTask extends AsyncTask<Void, Void, Common> {
        String url = "https://www.hospital.example/static/card/add";
        @Override
        protected Common doInBackground(Void... params) {
            okHttpClient  = new OkHttpClient();
            Common cardResult = null;
            String result = "";
            /**
             * 构建请求体
             */
            RequestBody requestBody = new FormEncodingBuilder()
                   .add("userid",id)
                   .add("hospitalid",hospital_id)
                   .add("card",card)
                   .build();
            // When getAPNType returns -1, no request is sent and cardResult stays null, which
            // gives the network error toast.
            if (APNTypeUtil.getAPNType(Person_add_card_showActivity.this) != -1) {
                Request request = new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .build();

                try {
                    Response response = okHttpClient.newCall(request).execute();
                    // A non-2xx reply closes its body and throws; the catch below logs it and
                    // leaves result as the empty string.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected code " + response);
                    }
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // An empty or non-JSON result throws here before cardResult is created, so
                    // null is returned; if only errorCode or msg is missing, a partly filled
                    // Common is returned.
                    JSONObject jsonObject = new JSONObject(result);
                    cardResult = new Common();
                    cardResult.setCode(jsonObject.getInt("errorCode"));
                    cardResult.setMessage(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return cardResult;
        }

        @Override
        protected void onPostExecute(Common result) {
            super.onPostExecute(result);

            if (result == null) {
                showToast("网络不给力，请稍后重试");
                dismissProgressDialog();
            } else {
                dismissProgressDialog();
                // 200 means the card was added and closes the screen; 500 and 514 show the
                // server's msg and stay, e.g. {"errorCode":514,"msg":"..."} shows that msg; any
                // other code gives a generic failure toast.
                if (result.getCode() == 200) {
                    showToastLong("就诊卡添加成功");
                    finish();
                } else if (result.getCode() == 500) {
                    showToastLong(result.getMessage());
                } else if(result.getCode() == 514){
                    showToastLong(result.getMessage());
                }else{
                    showToastLong("就诊卡添加失败,请稍后重试");
                }
            }
        }
    }
}
