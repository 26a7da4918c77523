/*
 * Shows the usage-instructions layout inside the BaseActivity frame, with use_instruction as the
 * bar title.
 */
package com.syravan.xuxukou.act;

import android.os.Bundle;

import com.syravan.xuxukou.R;

/**
 * 使用说明
 */
public class DirectionsforuseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directionsforuse);
        setTitle(R.string.use_instruction);
    }
}
