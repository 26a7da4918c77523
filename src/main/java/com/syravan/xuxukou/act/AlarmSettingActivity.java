/*
 * Settings screen for how the alarm behaves, made of four independent single-choice groups: alarm
 * type (sound, vibration or both), alarm time, bell and frequency. Each group is stored as an
 * integer index under its own key through AppContext. onCreate binds rows and boxes and installs
 * the listeners in init, onResume restores every group from storage, onClick checks the tapped
 * option and saves its index, and onPause stops any preview. Type and bell choices are previewed
 * through one shared PlayMusic. Within each group the check-change listeners clear the sibling
 * boxes whenever one becomes checked, which keeps the group exclusive.
 */
package com.syravan.xuxukou.act;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.utils.PlayMusic;

/**
 * 报警设置界面
 */
public class AlarmSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One player is shared by every preview in onClick, so a new preview can stop or replace the
     * previous one, and onPause can stop whatever is still sounding or vibrating.
     */
    PlayMusic play = new PlayMusic(this);

    private int index;

    /**
     * Each row layout is the click target for one option, and its paired check box shows which
     * option is selected.
     */
    private RelativeLayout sound_rl, vibration_rl, sound_and_vibration_rl, bell_one_rl, bell_two_rl, bell_three_rl,
            bell_four_rl, bell_five_rl, one_alarm_rl, two_alarm_rl, three_alarm_rl, three_seconds_rl,
            five_seconds_rl, ten_seconds_rl, bell_one;
    /**
     * The boxes form four exclusive groups: type (three), time (three), bell (five) and frequency
     * (three). Each group's listeners in init uncheck the rest of that group only.
     */
    private CheckBox sound_ck, vibration_ck, sound_and_vibration_ck, bell_one_ck, bell_two_ck, bell_three_ck,
            bell_four_ck, bell_five_ck, one_alarm_ck, two_alarm_ck, three_alarm_ck, three_seconds_ck, five_seconds_ck, ten_seconds_ck;

    long[] pattern = {400, 400, 400, 400};// 停止 开启 停止 开启

    private int[] musicId = {R.raw.baoabo, R.raw.kule, R.raw.xiaole, R.raw.erge, R.raw.xiaobaitu};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_setting);
        setTitle(R.string.alarm_setting);

        // init must run before onResume, because the exclusivity listeners it installs are what
        // clear the siblings when onResume checks the restored option in each group.
        init();

    }

    /**
     * 初始化UI
     */
    public void init() {
        sound_rl = (RelativeLayout) findViewById(R.id.sound_rl);
        vibration_rl = (RelativeLayout) findViewById(R.id.vibration_rl);
        sound_and_vibration_rl = (RelativeLayout) findViewById(R.id.sound_and_vibration_rl);
        three_seconds_rl = (RelativeLayout) findViewById(R.id.three_seconds_rl);
        five_seconds_rl = (RelativeLayout) findViewById(R.id.five_seconds_rl);
        ten_seconds_rl = (RelativeLayout) findViewById(R.id.ten_seconds_rl);

        three_seconds_ck = (CheckBox) findViewById(R.id.three_seconds_ck);
        five_seconds_ck = (CheckBox) findViewById(R.id.five_seconds_ck);
        ten_seconds_ck = (CheckBox) findViewById(R.id.ten_seconds_ck);
        sound_ck = (CheckBox) findViewById(R.id.sound_ck);
        vibration_ck = (CheckBox) findViewById(R.id.vibration_ck);
        sound_and_vibration_ck = (CheckBox) findViewById(R.id.sound_and_vibration_ck);
        // The bell fields bind to ids with a different spelling from the field names. onClick
        // switches on the same row ids used here, so the two places must stay in step.
        bell_one_ck = (CheckBox) findViewById(R.id.thebel_one_ck);
        bell_two_ck = (CheckBox) findViewById(R.id.thebell_two_ck);
        bell_three_ck = (CheckBox) findViewById(R.id.thebell_three_ck);
        bell_four_ck = (CheckBox) findViewById(R.id.thebell_fou_ck);
        bell_five_ck = (CheckBox) findViewById(R.id.thebell_five_ck);

        bell_one_rl = (RelativeLayout) findViewById(R.id.thebell_one_rl);
        bell_two_rl = (RelativeLayout) findViewById(R.id.thebell_two_rl);
        bell_three_rl = (RelativeLayout) findViewById(R.id.thebell_three_rl);
        bell_four_rl = (RelativeLayout) findViewById(R.id.thebell_four_rl);
        bell_five_rl = (RelativeLayout) findViewById(R.id.thebell_five_rl);

        one_alarm_rl = (RelativeLayout) findViewById(R.id.one_alarm_rl);
        two_alarm_rl = (RelativeLayout) findViewById(R.id.two_alarm_rl);
        three_alarm_rl = (RelativeLayout) findViewById(R.id.three_alarm_rl);
        one_alarm_ck = (CheckBox) findViewById(R.id.one_alarm_ck);
        two_alarm_ck = (CheckBox) findViewById(R.id.two_alarm_ck);
        three_alarm_ck = (CheckBox) findViewById(R.id.three_alarm_ck);

        three_seconds_rl.setOnClickListener(this);
        five_seconds_rl.setOnClickListener(this);
        sound_rl.setOnClickListener(this);
        vibration_rl.setOnClickListener(this);
        ten_seconds_rl.setOnClickListener(this);
        sound_and_vibration_rl.setOnClickListener(this);
        bell_one_rl.setOnClickListener(this);
        bell_two_rl.setOnClickListener(this);
        bell_three_rl.setOnClickListener(this);
        bell_four_rl.setOnClickListener(this);
        bell_five_rl.setOnClickListener(this);
        one_alarm_rl.setOnClickListener(this);
        two_alarm_rl.setOnClickListener(this);
        three_alarm_rl.setOnClickListener(this);

        // This pattern repeats in every group. Only a change to checked clears the siblings, and
        // the siblings' own listeners ignore the resulting unchecked events, so the chain stops
        // after one level.
        three_seconds_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    five_seconds_ck.setChecked(false);
                    ten_seconds_ck.setChecked(false);
                }
            }
        });
        five_seconds_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    three_seconds_ck.setChecked(false);
                    ten_seconds_ck.setChecked(false);
                }
            }
        });
        ten_seconds_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    three_seconds_ck.setChecked(false);
                    five_seconds_ck.setChecked(false);
                }
            }
        });

        sound_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vibration_ck.setChecked(false);
                    sound_and_vibration_ck.setChecked(false);
                }
            }
        });
        vibration_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sound_ck.setChecked(false);
                    sound_and_vibration_ck.setChecked(false);
                }
            }
        });
        sound_and_vibration_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sound_ck.setChecked(false);
                    vibration_ck.setChecked(false);
                }
            }
        });

        // The bell group has five members, so each listener clears the four others. A new bell box
        // has to be added to all five listeners and to its own.
        bell_one_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bell_two_ck.setChecked(false);
                    bell_three_ck.setChecked(false);
                    bell_four_ck.setChecked(false);
                    bell_five_ck.setChecked(false);
                }
            }
        });

        bell_two_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bell_one_ck.setChecked(false);
                    bell_three_ck.setChecked(false);
                    bell_four_ck.setChecked(false);
                    bell_five_ck.setChecked(false);
                }
            }
        });
        bell_three_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bell_one_ck.setChecked(false);
                    bell_two_ck.setChecked(false);
                    bell_four_ck.setChecked(false);
                    bell_five_ck.setChecked(false);
                }
            }
        });

        bell_four_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bell_one_ck.setChecked(false);
                    bell_two_ck.setChecked(false);
                    bell_three_ck.setChecked(false);
                    bell_five_ck.setChecked(false);
                }
            }
        });

        bell_five_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bell_one_ck.setChecked(false);
                    bell_two_ck.setChecked(false);
                    bell_three_ck.setChecked(false);
                    bell_four_ck.setChecked(false);
                }
            }
        });

        one_alarm_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    two_alarm_ck.setChecked(false);
                    three_alarm_ck.setChecked(false);
                }
            }
        });
        two_alarm_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    one_alarm_ck.setChecked(false);
                    three_alarm_ck.setChecked(false);
                }
            }
        });
        three_alarm_ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    one_alarm_ck.setChecked(false);
                    two_alarm_ck.setChecked(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The keys are case-sensitive strings. Three are upper case and the frequency key is lower
        // case, so each must be read with exactly the spelling used when it was stored.
        int alarm_type = AppContext.getSharedPreferencesIntKey(this, "ALARM_TYPE");
        int alarm_time = AppContext.getSharedPreferencesIntKey(this, "ALARM_TIME");
        int alarm_sound = AppContext.getSharedPreferencesIntKey(this, "ALARM_SOUND");
        int alarm_frequency = AppContext.getSharedPreferencesIntKey(this, "alarm_frequency");

        Log.d("lx",alarm_type+","+alarm_time+","+alarm_sound);

        // The type, time and bell groups fall back to their last option for any unmatched value.
        // For example, a stored alarm_type of 5 checks the sound-and-vibration box.
        if (alarm_type == 0) {
            sound_ck.setChecked(true);
        } else if (alarm_type == 1) {
            vibration_ck.setChecked(true);
        } else {
            sound_and_vibration_ck.setChecked(true);
        }

        if (alarm_time == 0) {
            three_seconds_ck.setChecked(true);
        } else if (alarm_time == 1) {
            five_seconds_ck.setChecked(true);
        } else {
            ten_seconds_ck.setChecked(true);
        }

        if (alarm_sound == 0) {
            bell_one_ck.setChecked(true);
        } else if (alarm_sound == 1) {
            bell_two_ck.setChecked(true);
        } else if (alarm_sound == 2) {
            bell_three_ck.setChecked(true);
        } else if (alarm_sound == 3) {
            bell_four_ck.setChecked(true);
        } else {
            bell_five_ck.setChecked(true);
        }

        // Unlike the other groups, frequency has no fallback branch. A stored value outside 0 to 2
        // leaves all three boxes unchecked.
        if (alarm_frequency == 0) {
            one_alarm_ck.setChecked(true);
        } else if (alarm_frequency == 1) {
            two_alarm_ck.setChecked(true);
        } else if (alarm_frequency == 2) {
            three_alarm_ck.setChecked(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the sound and vibration previews started in onClick so they do not go on after the
        // screen is left.
        play.release();
        play.cancelVibrate();
    }

    @Override
    public void onClick(View v) {
        // Every case saves the option's index even if it was already selected. Only a change of
        // selection checks the box and, for type and bell rows, starts a preview, so tapping the
        // current choice again just saves it.
        switch (v.getId()) {
            case R.id.sound_rl:
                if (!sound_ck.isChecked()) {
                    sound_ck.setChecked(true);
                    play.cancelVibrate();
                    // The sound preview always plays bell index 0, not the bell currently
                    // selected. Any running vibration preview is cancelled first so only the sound
                    // remains.
                    play.play(0);
                }
                AppContext.setAlarmType(this, 0);
                break;

            case R.id.vibration_rl:
                if (!vibration_ck.isChecked()) {
                    vibration_ck.setChecked(true);

                    // The player is released so a running sound preview stops. Any earlier
                    // vibration is then cancelled before a new one is started with 5000.
                    if (play != null) {
                        play.release();
                    }
                    play.cancelVibrate();
                    play.Vibrate(this, 5000);
                }
                AppContext.setAlarmType(this, 1);
                break;
            case R.id.sound_and_vibration_rl:
                if (!sound_and_vibration_ck.isChecked()) {
                    sound_and_vibration_ck.setChecked(true);
                    play.cancelVibrate();
                    // Both previews run together: bell index 0 plus a vibration with the same 5000
                    // used by the vibration row.
                    play.play(0);
                    play.Vibrate(this, 5000);
                }
                AppContext.setAlarmType(this, 2);
                break;

            // Time rows only select and save their index (0, 1 or 2). They start no preview.
            case R.id.three_seconds_rl:
                if (!three_seconds_ck.isChecked()) {
                    three_seconds_ck.setChecked(true);
                }
                AppContext.setAlarmTime(this, 0);
                break;
            case R.id.five_seconds_rl:
                if (!five_seconds_ck.isChecked()) {
                    five_seconds_ck.setChecked(true);
                }
                AppContext.setAlarmTime(this, 1);
                break;
            case R.id.ten_seconds_rl:
                if (!ten_seconds_ck.isChecked()) {
                    ten_seconds_ck.setChecked(true);
                }
                AppContext.setAlarmTime(this, 2);
                break;
            case R.id.thebell_one_rl:
                if (!bell_one_ck.isChecked()) {
                    bell_one_ck.setChecked(true);
                    // Each bell row previews its own index, 0 to 4, and the same index is the
                    // value saved through AppContext and restored in onResume.
                    play.play(0);
                }
                AppContext.setAlarmSound(this, 0);
                break;
            case R.id.thebell_two_rl:
                if (!bell_two_ck.isChecked()) {
                    bell_two_ck.setChecked(true);
                    play.play(1);
                }
                AppContext.setAlarmSound(this, 1);
                break;
            case R.id.thebell_three_rl:
                if (!bell_three_ck.isChecked()) {
                    bell_three_ck.setChecked(true);
                    play.play(2);
                }
                AppContext.setAlarmSound(this, 2);
                break;
            case R.id.thebell_four_rl:
                if (!bell_four_ck.isChecked()) {
                    bell_four_ck.setChecked(true);
                    play.play(3);
                }
                AppContext.setAlarmSound(this, 3);
                break;
            case R.id.thebell_five_rl:
                if (!bell_five_ck.isChecked()) {
                    bell_five_ck.setChecked(true);
                }
                if (bell_five_ck.isChecked()) {
                    // By this point the box is always checked, so bell index 4 is previewed on
                    // every tap of this row, whereas the other bells preview only when the
                    // selection changes.
                    play.play(4);
                } else {
                    play.release();
                }
                AppContext.setAlarmSound(this, 4);
                break;
            // Frequency rows save 0, 1 or 2, the same values onResume maps back to the three
            // boxes. No preview is played.
            case R.id.one_alarm_rl:
                if (!one_alarm_ck.isChecked()) {
                    one_alarm_ck.setChecked(true);
                }
                AppContext.setAlarmFrequency(this, 0);
                break;
            case R.id.two_alarm_rl:
                if (!two_alarm_ck.isChecked()) {
                    two_alarm_ck.setChecked(true);
                }
                AppContext.setAlarmFrequency(this, 1);
                break;
            case R.id.three_alarm_rl:
                if (!three_alarm_ck.isChecked()) {
                    three_alarm_ck.setChecked(true);
                }
                AppContext.setAlarmFrequency(this, 2);
                break;
            default:
                break;
        }
    }

}
