/*
 * Opens the next step when a doctor row is tapped: with PublicConstant.JUDGE equal to 1 it goes to
 * AppointmentTimeActivity with the doctor's details, otherwise to PayActivity with only the names.
 * Both branches first point the activity's common at the tapped row, since the adapter leaves
 * common on the last drawn row.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.PublicConstant;

class DoctorItemClickListener implements AdapterView.OnItemClickListener {

    final Pay_doctor_inforActivity activity;

    DoctorItemClickListener(Pay_doctor_inforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = null;
        if (PublicConstant.JUDGE == 1) {

            intent = new Intent(activity.getApplicationContext(),
                    AppointmentTimeActivity.class);
            intent.putExtra("department_name", activity.department_name);
            intent.putExtra("hospital_name", activity.hospital_name);
            // position indexes mAppList directly because DoctorAdapter's items are mAppList's
            // items in order.
            activity.common = activity.mAppList.get(position);
            intent.putExtra("doctor_name", activity.common.getDoctor_name());
            intent.putExtra("doctor_id", activity.common.getTagid());
            // The doctor_degree extra carries the doctor's grade value, the one shown in the
            // p_dengji view.
            intent.putExtra("doctor_degree", activity.common.getDoctor_grade());
            intent.putExtra("doctor_education",
                    activity.common.getDoctor_education());
            // The same site-root-plus-logourl address the adapter builds for the row image.
            intent.putExtra("imageURL", "http://www.clinic-portal.example"
                    + activity.common.getDoctor_url());

        } else {

            intent = new Intent(activity.getApplicationContext(),
                    PayActivity.class);
            intent.putExtra("department_name", activity.department_name);
            intent.putExtra("hospital_name", activity.hospital_name);
            activity.common = activity.mAppList.get(position);
            intent.putExtra("doctor_name", activity.common.getDoctor_name());
        }
        activity.startActivity(intent);

    }
}
