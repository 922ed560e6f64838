/*
 * Loads the doctors of one department from a web service and shows them in a list, then opens a
 * follow-up page for the doctor the user taps. initView reads the department and hospital from the
 * launching intent, shows a progress dialog and starts DoctorAsyncTask. The task fetches a JSON
 * array off the main thread and fills mAppList. onPostExecute then binds DoctorAdapter or shows a
 * toast, dismissing the dialog either way. The task, adapter and click listener all write the same
 * common field and read the same mAppList.
 */
package com.lannoria.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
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
import com.lannoria.hospital.util.AsyncBitmapLoader;
import com.lannoria.hospital.util.OkHttpUtils;
import com.lannoria.hospital.util.PublicConstant;
import com.lannoria.hospital.util.SysApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yuyueguahao_doctorActivity extends BaseActivity {
    private String imageURL;//图片存放的路径
    private ListView doctor_datalist = null;  //数据列表
    /**
     * Stays null until the background task parses a response, and is then replaced wholesale; the
     * adapter and the click handler index it by list position.
     */
    private ArrayList<Common> mAppList = null;  //存放每一个数据的Array的属性
    /**
     * Shared scratch reference: the task writes each parsed row here, while getView and the click
     * handler overwrite it with the row at the current position, so after loading it holds
     * whichever row was touched last.
     */
    private Common common = null;

    private DoctorAsyncTask dectorAsyncTask;

    private String department_id;

    private LinearLayout ll_doctor_back;


    private String department_name;
    private String hospital_name;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.selecet_hospital_departments_doctor_title;
    }

    @Override
    public void initData() {
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        // Without extras all three fields stay null, so the request URL ends in
        // "departmentid=null" and null names are forwarded on click.
        if (getIntent().getExtras() != null) {
            department_id = getIntent().getExtras().getString("department_id");
            department_name = getIntent().getExtras().getString("department_name");
            hospital_name = getIntent().getExtras().getString("hospital_name");


        }
        ll_doctor_back = (LinearLayout) findViewById(R.id.ll_doctor_back);
        doctor_datalist = (ListView) findViewById(R.id.doctor_datalist);
        showProgressDialog("加载中......");

        // department_id must already be read above, because DoctorAsyncTask builds its url field
        // when the object is constructed, not when it runs.
        dectorAsyncTask = new DoctorAsyncTask();
        dectorAsyncTask.execute();

    }

    @Override
    public void addListener() {
        // Relies on initView having already found ll_doctor_back and doctor_datalist; otherwise
        // the listener calls below would throw.
        SharedPreferences preferences = getSharedPreferences("user_name", Context.MODE_PRIVATE);
        String u_name = preferences.getString("user", "");
        ll_doctor_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // position indexes mAppList directly, matching what DoctorAdapter.getItem returns for the
        // same row.
        doctor_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent;
                // When JUDGE is 1 the appointment page gets the doctor's full details and image
                // URL; any other value opens Pay_msgActivity with only the hospital, department
                // and doctor names.
                if (PublicConstant.JUDGE == 1) {
                    intent = new Intent(getApplicationContext(),
                            AppointmentTimeActivity.class);
                    intent.putExtra("department_name", department_name);
                    intent.putExtra("hospital_name", hospital_name);
                    //点击哪一个item将这个item存放到common对象中等待传递
                    common = mAppList.get(position);
                    //点击哪一个item就将这个item的医生信息和图片地址通过putExtra传递给预约时间页面
                    intent.putExtra("doctor_name", common.getDoctor_name());
                    intent.putExtra("doctor_id", common.getTagid());
                    intent.putExtra("doctor_degree", common.getDoctor_grade());
                    intent.putExtra("doctor_education", common.getDoctor_education());
                    intent.putExtra("imageURL", "http://www.hospital.example" + common.getDoctor_url());
                } else {
                    intent = new Intent(getApplicationContext(),
                            Pay_msgActivity.class);
                    intent.putExtra("department_name", department_name);
                    intent.putExtra("hospital_name", hospital_name);
                    common = mAppList.get(position);
                    intent.putExtra("doctor_name", common.getDoctor_name());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 实现daturlist的适配器的内部类
     */
    class DoctorAdapter extends BaseAdapter {
        private Context mContext;

        public DoctorAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {

            // Safe to dereference because this adapter is only created in onPostExecute after a
            // non-null result, by which time mAppList has been assigned.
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

            // A recycled row already carries its holder as a tag; a freshly inflated one gets a
            // holder that tags itself in its constructor.
            if (convertView == null) {

                convertView = LayoutInflater.from(Yuyueguahao_doctorActivity.this).inflate(R.layout.selecet_hospital_departments_doctor_list, null);
                new ViewHolder(convertView);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            Common item = (Common) getItem(position);
            holder.p_name.setText(item.getDoctor_name());
            holder.p_dengji.setText(item.getDoctor_grade());
            holder.p_xueli.setText(item.getDoctor_education());

            common = mAppList.get(position);
            // The imageURL field is overwritten for every row drawn, so it only reflects the most
            // recently bound row.
            imageURL = "http://www.hospital.example" + common.getDoctor_url();

            //图片加载
            AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
            // The callback sets whatever bitmap it is handed on the ImageView passed back, which
            // here is this row's p_icon.
            Bitmap bitmap = asyncBitmapLoader.loadBitmap(holder.p_icon, imageURL, new AsyncBitmapLoader.ImageCallBack() {
                @Override
                public void imageLoad(ImageView imageView, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            });
            // A null return falls back to the launcher icon so a recycled row never keeps the
            // previous doctor's picture.
            if (bitmap == null) {
                holder.p_icon.setImageResource(R.drawable.ic_launcher);
            } else {
                holder.p_icon.setImageBitmap(bitmap);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView p_icon;
            TextView p_name;
            TextView p_dengji;
            TextView p_xueli;

            public ViewHolder(View view) {
                p_icon = (ImageView) view.findViewById(R.id.p_icon);
                p_name = (TextView) view.findViewById(R.id.p_name);
                p_dengji = (TextView) view.findViewById(R.id.p_dengji);
                p_xueli = (TextView) view.findViewById(R.id.p_xueli);
                // getView casts getTag() back to ViewHolder, so dropping this line would break
                // every row bind.
                view.setTag(this);
            }
        }
    }

    //创建一个异步加载类继承AsyncTask，在这个类中实现加载网络的操作
    class DoctorAsyncTask extends AsyncTask<Void, Void, Common> {
        /**
         * Built once per task instance from department_id, e.g. "12" gives
         * ".../mobile/doctor?departmentid=12".
         */
        String url = "http://www.hospital.example/mobile/doctor?departmentid=" + department_id;

        @Override
        protected Common doInBackground(Void... params) {
            int type = APNTypeUtil.getAPNType(Yuyueguahao_doctorActivity.this);
            // On -1 the task returns whatever common holds: null on a fresh page, so the toast
            // path runs, but possibly a row parsed or clicked earlier.
            if (type == -1) {
                return common;
            }
            try {
                String result = OkHttpUtils.doGet(url);
                JSONArray jsonArray = new JSONArray(result);
                // The list is only replaced after the GET and the array parse succeed, so a failed
                // request leaves any earlier list in place.
                mAppList = new ArrayList<Common>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    //创建一个解析json数据的对象，之后将url返回的字符串存放进去
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    common = new Common();
                    common.setDoctor_name(jsonObject.getString("name"));
                    common.setTagid(jsonObject.getString("id"));
                    common.setDoctor_url(jsonObject.getString("logourl"));
                    // degree and post are nested objects; getString yields their JSON text, which
                    // is reparsed to read "name", e.g. {"post":{"name":"A"}} gives grade "A".
                    String degree = jsonObject.getString("degree");
                    String post = jsonObject.getString("post");
                    JSONObject degreeObject = new JSONObject(degree);
                    JSONObject postObject = new JSONObject(post);
                    common.setDoctor_education(degreeObject.getString("name"));
                    common.setDoctor_grade(postObject.getString("name"));
                    /**
                     * 最后将datal信息对象存入mapplist中去
                     */
                    mAppList.add(common);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including one missing key in a single row, discards the whole
                // result; mAppList may hold a partial list, but no adapter is bound.
                return null;
            }
            // Returns the last row parsed; an empty array leaves common unchanged, which is null
            // unless something set it earlier.
            return common;
        }

        @Override
        protected void onPostExecute(Common result) {

            super.onPostExecute(result);
            // Null means no doctor was parsed, either because there was no connection or because
            // the request or a row failed.
            if (result == null) {
                showToast("暂时没有医生数据");
                dismissProgressDialog();
                return;
            }
            // The adapter is created only here, after mAppList is filled, which is what its
            // getCount relies on.
            DoctorAdapter da = new DoctorAdapter(Yuyueguahao_doctorActivity.this);  //实例化daturlist的适配器对象的内部类

            doctor_datalist.setAdapter(da);       //设置datalist的适配器为daturlist的适配器
            dismissProgressDialog();
        }

    }
}
