/*
 * Shows the installed app's version name and a fixed about text, with a back button that closes
 * the screen. initView binds the three views that initData then fills.
 */
package com.lannoria.hospital.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;

/**
 * 关于我们
 */
public class About_weActivity extends BaseActivity {

    private TextView versions;//版本号
    private LinearLayout ll_about_back;//关于我们的返回键
    private TextView about_content;//关于我们的内容

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_about_we;
    }

    @Override
    public void initData() {
        PackageManager manager = getPackageManager();
        try {
            // Looks up this app's own package; flags 0 asks for no extra details, only basic
            // fields such as versionName.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            // For a versionName of v the label reads 当前版本：v.
            versions.setText("当前版本："+version);
            // Set inside the try, so if the lookup throws, neither text is set and only the stack
            // trace is printed.
            about_content.setText(R.string.about_we_content);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        versions = (TextView) findViewById(R.id.versions);
        ll_about_back = (LinearLayout) findViewById(R.id.ll_about_back);
        about_content = (TextView) findViewById(R.id.about_content);
    }

    @Override
    public void addListener() {
        ll_about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
