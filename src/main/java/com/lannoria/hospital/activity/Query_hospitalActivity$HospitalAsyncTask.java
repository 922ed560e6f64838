package com.lannoria.hospital.activity;

import android.os.AsyncTask;

import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class HospitalAsyncTask extends AsyncTask<Void, Void, Common> {
    String url = "http://www.clinic-portal.example/mobile/hospital?rows=14&order=1";
    private final Query_hospitalActivity hospitalActivity;

    HospitalAsyncTask(Query_hospitalActivity hospitalActivity) {
        this.hospitalActivity = hospitalActivity;
    }

    @Override
    protected Common doInBackground(Void... voids) {
        Common common;
        if (APNTypeUtil.getAPNType(hospitalActivity) == -1) {
            common = Query_hospitalActivity.getCurrentCommon(hospitalActivity);
        } else {
            try {
                String response = OkHttpUtils.doGet(url);
                JSONArray jsonarray = new JSONArray(response);
                Query_hospitalActivity.setHospitalList(hospitalActivity, new ArrayList<Common>());
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    Query_hospitalActivity.setCurrentCommon(hospitalActivity, new Common());
                    Query_hospitalActivity.getCurrentCommon(hospitalActivity).setTitle(jsonobject.getString("name"));
                    Query_hospitalActivity.getCurrentCommon(hospitalActivity).setAddress(jsonobject.getString("address"));
                    Query_hospitalActivity.getCurrentCommon(hospitalActivity).setHospital_id(jsonobject.getString("id"));
                    Query_hospitalActivity.getCurrentCommon(hospitalActivity).setImage_url(jsonobject.getString("logourl"));
                    String rank = jsonobject.getString("rank");
                    JSONObject jsonobject1 = new JSONObject(rank);
                    Query_hospitalActivity.getCurrentCommon(hospitalActivity).setGrade(jsonobject1.getString("name"));
                    Query_hospitalActivity.getHospitalList(hospitalActivity).add(Query_hospitalActivity.getCurrentCommon(hospitalActivity));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return Query_hospitalActivity.getCurrentCommon(hospitalActivity);
        }
        return common;
    }

    @Override
    protected void onPostExecute(Common common) {
        super.onPostExecute(common);
        if (common == null) {
            hospitalActivity.showToast("网络不给力，请稍后重试");
            hospitalActivity.dismissProgressDialog();
        } else {
            hospitalActivity.dismissProgressDialog();
            HospitalAdapter hospitaladapter = new HospitalAdapter(hospitalActivity);
            Query_hospitalActivity.getHospitalListView(hospitalActivity).setAdapter(hospitaladapter);
        }
    }
}
