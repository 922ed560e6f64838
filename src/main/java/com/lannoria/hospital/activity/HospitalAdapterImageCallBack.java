/*
 * Receives bitmaps from AsyncBitmapLoader and sets each one directly on the ImageView it arrives
 * with, while holding the hospital list adapter it was created for.
 */
package com.lannoria.hospital.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lannoria.hospital.util.AsyncBitmapLoader;

class HospitalAdapterImageCallBack implements AsyncBitmapLoader.ImageCallBack {
    final Person_add_card_hospitalActivity.HospitalAdapter adapter;

    HospitalAdapterImageCallBack(Person_add_card_hospitalActivity.HospitalAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void imageLoad(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
