/*
 * Click handler that closes the doctor list screen by finishing the Pay_doctor_inforActivity it
 * was given.
 */
package com.lannoria.hospital.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final Pay_doctor_inforActivity activity;


    BackClickListener(Pay_doctor_inforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
