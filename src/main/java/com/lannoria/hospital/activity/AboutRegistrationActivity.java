/*
 * Shows up to five question-and-answer pairs from string resources, choosing the set by the "code"
 * extra that CommonQuestionActivity sends as "1" to "5". initView binds the back button and the
 * ten text views, initData fills or hides them, and addListener makes the back button close the
 * screen. Pairs a set does not use are made INVISIBLE rather than GONE, so they keep their space
 * in the layout below the filled ones.
 */
package com.lannoria.hospital.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;

/**
 * 关于挂号知识
 *      常见问题
 */
public class AboutRegistrationActivity extends BaseActivity {

    private LinearLayout ll_back;//返回键
    private TextView question_one, answer_one;//问答1
    private TextView question_two, answer_two;//问答2
    private TextView question_three, answer_three;//问答3
    private TextView question_four, answer_four;//问答4
    private TextView question_five, answer_five;//问答5

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_about_registration;
    }

    @Override
    public void initData() {
        // The extra must be present, since equals is called on it directly; a value outside "1" to
        // "5" matches no branch and leaves every view as the layout defines it.
        String code = getIntent().getStringExtra("code");
        if(code.equals("1")){
            // Set 1 is the only set that fills all five pairs, so nothing is hidden here.
            question_one.setText(getResources().getString(R.string.jiuzhenka_question_one));
            answer_one.setText(getResources().getString(R.string.jiuzhenka_answer_one));
            question_two.setText(getResources().getString(R.string.jiuzhenka_question_two));
            answer_two.setText(getResources().getString(R.string.jiuzhenka_answer_two));
            question_three.setText(getResources().getString(R.string.jiuzhenka_question_three));
            answer_three.setText(getResources().getString(R.string.jiuzhenka_answer_three));
            question_four.setText(getResources().getString(R.string.jiuzhenka_question_four));
            answer_four.setText(getResources().getString(R.string.jiuzhenka_answer_four));
            question_five.setText(getResources().getString(R.string.jiuzhenka_question_five));
            answer_five.setText(getResources().getString(R.string.jiuzhenka_answer_five));
        }
        else if(code.equals("2")){
            // Set 2 carries a single pair, so pairs two to five are hidden.
            question_one.setText(getResources().getString(R.string.about_registration_question_one));
            answer_one.setText(getResources().getString(R.string.about_registration_answer_one));
            // INVISIBLE hides the text but still reserves its area, unlike GONE.
            question_two.setVisibility(View.INVISIBLE);
            answer_two.setVisibility(View.INVISIBLE);
            question_three.setVisibility(View.INVISIBLE);
            answer_three.setVisibility(View.INVISIBLE);
            question_four.setVisibility(View.INVISIBLE);
            answer_four.setVisibility(View.INVISIBLE);
            question_five.setVisibility(View.INVISIBLE);
            answer_five.setVisibility(View.INVISIBLE);
        }
        else if(code.equals("3")){
            // Set 3 carries two pairs; only pairs three to five are hidden.
            question_one.setText(getResources().getString(R.string.jiuzhen_question_one));
            answer_one.setText(getResources().getString(R.string.jiuzhen_answer_one));
            question_two.setText(getResources().getString(R.string.jiuzhen_question_two));
            answer_two.setText(getResources().getString(R.string.jiuzhen_answer_two));
            question_three.setVisibility(View.INVISIBLE);
            answer_three.setVisibility(View.INVISIBLE);
            question_four.setVisibility(View.INVISIBLE);
            answer_four.setVisibility(View.INVISIBLE);
            question_five.setVisibility(View.INVISIBLE);
            answer_five.setVisibility(View.INVISIBLE);
        }
        else if(code.equals("4")){
            // Set 4, like set 2, carries a single pair and hides pairs two to five.
            question_one.setText(getResources().getString(R.string.tuihao_question));
            answer_one.setText(getResources().getString(R.string.tuihao_answer));
            question_two.setVisibility(View.INVISIBLE);
            answer_two.setVisibility(View.INVISIBLE);
            question_three.setVisibility(View.INVISIBLE);
            answer_three.setVisibility(View.INVISIBLE);
            question_four.setVisibility(View.INVISIBLE);
            answer_four.setVisibility(View.INVISIBLE);
            question_five.setVisibility(View.INVISIBLE);
            answer_five.setVisibility(View.INVISIBLE);
        }
        else if(code.equals("5")){
            // Set 5, like set 3, carries two pairs and hides pairs three to five.
            question_one.setText(getResources().getString(R.string.qita_question_one));
            answer_one.setText(getResources().getString(R.string.qita_answer_one));
            question_two.setText(getResources().getString(R.string.qita_question_two));
            answer_two.setText(getResources().getString(R.string.qita_answer_two));
            question_three.setVisibility(View.INVISIBLE);
            answer_three.setVisibility(View.INVISIBLE);
            question_four.setVisibility(View.INVISIBLE);
            answer_four.setVisibility(View.INVISIBLE);
            question_five.setVisibility(View.INVISIBLE);
            answer_five.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initView() {
        // initData and addListener dereference these fields, so the views must be bound before
        // either of them runs.
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        question_one = (TextView) findViewById(R.id.question_one);
        answer_one = (TextView) findViewById(R.id.answer_one);
        question_two = (TextView) findViewById(R.id.question_two);
        answer_two = (TextView) findViewById(R.id.answer_two);
        question_three = (TextView) findViewById(R.id.question_three);
        answer_three = (TextView) findViewById(R.id.answer_three);
        question_four = (TextView) findViewById(R.id.question_four);
        answer_four = (TextView) findViewById(R.id.answer_four);
        question_five = (TextView) findViewById(R.id.question_five);
        answer_five = (TextView) findViewById(R.id.answer_five);
    }

    @Override
    public void addListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen, returning to whichever screen started it.
                finish();
            }
        });
    }
}
