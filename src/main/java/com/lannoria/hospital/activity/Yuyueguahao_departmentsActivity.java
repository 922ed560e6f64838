/*
 * Shows one hospital's header details and its departments, and opens a doctor screen for a tapped
 * department or an info screen for the hospital. initView reads the hospital's name, grade,
 * address, logo URL, id and list position from the intent extras. It then starts
 * DepartmentsAsyncTask under a progress dialog. The task fetches a 16-row hospital list into
 * mAppList and this hospital's departments into mDepartmentList. onPostExecute then loads the
 * logo, attaches DepartmentAdapter and reveals the header views. The click handlers in addListener
 * read both lists, so they depend on the task having finished.
 */
package com.lannoria.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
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
import com.lannoria.hospital.util.SysApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约挂号的详细信息
 */
public class Yuyueguahao_departmentsActivity extends BaseActivity {
    private TextView look_hospital,  list_grade, list_adress,list_name;
    private TextView departmentName,departmentnameGrade,departmentnamegradeAddress;
    private ListView lv_department;
    private LinearLayout ll_department_back;
    private ImageView img;

    /**
     * Stays 0 when the extras are absent or lack this key.
     */
    private int position;
    private String imageURL;
    /**
     * Filled from the intent extras in initView, and null when no bundle was passed.
     */
    private String name,grade,adress,hospital_id,hospitalid;


    private DepartmentsAsyncTask departmentsAsyncTask;

    /**
     * One Common per hospital, holding only its info string.
     */
    private ArrayList<Common> mAppList = null;
    /**
     * One Common per department, holding its name and id.
     */
    private ArrayList<Common> mDepartmentList = null;

    /**
     * Last hospital entry parsed by the task, which returns it as the success signal.
     */
    private Common common = null;
    private Common department = null;

