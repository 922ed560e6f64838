/*
 * Lists five question topics and opens AboutRegistrationActivity with the matching "code" extra,
 * "1" to "5", when one is tapped. initView binds the six rows, and addListener attaches the
 * handlers, all of which share one Intent.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;

/**
 * 关于挂号
 *      常见问题
 */
public class CommonQuestionActivity extends BaseActivity {

    private LinearLayout ll_back;//返回键
    private LinearLayout ll_question_one, ll_question_two;//问题项1，2
    private LinearLayout ll_question_three, ll_question_four, ll_question_five;//问题项3.4.5

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_common_question;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_question_one = (LinearLayout) findViewById(R.id.ll_question_one);
        ll_question_two = (LinearLayout) findViewById(R.id.ll_question_two);
        ll_question_three = (LinearLayout) findViewById(R.id.ll_question_three);
        ll_question_four = (LinearLayout) findViewById(R.id.ll_question_four);
        ll_question_five = (LinearLayout) findViewById(R.id.ll_question_five);
    }

    @Override
    public void addListener() {
        // One Intent is shared by all five handlers; each sets "code" just before starting,
        // overwriting the previous value, so a tap always sends its own code. It is final so the
        // anonymous listeners can capture it.
        final Intent intent = new Intent(CommonQuestionActivity.this, AboutRegistrationActivity.class);
        //返回键
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //第一项
        ll_question_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 selects the five-pair set in AboutRegistrationActivity.
                intent.putExtra("code","1");
                startActivity(intent);
            }
        });
        //第二项
        ll_question_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 selects a set that shows a single pair.
                intent.putExtra("code","2");
                startActivity(intent);
            }
        });
        //第三项
        ll_question_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 3 selects a set that shows two pairs.
                intent.putExtra("code","3");
                startActivity(intent);
            }
        });
        //第四项
        ll_question_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 4 selects a set that shows a single pair.
                intent.putExtra("code","4");
                startActivity(intent);
            }
        });
        //第五项
        ll_question_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 5 selects a set that shows two pairs.
                intent.putExtra("code","5");
                startActivity(intent);
            }
        });
    }
}
