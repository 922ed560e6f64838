/*
 * Shows a hospital's details and its departments, letting the user pick a department to continue
 * to Registration_doctor. initView reads the hospital's name, grade, address, image URL, id and
 * list position from the intent, then starts DepartmentsAsyncTask. The task fetches a hospital
 * list into mAppList and the departments of hospital_id into mDepartmentList; onPostExecute
 * renders the hospital at index position as HTML, loads the image and binds DepartmentAdapter to
 * the grid. The grid has no items to click until that adapter is bound.
 */
package com.lannoria.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Registration_department extends BaseActivity {

    /**
     * Filled by the background task and read by the adapter and the grid click listener; a cell's
     * grid position is its index here.
     */
    private ArrayList<Common> mDepartmentList = null;
    /**
     * Holds one entry per hospital returned, in server order; onPostExecute indexes it with
     * position.
     */
    private ArrayList<Common> mAppList = null;
    private Common department = null;
    private Common common = null;
    private ImageView img;
    private GridView gview;
    private TextView list_name, list_grade, list_adress;
    private TextView departmentName, departmentnameGrade, departmentnamegradeAddress;
    private WebView txt_info;
    private LinearLayout ll_department_back;
    private String imageURL, name, grade, adress, hospital_id;
    private DepartmentsAsyncTask departmentsAsyncTask;
    private String hospitalid;
    /**
     * Index into mAppList chosen by the launching screen; it must be smaller than the number of
     * hospitals fetched, or mAppList.get throws in onPostExecute.
     */
    private int position;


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
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    public void initView() {

        // Extras are optional here; without them these fields stay null and hospital_id is
        // concatenated into the department URL as the text "null".
        if (this.getIntent().getExtras() != null) {
            imageURL = this.getIntent().getExtras().getString("imageURL");
            name = this.getIntent().getExtras().getString("name");
            grade = this.getIntent().getExtras().getString("grade");
            adress = this.getIntent().getExtras().getString("adress");
            hospital_id = this.getIntent().getExtras().getString("hospital_id");
            position = this.getIntent().getExtras().getInt("position");
        }
        img = (ImageView) findViewById(R.id.personal_main_back);
        gview = (GridView) findViewById(R.id.personal_number_text);
        list_name = (TextView) findViewById(R.id.personal_friend_list);
        list_grade = (TextView) findViewById(R.id.personal_name_text);
        departmentName = (TextView) findViewById(R.id.personal_list);
        departmentnameGrade = (TextView) findViewById(R.id.add_personal);
        departmentnamegradeAddress = (TextView) findViewById(R.id.personal_name);
        list_adress = (TextView) findViewById(R.id.textView2);
        txt_info = (WebView) findViewById(R.id.personal_msg);
        ll_department_back = (LinearLayout) findViewById(R.id.personal_card_submit);
        // Constructed after hospital_id is read, because the department URL is built from it when
        // the task object is created.
        departmentsAsyncTask = new DepartmentsAsyncTask();
        departmentsAsyncTask.execute();
        showProgressDialog("加载中......");
    }

    @Override
    public void addListener() {
        ll_department_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The grid position equals the index in mDepartmentList, since the adapter returns
                // items in list order; the shared department field is overwritten here.
                department = mDepartmentList.get(position);
                Intent intent = new Intent(Registration_department.this,
                        Registration_doctor.class);
                intent.putExtra("department_id", department.getDepartment_id());
                // name is the hospital name taken from this screen's intent.
                intent.putExtra("hospital_name", name);
                intent.putExtra("department_name", department.getDepartment_name());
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
            return mDepartmentList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDepartmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            Common common = mDepartmentList.get(position);
            // Only new cells get styling; recycled cells are reused as they are and only their
            // text changes. setHeight takes pixels, so the height is not scaled for screen
            // density.
            if (convertView == null) {
                tv = new TextView(mContext);
                tv.setSingleLine(false);
                tv.setGravity(Gravity.CENTER);
                tv.setBackground(getResources().getDrawable(
                        R.drawable.button_s));
                tv.setHeight(90);
                // 边距
                tv.setPadding(8, 8, 8, 8);
            } else {
                tv = (TextView) convertView;
            }

            tv.setText(common.getDepartment_name());
            return tv;
        }
    }


    class DepartmentsAsyncTask extends AsyncTask<Void, Void, Common> {
        String url_hospital = "http://www.hospital-app.example/mobile/hospital?rows=14&order=1";
        String url_department = "http://www.hospital-app.example/mobile/department?hospitalid="
                + hospital_id;

        @Override
        protected Common doInBackground(Void... params) {
            // Returns the common field unchanged when offline; before any successful run it is
            // null, which onPostExecute reports as a network error.
            if (APNTypeUtil.getAPNType(Registration_department.this) == -1) {
                return common;
            }
            try {
                String hospital_json = OkHttpUtils.doGet(url_hospital);
                JSONArray hospital_jsonArray = new JSONArray(hospital_json);
                mAppList = new ArrayList<Common>();
                // After the loop, common refers to the last hospital parsed; if the array is empty
                // it keeps its previous value, null on a first run, and the success path is
                // skipped.
                for (int i = 0; i < hospital_jsonArray.length(); i++) {
                    JSONObject jsonObject = hospital_jsonArray.getJSONObject(i);
                    common = new Common();
                    common.setHospital(jsonObject.getString("info"));
                    mAppList.add(common);
                }
                // The department request runs only after the hospital list has been parsed; any
                // exception in either request or parse makes the method return null.
                String department_json = OkHttpUtils.doGet(url_department);
                JSONArray jsonArray = new JSONArray(department_json);
                mDepartmentList = new ArrayList<Common>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    department = new Common();
                    department.setDepartment_name(jsonObject.getString("name"));
                    department.setDepartment_id(jsonObject.getString("id"));
                    mDepartmentList.add(department);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // The returned object only signals success; onPostExecute reads the lists, not its
            // fields.
            return common;
        }

        @Override
        protected void onPostExecute(Common result) {
            super.onPostExecute(result);
            if (result == null) {
                showToast("网络不给力，请稍后重试");
                dismissProgressDialog();
            } else {
                // For example, position 2 selects the third hospital's info; this local common
                // shadows the field.
                Common common = mAppList.get(position);
                // A null base URL with the text/html type renders the info string as an HTML page
                // in the WebView.
                txt_info.loadDataWithBaseURL(null,
                        common.getHospital(), "text/html", "UTF-8",
                        null);
                AsyncBitmapLoader bitmap_utils = new AsyncBitmapLoader();
                // When loadBitmap returns null the placeholder drawable is shown; the callback
                // sets the bitmap on the view it is handed whenever the loader invokes it.
                Bitmap bitmap = bitmap_utils.loadBitmap(img, imageURL,
                        new AsyncBitmapLoader.ImageCallBack() {

                            @Override
                            public void imageLoad(ImageView imageView,
                                                  Bitmap bitmap) {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                if (bitmap == null) {
                    img.setImageResource(R.drawable.shape);
                } else {
                    img.setImageBitmap(bitmap);
                }
                dismissProgressDialog();
                // The adapter is set after both lists are filled, so the grid shows one cell per
                // department.
                gview.setAdapter(new DepartmentAdapter(
                        Registration_department.this));
                departmentName.setVisibility(View.VISIBLE);
                departmentnameGrade.setVisibility(View.VISIBLE);
                departmentnamegradeAddress.setVisibility(View.VISIBLE);
                list_name.setText(name);
                list_grade.setText(grade);
                list_adress.setText(adress);
            }
        }
    }
}
