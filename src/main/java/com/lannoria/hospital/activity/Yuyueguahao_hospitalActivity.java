/*
 * Fetches up to sixteen hospitals from a web service and lists them with a bundled picture per
 * row. Tapping a row opens the departments page with that hospital's details. initView starts
 * HospitalAsyncTask, which parses a JSON array into mAppList off the main thread. onPostExecute
 * then binds HospitalAdapter or shows a network toast, dismissing the progress dialog either way.
 * The task, adapter and click listener share the common field and mAppList.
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

public class Yuyueguahao_hospitalActivity extends BaseActivity {
    //设置一组图片的资源，和从网络中解析的相对应
    private static int[] picture = {R.drawable.yiyuan_1, R.drawable.yiyuan_2, R.drawable.yiyuan_3,
            R.drawable.yiyuan_4, R.drawable.yiyuan_5, R.drawable.yiyuan_6,
            R.drawable.yiyuan_7, R.drawable.yiyuan_8, R.drawable.yiyuan_9,
            R.drawable.yiyuan_10, R.drawable.yiyuan_11, R.drawable.yiyuan_12,
            R.drawable.yiyuan_13, R.drawable.yiyuan_14, R.drawable.yiyuan_15,
            R.drawable.yiyuan_16
    };

    private String imageURL; //图片存放的路径
    private ListView datalist = null;  //数据列表
    private ArrayList<Common> mAppList = null;  //存放每一个数据的Array的属性
    /**
     * Shared scratch reference written by the task for each parsed row and overwritten by getView
     * and the click handler with the row at the current position.
     */
    private Common common = null;

    private HospitalAsyncTask hospitalAsyncTask;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_yuyueguahao_hospital;
    }

    @Override
    public void initData() {
        //内部类Hospital_List，实现点击item的监听，点击哪一项就将那一项的医院信息传递到科室页面
        datalist.setOnItemClickListener(new Hospital_List());
        SysApplication.getInstance().addActivity(this);

    }

    @Override
    public void initView() {
        datalist = (ListView) findViewById(R.id.datalist);
        hospitalAsyncTask = new HospitalAsyncTask();
        // The dialog is shown after the task starts, but onPostExecute runs on the main thread
        // only after initView returns, so the dismiss always follows the show.
        hospitalAsyncTask.execute();
        showProgressDialog("加载中......");
    }

    @Override
    public void addListener() {
    }

    /**
     * 对于item的监听事件，注意put 的数据类型一定要对，不然会出错
     */
    private class Hospital_List implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // The position maps straight into mAppList, the same list the adapter draws.
            common = mAppList.get(position);
            //点击哪一个item就将这个item的医院信息通过putExtra传递给科室页面
            Intent intent = new Intent(Yuyueguahao_hospitalActivity.this, Yuyueguahao_departmentsActivity.class);

            intent.putExtra("name", common.getTitle());          //将listview item中的医院名称传递到科室页面中
            intent.putExtra("grade", common.getGrade());
            intent.putExtra("adress", common.getAddress());
            intent.putExtra("imageURL", common.getImage_url());
            // The row position is forwarded alongside the hospital fields.
            intent.putExtra("position", position);
            intent.putExtra("hospital_id", common.getHospital_id());
            startActivity(intent);
        }
    }

    /*
     *实现daturlist的适配器的内部类
     */
    class HospitalAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Only reached after onPostExecute creates the adapter from a non-null result, so
            // mAppList is assigned by then.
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

            if (convertView == null) {

                convertView = LayoutInflater.from(Yuyueguahao_hospitalActivity.this).inflate(R.layout.selecet_hospital_list, null);
                new ViewHolder(convertView);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            Common item = getItem(position);
            holder.tv_name.setText(item.getTitle());
            holder.tv_grade.setText(item.getGrade());
            holder.tv_address.setText(item.getAddress());
            common = mAppList.get(position);
            // The picture comes from the bundled array by position, e.g. row 0 shows yiyuan_1; the
            // server's logourl is only forwarded on click.
            holder.icon.setImageResource(picture[position]);
            imageURL = "http://www.hospital.example" + common.getImage_url();
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_grade;
            TextView tv_address;
            ImageView icon;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.hospital_list_name);
                tv_grade = (TextView) view.findViewById(R.id.hospital_list_grade);
                tv_address = (TextView) view.findViewById(R.id.hospital_list_adress);
                icon = (ImageView) view.findViewById(R.id.icon);

                // getView reads this tag back and casts it, so each inflated row must pass through
                // this constructor.
                view.setTag(this);
            }
        }

    }

    //创建一个异步加载类继承AsyncTask，在这个类中实现加载网络的操作
    class HospitalAsyncTask extends AsyncTask<Void, Void, Common> {
        /**
         * Asks for at most 16 hospitals, matching the size of the picture array.
         */
        String url = "http://www.hospital.example/mobile/hospital?rows=16&order=1";

        @Override
        protected Common doInBackground(Void... params) {
            int type = APNTypeUtil.getAPNType(Yuyueguahao_hospitalActivity.this);
            if (type == -1) {
                // On -1 the task returns the current common, which is null on a fresh page and
                // leads to the toast.
                return common;
            }
            try {
                String result = OkHttpUtils.doGet(url);
                JSONArray jsonArray = new JSONArray(result);
                mAppList = new ArrayList<Common>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    /**
                     * 2.创建一个解析json数据的对象，之后将url返回的字符串存放进去
                     */
                    common = new Common();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    common.setTitle(jsonObject.getString("name"));
                    common.setAddress(jsonObject.getString("address"));
                    common.setHospital_id(jsonObject.getString("id"));
                    common.setImage_url(jsonObject.getString("logourl"));
                    String rank = jsonObject.getString("rank");
                    // rank is a nested object whose JSON text is reparsed to read its "name", e.g.
                    // {"rank":{"name":"B"}} gives grade "B".
                    JSONObject rankObject = new JSONObject(rank);
                    common.setGrade(rankObject.getString("name"));
                    /**
                     * 4.最后将datal信息对象存入mapplist中去
                     */
                    mAppList.add(common);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including one missing key, discards the result; no adapter is
                // bound.
                return null;
            }
            // Returns the last parsed row; an empty array returns common unchanged, which is null
            // on a fresh page.
            return common;
        }

        @Override
        protected void onPostExecute(Common result) {
            super.onPostExecute(result);
            String message = "网络不给力，请稍后重试";
            // Null means no hospital was parsed, or the request or parsing failed.
            if (result == null) {
                showToast(message);
                dismissProgressDialog();

            } else {
                // The adapter is bound only here, once mAppList has been filled by a successful
                // parse.
                HospitalAdapter hospitalAdapter = new HospitalAdapter();
                //实例化daturlist的适配器对象的内部类
                datalist.setAdapter(hospitalAdapter);
                //设置datalist的适配器为daturlist的适配器
                dismissProgressDialog();
            }
        }
    }
}
