/*
 * A full-screen activity that only shows the activity_personal_friend layout; it reads no data and
 * sets no listeners.
 */
package com.lannoria.hospital.activity;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;

public class PersonalActivity_Main_show extends BaseActivity{

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_personal_friend;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void addListener() {

    }
}
