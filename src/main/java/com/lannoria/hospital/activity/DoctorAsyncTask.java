/*
 * Loads the doctors of one department on a background thread, rebuilding the activity's mAppList
 * from the JSON array, then on the UI thread attaches a DoctorAdapter to doctor_list or shows a
 * toast. The returned Common only signals success, since the adapter reads mAppList directly. Both
 * paths close the activity's progress dialog.
 */
package com.lannoria.hospital.activity;

import android.os.AsyncTask;

import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class DoctorAsyncTask extends AsyncTask<Void, Void, Common> {
    private final Pay_doctor_inforActivity activity;
    String url;

    DoctorAsyncTask(Pay_doctor_inforActivity activity) {
        this.activity = activity;
        // department_id is read when the task is built, not when it runs.
        url = "http://www.clinic-portal.example/mobile/doctor?departmentid="
                + activity.department_id;
    }

    @Override
    protected Common doInBackground(Void... params) {

        // When getAPNType reports -1 no request is made and the current common is returned,
        // leaving mAppList as it was; a null common there ends in the toast.
        if (APNTypeUtil.getAPNType(activity) == -1) {
            return activity.common;

        } else {

            try {
                String doctor_json = OkHttpUtils.doGet(url);
                JSONArray jsonArray = new JSONArray(doctor_json);
                // A fresh list replaces the old one before parsing, so a parse error midway leaves
                // mAppList holding the rows read so far.
                activity.mAppList = new ArrayList<Common>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    activity.common = new Common();
                    activity.common.setDoctor_name(jsonObj.getString("name"));// 姓名
                    activity.common.setTagid(jsonObj.getString("id"));
                    activity.common.setDoctor_url(jsonObj
                            .getString("logourl"));
                    String degree = jsonObj.getString("degree");
                    String post = jsonObj.getString("post");
                    // degree and post arrive as strings holding JSON objects, so each is parsed
                    // again and its name field taken.
                    JSONObject degreeObject = new JSONObject(degree);
                    JSONObject postObject = new JSONObject(post);

                    activity.common.setDoctor_education(degreeObject.getString("name"));// 学位
                    activity.common.setDoctor_grade(postObject.getString("name"));

                    activity.mAppList.add(activity.common);
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Returns the last doctor built. An empty array leaves common unchanged, so null here
            // means no doctor was ever loaded; a failed request or parse returns null above.
            return activity.common;
        }
    }


    @Override
    protected void onPostExecute(Common result) {
        super.onPostExecute(result);
        if (result == null) {
            activity.showToast("暂时没有医生数据");
            activity.dismissProgressDialog();

        } else {
            DoctorAdapter adapter = new DoctorAdapter(activity);
            activity.doctor_list.setAdapter(adapter);
            activity.dismissProgressDialog();

        }
    }
}
