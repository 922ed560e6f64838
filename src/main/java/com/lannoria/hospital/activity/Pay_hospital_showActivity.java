/*
 * Full-screen page that shows an HTML string from the "data" intent extra in a WebView; initView
 * reads the extra and finds the views, and addListener loads the HTML and makes the back bar close
 * the page.
 */
package com.lannoria.hospital.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;

public class Pay_hospital_showActivity extends BaseActivity {

    private LinearLayout ll_department_back;
    private WebView hospital_show_wv;
    /**
     * Stays null when the intent carries no extras, and the WebView is then given null content.
     */
    private String data = null;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_pay_hospital_show;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        if (getIntent().getExtras() != null) {
            data = getIntent().getExtras().getString("data");
        }
        ll_department_back = (LinearLayout) this.findViewById(R.id.ll_department_back);
        hospital_show_wv = (WebView)this.findViewById(R.id.hospital_show_wv);

    }

    @Override
    public void addListener() {
        // With a null base URL, relative links or images in the HTML have no page address to
        // resolve against.
        hospital_show_wv.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        ll_department_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
