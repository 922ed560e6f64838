/*
 * Lets the user pick a hospital from a spinner and enter one of two numbers before moving on to
 * Pay_msgActivity. initView shows a progress dialog and starts HospitalAsyncTask, which fills
 * mAppList from the JSON returned by OkHttpUtils.doGet and, on the UI thread, turns its titles
 * into the spinner's adapter. Each spinner selection stores the hospital name in the hospital_name
 * preferences file, which Pay_fragment_weizhifuActivity reads to label its row. mAppList and the
 * spinner adapter share one order, so a spinner position indexes both.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Pay_hospital_inforActivity extends BaseActivity {
    private LinearLayout ll_query_submit_back;

    private Button query_submit;
    private EditText zhuyuanhao;
    private EditText mengzhenhao;
    private Spinner hospital_spi;

    private ArrayAdapter<String> adapter;
    private HospitalAsyncTask hospitalAsyncTask;
    private String name;
    private String keshi;
    private String yisheng;
    /**
     * Filled by HospitalAsyncTask and indexed by spinner position; null until the task's request
     * succeeds.
     */
    private ArrayList<Common> mAppList = null;

    /**
     * The selected hospital after a spinner pick; while loading it also holds the last hospital
     * parsed.
     */
    private Common common = null;

    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_side_hospital_infor;
    }

    @Override
    public void initData() {
        if (getIntent().getExtras() != null) {

        }

    }

    @Override
    public void initView() {
        ll_query_submit_back = (LinearLayout) findViewById(R.id.ll_query_submit_back);
        query_submit = (Button) findViewById(R.id.pay_query_submit);
        zhuyuanhao = (EditText) findViewById(R.id.pay_zhuyuanhao);
        mengzhenhao = (EditText) findViewById(R.id.pay_mengzhenhao);
        hospital_spi = (Spinner) findViewById(R.id.pay_hospital_spi);

        // The dialog stays up until onPostExecute dismisses it on either outcome.
        showProgressDialog("...");
        hospitalAsyncTask = new HospitalAsyncTask();
        hospitalAsyncTask.execute();

    }

    @Override
    public void addListener() {
        query_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves on when either number field has text after trimming; only both empty gives
                // the toast. Example: a zhuyuanhao of three spaces trims to empty, so mengzhenhao
                // decides.
                if (zhuyuanhao.getText().toString().trim().equals(null)
                        || zhuyuanhao.getText().toString().trim().equals("")) {

                    if (mengzhenhao.getText().toString().trim().equals(null)
                            || mengzhenhao.getText().toString().trim()
                            .equals("")) {
                        showToast("必须输入一个号码");

                    } else {
                        Intent intent = new Intent(
                                Pay_hospital_inforActivity.this,
                                Pay_msgActivity.class);
                        // name is the hospital from the last spinner selection, or null if none
                        // has happened.
                        intent.putExtra("name", name);
                        intent.putExtra("keshi", keshi);
                        intent.putExtra("yisheng", yisheng);
                        startActivity(intent);

                    }
                } else {
                    Intent intent = new Intent(Pay_hospital_inforActivity.this,
                            Pay_msgActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("keshi", keshi);
                    intent.putExtra("yisheng", yisheng);
                    startActivity(intent);

                }

            }
        });

        ll_query_submit_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hospital_spi.setSelection(1);
        hospital_spi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // 把选中的值存起来
                name = adapter.getItem(position);
                // The pair written here is what Pay_fragment_weizhifuActivity's row reads to show
                // the hospital name.
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "hospital_name", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("name", name);
                // commit writes synchronously, so the value is stored before this handler returns.
                editor.commit(); // 提交保存
                // Selection events only reach this listener once onPostExecute has set the
                // adapter, by which time mAppList is filled in the same order as its titles.
                common = mAppList.get(position);
                String s = adapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * 使用AsyncTask类通过HTTP请求，取得医院的信息
     */
    class HospitalAsyncTask extends AsyncTask<Void, Void, Common> {
        String url = "http://www.clinic-portal.example/mobile/hospital?rows=14&order=1";

        @Override
        protected Common doInBackground(Void... params) {

            // When getAPNType reports -1 no request is made and the current common, null on a
            // first run, goes back to onPostExecute, which then shows the toast.
            if (APNTypeUtil.getAPNType(Pay_hospital_inforActivity.this) == -1) {
                return common;

            } else {

                try {
                    String hospital_json = OkHttpUtils.doGet(url);
                    JSONArray jsonArray = new JSONArray(hospital_json);
                    // The list is replaced before parsing, so a failure midway leaves a partial
                    // list but common set to null, and the spinner is not rebuilt.
                    mAppList = new ArrayList<Common>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        common = new Common();
                        // Only title and id are parsed into each entry.
                        common.setTitle(jsonObj.getString("name"));
                        common.setHospital_id(jsonObj.getString("id"));

                        mAppList.add(common);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    common = null;
                }
                // An empty array returns the earlier common, so null means no hospital was ever
                // loaded or the answer could not be read.
                return common;

            }
        }

        @Override
        protected void onPostExecute(Common result) {
            super.onPostExecute(result);
            if (result == null) {
                showToast("网络不给力，请稍后重试");
                dismissProgressDialog();

            } else {
                // Titles are copied in mAppList order, which is what lets a spinner position index
                // mAppList.
                List<String> titles = new ArrayList<>();
                for (int j = 0; j < mAppList.size(); j++) {
                    Common c = mAppList.get(j);
                    Log.d("tzj", c.getTitle());
                    titles.add(c.getTitle());
                }
                String[] hospitalNames = new String[titles.size()];
                titles.toArray(hospitalNames);

                // string中的值显示在界面上
                adapter = new ArrayAdapter<String>(
                        Pay_hospital_inforActivity.this,
                        android.R.layout.simple_spinner_item, hospitalNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                hospital_spi.setAdapter(adapter);
                dismissProgressDialog();
            }
        }
    }


    /**
     * Item-click handler that opens Pay_department_inforActivity with the tapped hospital's fields
     * taken from mAppList.
     */
    private class Hospital_List implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            common = mAppList.get(position);
            Intent intent = new Intent(Pay_hospital_inforActivity.this,
                    Pay_department_inforActivity.class);
            intent.putExtra("name", common.getTitle());
            intent.putExtra("grade", common.getGrade());
            intent.putExtra("adress", common.getAddress());
            intent.putExtra("imageURL", common.getImage_url());
            // position is sent along with hospital_id, both from the same mAppList index.
            intent.putExtra("position", position);
            intent.putExtra("hospital_id", common.getHospital_id());
            startActivity(intent);
        }
    }

}
