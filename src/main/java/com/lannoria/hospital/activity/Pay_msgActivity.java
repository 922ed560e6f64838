/*
 * Payment list screen with two fragments from the layout, switched by a two-button RadioGroup so
 * only one is visible at a time. onCreate removes the title, sets the layout, then runs initView,
 * initData and addListener in that order. initView must run first because the listeners use the
 * views and the fragment array it fills. Every switch hides both fragments in one transaction and
 * then shows the chosen one.
 */
package com.lannoria.hospital.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lannoria.hospital.R;
import com.lannoria.hospital.util.SysApplication;

public class Pay_msgActivity extends FragmentActivity {
    private RadioGroup pay_rg;
    private RadioButton pay_rg_btn1;
    private RadioButton pay_rg_btn2;
    private LinearLayout ll_pay_back;
    private FragmentTransaction fragmentTransaction;
    /**
     * Fragment的管理者
     */
    private FragmentManager fragmentManager;
    /**
     * Index 0 holds the yizhifu fragment and index 1 the weizhifu fragment; the initial state and
     * both switch paths index into this array.
     */
    private Fragment[] mFragments;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pay_msg);
        initView();//初始化控件
        initData();//初始化数据
        addListener();//添加监听
    }

    private void addListener() {
        ll_pay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pay_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                {
                    //开启一个Fragment事务
                    fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0])
                            .hide(mFragments[1]);
                    // pay_rg_btn1 shows index 1 (weizhifu) and pay_rg_btn2 shows index 0
                    // (yizhifu); any other id leaves the transaction uncommitted, so nothing is
                    // hidden.
                    switch (checkedId) {
                        case R.id.pay_rg_btn1:
                            fragmentTransaction.show(mFragments[1]).commit();
                            break;
                        case R.id.pay_rg_btn2:
                            fragmentTransaction.show(mFragments[0]).commit();
                            break;
                    }
                }
            }
        });
    }
    public void initData() {
        SysApplication.getInstance().addActivity(this);//添加活动到单例里
    }

    public void initView() {
        /**
         * 加入数组
         */
        mFragments = new Fragment[2];
        fragmentManager = getSupportFragmentManager();
        mFragments[0] = fragmentManager.findFragmentById(R.id.yizhifu);
        mFragments[1] = fragmentManager.findFragmentById(R.id.weizhifu);
        // Hides both fragments and then shows index 0, so the screen opens on the yizhifu
        // fragment.
        fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide
                (mFragments[1]);
        fragmentTransaction.show(mFragments[0]).commit();
        pay_rg = (RadioGroup) this.findViewById(R.id.pay_rg);
        pay_rg_btn1 = (RadioButton) this.findViewById(R.id.pay_rg_btn1);
        pay_rg_btn2 = (RadioButton) this.findViewById(R.id.pay_rg_btn2);
        ll_pay_back = (LinearLayout) this.findViewById(R.id.ll_pay_back);
    }
}
