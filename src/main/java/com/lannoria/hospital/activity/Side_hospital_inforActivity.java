/*
 * Shows a list of hospitals fetched from the server and opens a department screen for the tapped
 * one. initView starts HospitalAsyncTask and a progress dialog. The task's background step
 * downloads a JSON array and builds one Common per entry into mAppList. onPostExecute then either
 * shows a toast or attaches HospitalAdapter, which renders each entry's name, grade, address and
 * logo. The click listener reads mAppList by the tapped position, so it depends on the task having
 * filled the list, and the field common is shared by the task, the adapter and the click handler,
 * holding whichever entry touched it last.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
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
import com.lannoria.hospital.util.SysApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医院信息
 */

public class Side_hospital_inforActivity extends BaseActivity {
    private ListView datalist = null;
    /**
     * Parsed hospitals in server order. Each background run replaces it with a new list, and both
     * the adapter and the click handler read it by index.
     */
    private ArrayList<Common> mAppList = null;

    /**
     * The task returns this as its success signal, so it is null only when nothing was parsed. An
     * empty array from the server therefore ends in the failure toast.
     */
    private Common common = null;
    /**
     * Full logo URL, built in getView from the host prefix plus the entry's relative image_url.
     */
    private String imageURL;
    private LinearLayout ll_hospital_back;

    private HospitalAsyncTask hospitalAsyncTask;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_register;
    }

    @Override
    public void initData() {
        datalist.setOnItemClickListener(new Hospital_List());

        SysApplication.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        datalist = (ListView) findViewById(R.id.pay_Money);
        ll_hospital_back = (LinearLayout) findViewById(R.id.p_);

        // The task is started before the dialog is shown, and onPostExecute dismisses the dialog
        // on both of its branches.
        hospitalAsyncTask = new HospitalAsyncTask();
        hospitalAsyncTask.execute();
        showProgressDialog("加载中......");
    }

    @Override
    public void addListener() {
        ll_hospital_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Side_hospital_inforActivity.this.finish();
            }
        });
    }

    class HospitalAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The adapter is attached only after a non-null result, and by then the task has
            // created mAppList.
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

            ViewHolder holder;
            // For a new row the ViewHolder constructor stores itself as the view tag, so the
            // getTag below works for both new and recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(Side_hospital_inforActivity.this).inflate(R.layout.item2, null);
                holder = new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();
            Common item = getItem(position);
            holder.tv_name.setText(item.getTitle());
            holder.tv_grade.setText(item.getGrade());
            holder.tv_address.setText(item.getAddress());

            // Overwrites the shared common field with this row's entry before building the logo
            // URL from its relative path.
            common = mAppList.get(position);
            imageURL = "http://www.hospital-app.example" + common.getImage_url();

            AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
            // A non-null return is shown at once below, and the callback sets a bitmap on the same
            // ImageView when it fires.
            Bitmap bitmap = asyncBitmapLoader.loadBitmap(holder.icon, imageURL, new AsyncBitmapLoader.ImageCallBack() {
                @Override
                public void imageLoad(ImageView imageView, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            });

            // The shape drawable stands in until a bitmap arrives, and it also covers the previous
            // logo on a recycled row.
            if (bitmap == null) {
                holder.icon.setImageResource(R.drawable.shape);
            } else {
                holder.icon.setImageBitmap(bitmap);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_grade;
            TextView tv_address;
            ImageView icon;

            public ViewHolder(View v) {
                tv_name = (TextView) v.findViewById(R.id.ll_chaxun);
                tv_grade = (TextView) v.findViewById(R.id.ll_zxun);
                tv_address = (TextView) v.findViewById(R.id.rl_chaxun);
                icon = (ImageView) v.findViewById(R.id.ll_fufei);
                v.setTag(this);
            }
        }
    }

    class HospitalAsyncTask extends AsyncTask<Void, Void, Common> {
        /**
         * Asks for 14 rows with order=1, while the department screen asks the same endpoint for 16
         * rows.
         */
        String url = "http://www.hospital-app.example/mobile/hospital?rows=14&order=1";

        @Override
        protected Common doInBackground(Void... params) {

            // A network type of -1 is treated as offline. The task then returns common, which is
            // null on the first run, so the toast appears.
            if (APNTypeUtil.getAPNType(Side_hospital_inforActivity.this) == -1) {
                return common;
            } else {
                try {
                    String json = OkHttpUtils.doGet(url);
                    JSONArray jsonArray = new JSONArray(json);
                    // The list is replaced before parsing, so a failure partway through the array
                    // leaves only the entries parsed so far.
                    mAppList = new ArrayList<Common>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        common = new Common();
                        common.setTitle(object.getString("name"));
                        common.setAddress(object.getString("address"));
                        common.setHospital_id(object.getString("id"));
                        common.setImage_url(object.getString("logourl"));

                        // rank arrives as a string that is parsed again as a JSON object, and that
                        // object's name becomes the grade.
                        String rank = object.getString("rank");
                        JSONObject rankObject = new JSONObject(rank);
                        common.setGrade(rankObject.getString("name"));
                        mAppList.add(common);
                    }

                } catch (Exception e) {
                    // After an exception the method still returns common. So a failure after at
                    // least one entry was parsed counts as success and shows the partial list.
                    e.printStackTrace();
                }
                return common;
            }
        }

        @Override
        protected void onPostExecute(Common result) {
            super.onPostExecute(result);
            // A null result means offline or nothing parsed: the dialog is closed and no adapter
            // is set.
            if (result == null) {
                Side_hospital_inforActivity.this.showToast("网络不给力，请稍后重试");
                Side_hospital_inforActivity.this.dismissProgressDialog();
            } else {

                Side_hospital_inforActivity.this.dismissProgressDialog();

                HospitalAdapter hospitalAdapter = new HospitalAdapter();
                datalist.setAdapter(hospitalAdapter);
            }
        }
    }

    // 跳转到医院科室页面
    private class Hospital_List implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position maps straight into mAppList because the adapter renders the same list in
            // the same order.
            common = mAppList.get(position);
            Intent intent = new Intent(Side_hospital_inforActivity.this, Side_department_inforActivity.class);
            intent.putExtra("name", common.getTitle());
            intent.putExtra("grade", common.getGrade());
            intent.putExtra("adress", common.getAddress());
            intent.putExtra("imageURL", common.getImage_url());
            intent.putExtra("position", position);
            // The hospital id is what the next screen needs to request departments for this
            // hospital.
            intent.putExtra("hospital_id",common.getHospital_id());
            startActivity(intent);
        }
    }
}
