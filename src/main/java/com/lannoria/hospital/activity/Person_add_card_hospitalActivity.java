/*
 * Lists hospitals fetched from a web endpoint and opens the card-adding screen for the one tapped.
 * initView shows a progress dialog and starts HospitalAsyncTask, whose background step downloads a
 * JSON array into mAppList. onPostExecute then either shows a network error toast or attaches a
 * HospitalAdapter over that list. mAppList and common are written on the background thread and
 * later read by the adapter and the click handler on the UI thread.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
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
import com.lannoria.hospital.util.OkHttpUtils;
import com.lannoria.hospital.util.SysApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Person_add_card_hospitalActivity extends BaseActivity {
    private LinearLayout ll_hospital_back;
    private ListView datalist = null;
    private HospitalAsyncTask hospitalAsyncTask;
    /**
     * Null until the parse loop starts; the adapter and the click handler index it by row
     * position.
     */
    private ArrayList<Common> mAppList = null;
    /**
     * Scratch entry reused by the parse loop, getView and the click handler; its value after the
     * loop is what the task returns.
     */
    private Common common = null;
    private String imageURL;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_side_hospital_infor;
    }


    @Override
    public void initData() {
        // The click handler is attached before any adapter exists; rows only appear once
        // onPostExecute sets one.
        datalist.setOnItemClickListener(new Hospital_List());
        SysApplication.getInstance().addActivity(this);//添加活动到单例里
    }

    @Override
    public void initView() {
        datalist = (ListView) this.findViewById(R.id.datalist);
        ll_hospital_back = (LinearLayout) this.findViewById(R.id.ll_hospital_back);
        showProgressDialog("加载中......");
        hospitalAsyncTask = new HospitalAsyncTask();
        hospitalAsyncTask.execute();
    }
    @Override
    public void addListener() {
        ll_hospital_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 适配器
     */
    class HospitalAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // mAppList is non-null here because an adapter is only made after the task returned
            // non-null, which needs the parse loop to have run.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The ViewHolder constructor stores itself as the view's tag, so the getTag call below
            // works for both new and recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(Person_add_card_hospitalActivity.this).inflate(R.layout.selecet_hospital_list,null);
                viewHolder =  new ViewHolder(convertView);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            Common item = getItem(position);
            viewHolder.tv_name.setText(item.getTitle());
            viewHolder.tv_grade.setText(item.getGrade());
            viewHolder.tv_address.setText(item.getAddress());
            common = mAppList.get(position);
            imageURL = "http://www.hospital.example" + common.getImage_url();//得到医院logo
            return convertView;
        }
        class ViewHolder {
            TextView tv_name;
            TextView tv_grade;
            TextView tv_address;
            ImageView icon;
            public ViewHolder(View convertView) {
                tv_name = (TextView) convertView.findViewById(R.id.hospital_list_name);
                tv_grade = (TextView) convertView.findViewById(R.id.hospital_list_grade);
                tv_address = (TextView) convertView.findViewById(R.id.hospital_list_adress);
                icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(this);
            }
        }
    }

    /**
     * 异步处理数据
     */
    class HospitalAsyncTask extends AsyncTask<Void, Void, Common> {
        String url = "http://www.hospital.example/mobile/hospital?rows=14&order=1";
        @Override
        protected Common doInBackground(Void... params) {
            Common hospital = null;
            // Fetches only when getAPNType does not return -1; otherwise common is returned as is,
            // which is null on this first run and leads to the network error toast.
            if (APNTypeUtil.getAPNType(Person_add_card_hospitalActivity.this) != -1) {
                try {
                    String json = OkHttpUtils.doGet(url);
                    JSONArray jsonArray = new JSONArray(json);
                    mAppList = new ArrayList<Common>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        common = new Common();
                        common.setTitle(jsonObject.getString("name"));
                        common.setAddress(jsonObject.getString("address"));
                        common.setHospital_id(jsonObject.getString("id"));
                        common.setImage_url(jsonObject.getString("logourl"));
                        // rank is a nested object: getString yields its JSON text, which is parsed
                        // again and its name taken as the grade, e.g. {"rank":{"name":"A"}} gives
                        // grade "A".
                        String rank = jsonObject.getString("rank");
                        JSONObject rankObject = new JSONObject(rank);
                        common.setGrade(rankObject.getString("name"));
                        mAppList.add(common);
                    }
                } catch (Exception e) {
                    // Any failure is only logged; entries parsed before it stay in mAppList, and
                    // the last of them becomes the result.
                    e.printStackTrace();
                }
                // The returned entry serves only as a success signal, so an empty array leaves
                // common null and an empty list is reported as a network error.
                hospital = common;
            } else {
                hospital = common;
            }
            return hospital;
        }

        @Override
        protected void onPostExecute(Common result) {
            super.onPostExecute(result);

            if (result == null) {
                showToast("网络不给力，请稍后重试");
                dismissProgressDialog();
            } else {
                dismissProgressDialog();
                HospitalAdapter hospitalAdapter = new HospitalAdapter();
                datalist.setAdapter(hospitalAdapter);
            }
        }
    }
    /**
     * 点击医院跳转到新页面
     */
    private class Hospital_List implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the tapped position from mAppList, and finishes so that going back does not
            // return to this list.
            common = mAppList.get(position);
            Intent intent = new Intent(Person_add_card_hospitalActivity.this,Person_add_card_showActivity.class);
            intent.putExtra("hospital_id",common.getHospital_id());
            startActivity(intent);
            finish();
        }
    }
}
