/*
 * Payment info screen, registered with the SysApplication singleton, whose back control launches
 * MainPageActivity.
 */
package com.lannoria.hospital.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lannoria.hospital.R;
import com.lannoria.hospital.util.SysApplication;

public class PayinfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payinfo);
        SysApplication.getInstance().addActivity(this);//添加活动到单例里
        findViewById(R.id.payinfo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainPageActivity is started without calling finish, so this screen stays beneath
                // it on the back stack.
                Intent intent = new Intent(getApplicationContext(),MainPageActivity.class);
                startActivity(intent);

            }
        });

    }
}
