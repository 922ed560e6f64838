package com.lannoria.hospital.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lannoria.hospital.entity.Common;

class Hospital_List implements AdapterView.OnItemClickListener {
    private final Query_hospitalActivity hospitalActivity;

    Hospital_List(Query_hospitalActivity hospitalActivity) {
        this.hospitalActivity = hospitalActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        Query_hospitalActivity.setCurrentCommon(hospitalActivity, (Common) Query_hospitalActivity.getHospitalList(hospitalActivity).get(i));
        Intent intent = new Intent(hospitalActivity, com.lannoria.hospital.activity.Query_submit_msgActivity.class);
        intent.putExtra("name", Query_hospitalActivity.getCurrentCommon(hospitalActivity).getTitle());
        intent.putExtra("grade", Query_hospitalActivity.getCurrentCommon(hospitalActivity).getGrade());
        intent.putExtra("adress", Query_hospitalActivity.getCurrentCommon(hospitalActivity).getAddress());
        intent.putExtra("imageURL", Query_hospitalActivity.getCurrentCommon(hospitalActivity).getImage_url());
        intent.putExtra("position", i);
        intent.putExtra("hospital_id", Query_hospitalActivity.getCurrentCommon(hospitalActivity).getHospital_id());
        hospitalActivity.startActivity(intent);
    }
}
