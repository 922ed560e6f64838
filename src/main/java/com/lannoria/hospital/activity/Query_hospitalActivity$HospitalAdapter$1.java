package com.lannoria.hospital.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lannoria.hospital.util.AsyncBitmapLoader;

class Query_hospitalActivity$HospitalAdapter$1 implements AsyncBitmapLoader.ImageCallBack {
    final com.lannoria.hospital.activity.Query_hospitalActivity.HospitalAdapter hospitalAdapter;

    Query_hospitalActivity$HospitalAdapter$1(com.lannoria.hospital.activity.Query_hospitalActivity.HospitalAdapter hospitaladapter) {
        hospitalAdapter = hospitaladapter;
    }

    @Override
    public void imageLoad(ImageView imageview, Bitmap bitmap) {
        imageview.setImageBitmap(bitmap);
    }
}
