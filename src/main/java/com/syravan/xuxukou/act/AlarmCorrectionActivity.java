/*
 * Lets the user pick one of three weather conditions for alarm correction and stores the choice as
 * an integer through AppContext. onCreate builds the screen and installs listeners in init.
 * onResume reads the stored value back and checks the matching box, and onClick saves a new value
 * whenever a row is tapped. The three check boxes act as a radio group: each change listener
 * clears the other two whenever its box becomes checked, so checking one box from onResume or
 * onClick is enough to clear the others.
 */
package com.syravan.xuxukou.act;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;

/**
 * 报警校正界面
 */
public class AlarmCorrectionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mutually exclusive boxes that show the stored weather type; the code only reads and sets
     * their checked state.
     */
    private CheckBox dry_weather_ck, wet_weather_ck, normal_weather_ck;
    private RelativeLayout dry_weather_rl, normal_weather_rl, wet_weather_rl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_correction);
        setTitle(R.string.alarm_correction);

        // init must run before onResume restores the saved value, because the exclusivity
        // listeners it installs are what clear the other two boxes when the restored one is
        // checked.
        init();
    }

    /**
     * 初始化UI
     */
    public void init() {
        // Each row layout is the click target for the whole row; the check box inside it is only
        // updated from code: a tap on the box falls to its row.
        dry_weather_rl = (RelativeLayout) findViewById(R.id.dry_weather_rl);
        normal_weather_rl = (RelativeLayout) findViewById(R.id.normal_weather_rl);
        wet_weather_rl = (RelativeLayout) findViewById(R.id.wet_weather_rl);

        dry_weather_ck = (CheckBox) findViewById(R.id.dry_weather_ck);
        wet_weather_ck = (CheckBox) findViewById(R.id.wet_weather_ck);
        normal_weather_ck = (CheckBox) findViewById(R.id.normal_weather_ck);

        normal_weather_rl.setOnClickListener(this);
        wet_weather_rl.setOnClickListener(this);
        dry_weather_rl.setOnClickListener(this);

        dry_weather_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change to checked clears the others. The resulting setChecked(false)
                // calls fire those boxes' own listeners with isChecked false, which do nothing, so
                // the chain stops there.
                if (isChecked) {
                    wet_weather_ck.setChecked(false);
                    normal_weather_ck.setChecked(false);
                }
            }
        });

        wet_weather_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dry_weather_ck.setChecked(false);
                    normal_weather_ck.setChecked(false);
                }
            }
        });

        normal_weather_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dry_weather_ck.setChecked(false);
                    wet_weather_ck.setChecked(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 0: 正常, 1: 潮湿, 2: 干燥
        int type = AppContext.getSharedPreferencesIntKey(this, "current_weather_type");
        // Any stored value other than 0 or 1 falls to the dry box, so an out-of-range value such
        // as 7 shows as dry.
        if (type == 0) {
            normal_weather_ck.setChecked(true);
        } else if (type == 1) {
            wet_weather_ck.setChecked(true);
        } else {
            dry_weather_ck.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row checks its box and saves that weather's code: dry 2, normal 0, wet 1, the same
        // codes onResume maps back. The value is saved even when the row was already selected.
        switch (v.getId()) {
            case R.id.dry_weather_rl:
                dry_weather_ck.setChecked(true);
                AppContext.setCurrentWeatherType(this, 2);
                break;
            case R.id.normal_weather_rl:
                normal_weather_ck.setChecked(true);
                AppContext.setCurrentWeatherType(this, 0);
                break;
            case R.id.wet_weather_rl:
                wet_weather_ck.setChecked(true);
                AppContext.setCurrentWeatherType(this, 1);
                break;
            default:
                break;
        }
    }
}
