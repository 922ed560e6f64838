/*
 * Lists a doctor's bookable times fetched from the server and passes the chosen one on to
 * RegistrationActivity. initData copies the doctor and hospital details from the launching intent,
 * initView starts AppointmentAsyncTask behind a progress dialog, and the task fills mAppList with
 * one Common per timestamp before onPostExecute sets AppointmentAdapter on the list. A row tap
 * forwards the copied details plus that row's weekday text as "time". mAppList is shared between
 * the task and the adapter, and the adapter only reads it after the task has finished.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.MedicalConstant;
import com.lannoria.hospital.util.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约时间
 */
public class AppointmentTimeActivity extends BaseActivity {

    private LinearLayout ll_back;
    private String doctor_name;
    private String doctor_degree;
    private String doctor_education;
    private String imageURL;
    private String hospital_name;
    private String department_name;

    /**
     * Built by the background task; each Common holds one millisecond timestamp string in its
     * tagid.
     */
    private ArrayList<Common> mAppList;

    private ListView lv_data;// 数据的列表

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_appointment_time;
    }

    @Override
    public void initData() {
        // getExtras() must be non-null; these values are only held here so a row tap can forward
        // them.
        doctor_name = getIntent().getExtras().getString("doctor_name");
        doctor_degree = getIntent().getExtras().getString("doctor_degree");
        doctor_education = getIntent().getExtras().getString("doctor_education");
        imageURL = getIntent().getExtras().getString("imageURL");
        hospital_name = getIntent().getExtras().getString("hospital_name");
        department_name = getIntent().getExtras().getString("department_name");
    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_doctor_back);
        lv_data = (ListView) findViewById(R.id.lv_datalist);
        showProgressDialog("...");
        AppointmentAsyncTask appointmentAsyncTask = new AppointmentAsyncTask();
        appointmentAsyncTask.execute();

    }

    @Override
    public void addListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's weekday view, not its date or clock time, supplies the "time" extra,
                // e.g. 星期一.
                TextView tv_sj = (TextView)view.findViewById(R.id.tv_yuyue_xingqi);
                String yy_time = tv_sj.getText().toString();
                Intent intent = new Intent(getApplicationContext(),RegistrationActivity.class);
                intent.putExtra("doctor_name", doctor_name);
                intent.putExtra("doctor_degree", doctor_degree);
                intent.putExtra("doctor_education", doctor_education);
                intent.putExtra("time",yy_time);
                intent.putExtra("imageURL",imageURL);
                intent.putExtra("hospital_name", hospital_name);
                intent.putExtra("department_name", department_name);
                startActivity(intent);
            }
        });
    }

    /**
     * 预约时间适配器
     */
    class AppointmentAdapter extends BaseAdapter{
        String[] riqi = {"2015年10月12号","2015年10月13号","2015年10月14号","2015年10月15号","2015年10月16号","2015年10月17号"};
        String[] xingqi = {"星期一","星期二","星期三","星期四","星期五","星期六"};
        String[] shijian = {"9:25上午","3:25下午","9:25上午","3:25下午","9:25上午","3:25下午"};
        @Override
        public int getCount() {
            return mAppList.size();
        }

        @Override
        public Common getItem(int position) {
            return mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row gets a ViewHolder whose constructor stores itself as the view's tag;
            // recycled rows already carry one, so the getTag below works for both.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.yuyueshijian, null);
                holder = new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();

            Common item = getItem(position);
            // tagid must parse as a decimal long; getDateStr turns it into a string shaped like
            // "yyyy年MM月dd日星期一，09:25:00 上午", which is split on the full-width comma.
            String everyday = getDateStr(Long.parseLong(item.getTagid()));//(周一至周日，上午或下午)
            // ss[0] holds the date plus weekday and ss[1] the time with its marker; the date is
            // cut just after 日, so "…dd日星期四" yields "…dd日" for the date view and "星期四" for the
            // weekday view.
            String[] ss = everyday.split("，");

            //日期
            holder.tv_yuyue_riqi.setText(ss[0].substring(0, ss[0].indexOf("日") + 1));
            //星期
            holder.tv_yuyue_xingqi.setText(ss[0].substring(ss[0].indexOf("日") + 1));
            //时间
            holder.tv_yuyue_shijian.setText(ss[1]);
            //点击时，变换图片，
            holder.tv_yuyue_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //将圆圈图片变成对钩图片
                    ImageView iv_yuan = (ImageView)view.findViewById(R.id.tv_yuyue_iv);
                    // findViewById on a view checks that view itself first, so this finds the
                    // tapped icon and swaps its image.
                    iv_yuan.setImageResource(R.drawable.ui_dh);
                }
            });

            return convertView;
        }

        /**
         * The Formatter uses Locale.CHINA, so %tA gives 星期一 to 星期日 and %tp gives 上午 or 下午; %tT is
         * 24-hour HH:MM:SS, and the calendar uses the device's default time zone.
         */
        private String getDateStr(long datetime) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(datetime);
            String dayweek = "%1$tY年%1$tm月%1$td日%1$tA，%1$tT %1$tp";
            Formatter ft = new Formatter(Locale.CHINA);
            return ft.format(dayweek, cal).toString();
        }

        /**
         * Holds a row's views so they are looked up once per inflated row rather than on every
         * getView call.
         */
        class ViewHolder {
            TextView tv_yuyue_riqi, tv_yuyue_xingqi,tv_yuyue_shijian;
            ImageView tv_yuyue_iv;


            public ViewHolder(View convertView) {
                tv_yuyue_riqi = (TextView) convertView.findViewById(R.id.tv_yuyue_riqi);
                tv_yuyue_xingqi = (TextView) convertView.findViewById(R.id.tv_yuyue_xingqi);
                tv_yuyue_iv =(ImageView)convertView.findViewById(R.id.tv_yuyue_iv);
                tv_yuyue_shijian = (TextView) convertView.findViewById(R.id.tv_yuyue_shijian);
                convertView.setTag(this);
            }

        }
    }

    /**
     * 请求数据的异步任务
     */
    class AppointmentAsyncTask extends AsyncTask<Void, Void, Common> {

        @Override
        protected Common doInBackground(Void... params) {
            // Holds the last parsed entry and doubles as the success flag: it stays null with no
            // network, on a failure before the first entry, or for an empty array.
            Common info = null;
            //联网状况判断
            if (APNTypeUtil.getAPNType(AppointmentTimeActivity.this) != -1) {
                // Reached only when getAPNType did not return -1; the doctor_id extra is appended
                // to MedicalConstant.YUYUETIME to form the request URL.
                try {
                    //请求服务器
                    String json = OkHttpUtils
                            .doGet(MedicalConstant.YUYUETIME + getIntent().getExtras().getString("doctor_id"));
                    //解析数据
                    JSONArray jsonArray = new JSONArray(json);
                    // Replaced on every run; if parsing fails midway, the entries added so far
                    // remain and info is non-null, so they are still shown.
                    mAppList = new ArrayList<Common>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        info = new Common();
                        // 拿到预约时间
                        info.setTagid(object.getString("watchdate"));
                        Log.d("tzj",object.getString("watchdate"));
                        mAppList.add(info);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return info;
        }

        @Override
        protected void onPostExecute(Common result) {
            super.onPostExecute(result);
            // Null covers an empty response too, so the toast appears instead of an empty list.
            if (result == null) {
                showToast("网络不给力，请稍后重试");
                dismissProgressDialog();
            } else {
                dismissProgressDialog();
                //设置适配器
                AppointmentAdapter appointmentAdapter = new AppointmentAdapter();
                lv_data.setAdapter(appointmentAdapter);
            }
        }

    }
}
