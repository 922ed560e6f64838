/*
 * Shows one of four fixed label lists, picked by the "zhonglei" extra ("rq", "st", "ks" or "py"),
 * and opens IllnessActivity_List for the tapped label. The same zl value chooses both the array
 * shown in initView and the classify key sent by the click handler, so the two if-chains must stay
 * in step. The click position indexes the same array that the adapter displays.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;

import java.util.ArrayList;

/**
 * 根据身体，部位，科室，首字母 进入的疾病的相关列表
 */
public class AsPersonActivity extends BaseActivity {

    private LinearLayout ll_back;//返回键
    private ListView list;//对应的列表
    private String[] rq;//人群数据
    private String[] st;//身体数据
    private String[] ks;//科室数据
    private String[] py;//拼音数据
    private String zl;//上一页的种类
    private ArrayList rqlist;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_as_person;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        list = (ListView) findViewById(R.id.lv_illness1);
        // Each array's order is the row order, which the click handler reads back by position; st
        // lists body regions, ks departments and py the letters A to Z.
        rq = new String[]{"老人","小孩","男人","女人"};
        st = new String[]{"头部","颈部","胸部","腹部","皮肤","上肢","下肢","股部"};
        ks = new String[]{"内科","外科","妇儿科","五官科","中医科"};
        py = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M",
                "N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
        // The extra must be present, since equals is called on it; any other value leaves the list
        // without an adapter, so nothing shows and nothing can be tapped.
        zl = getIntent().getStringExtra("zhonglei");
        if(zl.equals("rq")){
            // simple_list_item_1 shows each string as one plain text row.
            list.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1,rq));//ArrayAdapter适配器显示列表
        }else if(zl.equals("st")){
            list.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1,st));//ArrayAdapter适配器显示列表
        }else if(zl.equals("ks")){
            list.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1,ks));//ArrayAdapter适配器显示列表
        }else if(zl.equals("py")){
            list.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1,py));//ArrayAdapter适配器显示列表
        }
    }

    @Override
    public void addListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //根据不同方式点进来的，将对应的内容放到详情里面传输
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With zl "st", tapping position 2 sends classify "bodies" and classes "胸部"; rq
                // maps to persontype, ks to departtypes and py to pinyin.
                Intent intent = new Intent(AsPersonActivity.this,IllnessActivity_List.class);
                Bundle bundle = new Bundle();
                if(zl.equals("rq")){
                    bundle.putString("classify","persontype");
                    bundle.putString("classes", rq[position]);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if(zl.equals("st")){
                    bundle.putString("classify","bodies");
                    bundle.putString("classes", st[position]);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if(zl.equals("ks")){
                    bundle.putString("classify","departtypes");
                    bundle.putString("classes", ks[position]);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if(zl.equals("py")){
                    bundle.putString("classify","pinyin");
                    bundle.putString("classes", py[position]);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
    }
}