    private static int[] picture = new int[]{
            R.drawable.yiyuan_1, R.drawable.yiyuan_2,
            R.drawable.yiyuan_3, R.drawable.yiyuan_4,
            R.drawable.yiyuan_5, R.drawable.yiyuan_6,
            R.drawable.yiyuan_7, R.drawable.yiyuan_8,
            R.drawable.yiyuan_9, R.drawable.yiyuan_10,
            R.drawable.yiyuan_11, R.drawable.yiyuan_12,
            R.drawable.yiyuan_13, R.drawable.yiyuan_14,
            R.drawable.yiyuan_15, R.drawable.yiyuan_16};

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_yuyueguahao_departments;
    }

    @Override
    public void initData() {
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        // All extras are read together, and only when a bundle exists.
        if (getIntent().getExtras() != null) {
            imageURL = getIntent().getExtras().getString("imageURL");//医院的图片URL
            name = getIntent().getExtras().getString("name");//医院名字
            grade = getIntent().getExtras().getString("grade");//医院等级
            adress = getIntent().getExtras().getString("adress");//医院地址
            hospital_id = getIntent().getExtras().getString("hospital_id");//医院的id
            position = getIntent().getExtras().getInt("position");
        }
        img = (ImageView) findViewById(R.id.img);
        list_name = (TextView) findViewById(R.id.list_name);
        look_hospital = (TextView) findViewById(R.id.look_hospital);
        list_grade = (TextView) findViewById(R.id.list_grade);
        lv_department = (ListView) findViewById(R.id.lv_department);
        departmentName = (TextView) findViewById(R.id.departmentName);
        departmentnameGrade = (TextView) findViewById(R.id.departmentnameGrade);
        departmentnamegradeAddress = (TextView) findViewById(R.id.departmentnamegradeAddress);
        list_adress = (TextView) findViewById(R.id.list_adress);
        ll_department_back = (LinearLayout) findViewById(R.id.ll_department_back);

        // The dialog is shown before the task starts, and onPostExecute dismisses it on both
        // branches.
        showProgressDialog("加载中......");

        departmentsAsyncTask = new DepartmentsAsyncTask();
        departmentsAsyncTask.execute();
    }

    @Override
    public void addListener() {

        look_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes the hospital list fetched here with rows=16 by the position tapped in
                // Yuyueguahao_hospitalActivity's list, also fetched with rows=16. This holds as long
                // as the server returns both in the same order.
                common = mAppList.get(position);
                Intent intent = new Intent(Yuyueguahao_departmentsActivity.this, Pay_hospital_showActivity.class);
                // Passes the raw info string of the matched hospital as the data extra.
                intent.putExtra("data", common.getHospital());
                startActivity(intent);
            }
        });
        ll_department_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Yuyueguahao_departmentsActivity.this.finish();
            }
        });
        lv_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i lines up with mDepartmentList because the adapter reads the same list by the same
                // index.
                department = mDepartmentList.get(i);

                Intent intent = new Intent(Yuyueguahao_departmentsActivity.this, Yuyueguahao_doctorActivity.class);
                // The hospital name comes from this screen's own extras, not from the fetched
                // lists.
                intent.putExtra("department_id", department.getDepartment_id());
                intent.putExtra("hospital_name",name);
                intent.putExtra("department_name",department.getDepartment_name());
                startActivity(intent);
            }
        });
    }


    class DepartmentAdapter extends BaseAdapter {

        private Context mContext;

        public DepartmentAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Attached only after a non-null result, which requires both lists to have been built,
            // because any request or parse failure returns null.
            return mDepartmentList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDepartmentList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Only the department name is set, and the icon view keeps whatever the layout
            // inflated.
            final Common common = mDepartmentList.get(i);
            if (convertView == null) {
                convertView = LayoutInflater.from(Yuyueguahao_departmentsActivity.this).inflate(R.layout.activity_side__department_infor_item, null);
                // The constructor stores itself as the view tag, so the instance need not be kept
                // here.
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.side_department_name.setText(common.getDepartment_name());

            return convertView;
        }

        class ViewHolder {
            TextView side_department_name;
            ImageView side_department_iv;

            public ViewHolder(View view) {
                side_department_name = (TextView) view.findViewById(R.id.side_department_name);
                side_department_iv = (ImageView) view.findViewById(R.id.side_department_iv);
                view.setTag(this);
            }
        }
    }

    class DepartmentsAsyncTask extends AsyncTask<Void, Void, Common> {
        String url_hospital = "http://www.hospital-app.example/mobile/hospital?rows=16&order=1";
        /**
         * Built when the task object is created, so hospital_id must already be read from the
         * intent, as initView does before creating the task. A missing id is concatenated as the
         * text null.
         */
        String url_department = "http://www.hospital-app.example/mobile/department?hospitalid=" + hospital_id;

        @Override
        protected Common doInBackground(Void... params) {
            // -1 is treated as offline. The task runs once from initView, so common is still null
            // here and the toast appears.
            if (APNTypeUtil.getAPNType(Yuyueguahao_departmentsActivity.this) == -1) {
                return common;
            } else {
                try {
/////////////////医院/////////////////
                    String hospital_json = OkHttpUtils.doGet(url_hospital);
                    // Hospitals are parsed before departments are requested, and a failure in
                    // either step skips the rest.
                    JSONArray jsonArray = new JSONArray(hospital_json);
                    mAppList = new ArrayList<Common>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        common = new Common();
                        // Only the info field is kept per hospital, for the look_hospital handler.
                        common.setHospital(object.getString("info"));
                        mAppList.add(common);
                    }
/////////////////科室/////////////////

                    String department_json = OkHttpUtils.doGet(url_department);
                    JSONArray departmentArray = new JSONArray(department_json);
                    mDepartmentList = new ArrayList<Common>();
                    for (int i = 0; i < departmentArray.length(); i++) {
                        JSONObject jsonObject = departmentArray.getJSONObject(i);

                        department = new Common();
                        department.setDepartment_name(jsonObject.getString("name"));
                        department.setDepartment_id(jsonObject.getString("id"));

                        mDepartmentList.add(department);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning null here also covers a departments failure after hospitals parsed
                    // fine, so partial data is never shown.
                    return null;
                }
                // Success is judged by the last hospital entry, not by the departments. An empty
                // department list still shows the screen, as long as a hospital was parsed; a
                // failed request or parse returns null above.
                return common;
            }
        }

        @Override
        protected void onPostExecute(Common result) {
            super.onPostExecute(result);
            if (result == null) {
                Yuyueguahao_departmentsActivity.this.showToast("网络不给力，请稍后重试");
                Yuyueguahao_departmentsActivity.this.dismissProgressDialog();
            } else {
                AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
                // A non-null return is used at once below, and a bitmap delivered later through
                // the callback is set on img at its own size.
                Bitmap bitmap = asyncBitmapLoader.loadBitmap(img, imageURL, new AsyncBitmapLoader.ImageCallBack() {
                    @Override
                    public void imageLoad(ImageView imageView, Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
                // The immediately available bitmap is scaled and cropped to a 100 by 100 thumbnail
                // before display.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap,100,100);


                // The launcher icon stands in when no bitmap is ready yet.
                if (bitmap == null) {
                    img.setImageResource(R.drawable.ic_launcher);
                } else {
                    img.setImageBitmap(bitmap);
                }

                dismissProgressDialog();
                lv_department.setAdapter(new DepartmentAdapter(Yuyueguahao_departmentsActivity.this));
                // The header views are revealed only on success, so a failed load leaves them
                // hidden.
                departmentName.setVisibility(View.VISIBLE);
                departmentnameGrade.setVisibility(View.VISIBLE);
                departmentnamegradeAddress.setVisibility(View.VISIBLE);
                look_hospital.setVisibility(View.VISIBLE);
                // The header text comes from the intent extras, not from the server response.
                list_name.setText(name);
                list_grade.setText(grade);
                list_adress.setText(adress);
            }
        }
    }
}
