package com.lannoria.hospital.activity;

import android.view.View;

class Query_hospitalActivity$1 implements View.OnClickListener {
    final Query_hospitalActivity hospitalActivity;

    Query_hospitalActivity$1(Query_hospitalActivity hospitalactivity) {
        hospitalActivity = hospitalactivity;
    }

    @Override
    public void onClick(View view) {
        hospitalActivity.finish();
    }
}
