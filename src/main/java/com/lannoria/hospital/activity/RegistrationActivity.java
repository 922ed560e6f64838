/*
 * Shows an appointment-confirmation screen for one doctor and time slot, then hands off to
 * payment. initData reads the doctor details and slot from the launching intent and the stored
 * user id from preferences, then starts PersonalMianAsyncTask, which fetches the user's real name
 * and ID card number into the shared mAppList. When that task finishes, Registration_doctorAdapter
 * shows one row per list entry, each filled from the intent's doctor fields. The patient fields
 * are filled from the result of Select_person_msgActivity, and the payment button checks them
 * before opening PayDemoActivity.
 */
package com.lannoria.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.ImageLoader;
import com.lannoria.hospital.util.OkHttpUtils;
import com.lannoria.hospital.util.SysApplication;

import java.util.ArrayList;

import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity {


    private TextView department_name, hospital_name;
    private String imageURL, id;
    private TextView doctor_name_tv;
    private LinearLayout ll_registration_back;
    private ListView yuyur_lv;
    private Common common = null;
    /**
     * Written by the background task and read by Registration_doctorAdapter on the UI thread; it
     * holds at most one entry, so the list shows zero or one row.
     */
    private ArrayList<Common> mAppList = null;
    private String time, doctor_name;
    private TextView doctor_person_name, doctor_person_number;
    private String doctor_degree, name, icard, doctor_education;
    private TextView tv_time;
    private PersonalMianAsyncTask personalMian;
    private EditText xingming, shoujihao, shenfenzheng;
    /**
     * Passed to startActivityForResult and matched by the case 0 branch in onActivityResult;
     * changing one without the other leaves the patient fields unfilled.
     */
    private int requestCode = 0;




    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_registration;
    }

    @Override
    public void initData() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "user_name", Context.MODE_PRIVATE);
        // The "userid" value read here goes into the request URL of PersonalMianAsyncTask.
        id = sharedPreferences.getString("userid", "");
        // getExtras() is dereferenced without a check, so this screen must be started with extras;
        // doctor_name, doctor_degree, doctor_education and imageURL are later shown in every list
        // row.
        doctor_name = this.getIntent().getExtras().getString("doctor_name");
        doctor_degree = this.getIntent().getExtras().getString("doctor_degree");
        doctor_education = this.getIntent().getExtras().getString("doctor_education");
        time = this.getIntent().getExtras().getString("time");
        imageURL = this.getIntent().getExtras().getString("imageURL");
        name = this.getIntent().getExtras().getString("name");
        icard = this.getIntent().getExtras().getString("icard");
        String[] str = time.split("，");
        // tv_time is assigned in initView, so this works only if initView has already run.
        tv_time.setText(time);
        SysApplication.getInstance().addActivity(this);
        // The task's URL field is built when the task object is constructed, so it must be created
        // after id is read above; an AsyncTask instance can be executed only once.
        personalMian = new PersonalMianAsyncTask();
        personalMian.execute();
        // The dialog is dismissed in every branch of onPostExecute.
        showProgressDialog("加载中......");

    }

    @Override
    public void initView() {
        hospital_name = (TextView) findViewById(R.id.hospital_name);
        doctor_name_tv = (TextView) findViewById(R.id.doctor_name);
        tv_time = (TextView) findViewById(R.id.yuyue_time);
        ll_registration_back = (LinearLayout) findViewById(R.id.ll_registration_back);
        doctor_person_name = (TextView) findViewById(R.id.doctor_person_name);
        doctor_person_number = (TextView) findViewById(R.id.doctor_person_number);
        yuyur_lv = (ListView) findViewById(R.id.yuyur_lv);
        xingming = (EditText) findViewById(R.id.xingming);
        shoujihao = (EditText) findViewById(R.id.shoujihao);
        shenfenzheng = (EditText) findViewById(R.id.shenfengzheng);
    }

    /**
     * Receives the chosen patient from Select_person_msgActivity. When data is present, name and
     * ID card come from the result extras while the phone number comes from the "user" preference,
     * and all three fill the patient EditTexts; other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            showToast("");
        } else {
            String name = data.getStringExtra("name");
            String icard = data.getStringExtra("icard");
            SharedPreferences sharedPreferences = getSharedPreferences(
                    "user_name", Context.MODE_PRIVATE);
            String phone = sharedPreferences.getString("user", "");
            switch (requestCode) {
                case 0:
                    xingming.setText(name);
                    shenfenzheng.setText(icard);
                    shoujihao.setText(phone);
                    break;
            }
        }
    }

    @Override
    public void addListener() {
        ll_registration_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.registration_Money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //姓名 手机号 身份证
                if (!doctor_person_name.getText().toString().equals("暂无信息") && !doctor_person_number.getText().toString().equals("暂无信息")) {
                    // Each patient field is trimmed first, so a field of only spaces counts as
                    // missing.
                    if (!xingming.getText().toString().trim().equals("") && !shenfenzheng.getText().toString().trim().equals("") && !shoujihao.getText().toString().trim().equals("")) {
                        Intent intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                        // Hospital and department names are forwarded from this screen's own
                        // launching intent rather than from any view.
                        intent.putExtra("hospital_name", getIntent().getExtras().getString("hospital_name"));
                        intent.putExtra("department_name", getIntent().getExtras().getString("department_name"));
                        intent.putExtra("doctor_name", doctor_name);
                        startActivity(intent);
                    } else {
                        showToast("请添加就诊人信息");
                    }
                } else {
                    showToast("请您添加个人信息");
                    Intent intent = new Intent(getApplicationContext(), PersonalActivity_Main.class);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.select_person_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegistrationActivity.this, Select_person_msgActivity.class);
                // Uses the requestCode field, which is 0, so the result lands in the case 0 branch
                // of onActivityResult.
                startActivityForResult(intent, requestCode);
            }
        });

    }


    class PersonalMianAsyncTask extends AsyncTask<Void, Void, Common> {
        /**
         * Concatenated when the task object is constructed, capturing whatever id holds at that
         * moment.
         */
        String url = "https://www.hospital-app.example/mobile/person/user?userid="
                + id;

        @Override
        protected Common doInBackground(Void... params) {
            // With no network the method returns the common field unchanged; on a first run it is
            // still null, which onPostExecute reports as a network error.
            if (APNTypeUtil.getAPNType(RegistrationActivity.this) == -1) {
                return common;
            }
            try {
                // The list is replaced before the request, so after a failed request it stays
                // empty and the adapter shows no rows.
                mAppList = new ArrayList<Common>();
                String json = OkHttpUtils.doGet(url);
                JSONObject jsonObject = new JSONObject(json);
                common = new Common();
                common.setRealname(jsonObject.getString("realname"));
                common.setIcard(jsonObject.getString("icard"));
                mAppList.add(common);
            } catch (Exception e) {
                // Exceptions are only logged; the returned value is whatever common holds at this
                // point.
                e.printStackTrace();
            }
            return common;
        }

        @Override
        protected void onPostExecute(Common result) {
            super.onPostExecute(result);
            if (result == null) {
                showToast("网络不给力，请稍后重试");
                dismissProgressDialog();
            } else if (result.getRealname() != "null" && !result.getRealname().equals("null")) {

                yuyur_lv.setVisibility(View.VISIBLE);
                yuyur_lv.setAdapter(new Registration_doctorAdapter(
                        RegistrationActivity.this));
                dismissProgressDialog();
            } else {
                yuyur_lv.setVisibility(View.VISIBLE);
                yuyur_lv.setAdapter(new Registration_doctorAdapter(
                        RegistrationActivity.this));
                dismissProgressDialog();
            }

        }
    }

    /**
     * Takes its row count from mAppList but fills every row from the activity's doctor fields, not
     * from the Common entries.
     */
    class Registration_doctorAdapter extends BaseAdapter {
        private Context mContext;

        public Registration_doctorAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mAppList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows get a ViewHolder whose constructor stores itself as the view's tag, so the
            // getTag call below works for both new and recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(RegistrationActivity.this)
                        .inflate(R.layout.selecet_hospital_departments_doctor_list, null);
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.p_name.setText(doctor_name);
            holder.p_dengji.setText(doctor_degree);
            holder.p_xueli.setText(doctor_education);
            // A new ImageLoader is created on every getView call, once per row bound.
            ImageLoader loader = new ImageLoader(RegistrationActivity.this);
            loader.DisplayImage(imageURL, holder.p_icon);

            return convertView;
        }

        class ViewHolder {
            ImageView p_icon;
            TextView p_name, p_dengji, p_xueli;

            public ViewHolder(View view) {
                p_icon = (ImageView) view.findViewById(R.id.p_icon);
                p_name = (TextView) view.findViewById(R.id.p_name);
                p_dengji = (TextView) view.findViewById(R.id.p_dengji);
                p_xueli = (TextView) view.findViewById(R.id.p_xueli);
                view.setTag(this);
            }
        }
    }
}
