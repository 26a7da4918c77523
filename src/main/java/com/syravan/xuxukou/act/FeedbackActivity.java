/*
 * Shows the feedback layout inside the BaseActivity frame and sets question_feedback as the bar
 * title.
 */
package com.syravan.xuxukou.act;

import android.os.Bundle;

import com.syravan.xuxukou.R;

/**
 * 问题反馈：客服QQ、QQ群和邮箱
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        setTitle(R.string.question_feedback);
    }
}
