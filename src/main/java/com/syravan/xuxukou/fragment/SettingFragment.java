/*
 * Shows the settings screen. A toggle writes a set of "0"/"1" flags to the "iPinto_config.pref"
 * preferences, five battery images show the level read from BLEService.bat_current, and rows open
 * other activities. The view is inflated once per fragment instance in onCreateView. onResume
 * refreshes both the toggle and the battery images, so they reflect values changed elsewhere while
 * this screen was hidden.
 */
package com.syravan.xuxukou.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.syravan.xuxukou.R;
import com.syravan.xuxukou.act.AboutActivity;
import com.syravan.xuxukou.act.AlarmCorrectionActivity;
import com.syravan.xuxukou.act.AlarmSettingActivity;
import com.syravan.xuxukou.act.ConnectingequipmentActivity;
import com.syravan.xuxukou.act.DirectionsforuseActivity;
import com.syravan.xuxukou.act.FeedbackActivity;
import com.syravan.xuxukou.ble.BLEService;
import com.syravan.xuxukou.ui.PairingActivity;

public class SettingFragment extends Fragment implements View.OnClickListener {
	private View mMainView = null;
	private RelativeLayout electricity_rl, alarm_correction_rl,
			alarm_setting_rl, about_rl, use_instructions_rl,
			question_feedback_rl, connecting_equipment_rl, test_rl;
	private SharedPreferences sp;
	private ToggleButton mTogBtn;
	/**
	 * Read once when the fragment is constructed and read again on every onResume; there is no
	 * other update.
	 */
	int batt = BLEService.bat_current;
	ImageView one, two, three, four, five;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused view may still belong to its previous parent and must be removed before it is
		// returned, because a View can have only one parent.
		if (mMainView != null) {
			ViewGroup parent = (ViewGroup) mMainView.getParent();
			if (parent != null) {
				parent.removeView(mMainView);
			}
		} else {
			mMainView = inflater.inflate(R.layout.setting, null);
			init(mMainView);
		}
		return mMainView;
	}

	public void init(View view) {
		// sp is used by both the toggle listener and onResume, so init() must run before the first
		// onResume.
		sp = getActivity().getSharedPreferences("iPinto_config.pref",getActivity().MODE_PRIVATE);
		mTogBtn = (ToggleButton) view.findViewById(R.id.mTogBtn);
		mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking writes "1" to five keys, including "firstentry". Unchecking writes "0"
				// to the other four and leaves "firstentry" unchanged.
				if (isChecked) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("ISSHOW", "1");
					editor.putString("ISSHOWFove", "1");
					editor.putString("ISCHECKED", "1");
					editor.putString("firstentry", "1");
					editor.putString("conchecked", "1");// 兜兜恋功能
					editor.commit();
				} else {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("ISSHOW", "0");
					editor.putString("ISCHECKED", "0");
					editor.putString("ISSHOWFove", "0");
					editor.putString("conchecked", "0");// 兜兜恋功能
					editor.commit();
				}
			}
		});
		alarm_setting_rl = (RelativeLayout) view
				.findViewById(R.id.alarm_setting_rl);
		connecting_equipment_rl = (RelativeLayout) view
				.findViewById(R.id.connecting_equipment_rl);
		alarm_correction_rl = (RelativeLayout) view
				.findViewById(R.id.alarm_correction_rl);
		about_rl = (RelativeLayout) view.findViewById(R.id.about_rl);
		question_feedback_rl = (RelativeLayout) view
				.findViewById(R.id.question_feedback_rl);
		use_instructions_rl = (RelativeLayout) view
				.findViewById(R.id.use_instructions_rl);
		connecting_equipment_rl.setOnClickListener(this);
		alarm_setting_rl.setOnClickListener(this);
		alarm_correction_rl.setOnClickListener(this);
		question_feedback_rl.setOnClickListener(this);
		about_rl.setOnClickListener(this);
		electricity_rl = (RelativeLayout) view.findViewById(R.id.electricity_rl);
		electricity_rl.setOnClickListener(this);
		test_rl = (RelativeLayout) view.findViewById(R.id.test_rl);
		test_rl.setOnClickListener(this);
		use_instructions_rl.setOnClickListener(this);
		one = (ImageView) view.findViewById(R.id.one);
		two = (ImageView) view.findViewById(R.id.two);
		three = (ImageView) view.findViewById(R.id.three);
		four = (ImageView) view.findViewById(R.id.four);
		five = (ImageView) view.findViewById(R.id.five);
	}

	@Override
	public void onResume() {
		super.onResume();
		batt = BLEService.bat_current;
	
		// A missing ISCHECKED reads as "1", so the toggle starts checked before anything has been
		// saved. setChecked only calls the listener when the state actually changes, and that call
		// rewrites all the flags.
		if (sp.getString("ISCHECKED", "1").equals("1")) {
			mTogBtn.setChecked(true);
		} else {
			mTogBtn.setChecked(false);
		}
		// 按电量显示电池格数
		if (batt == 0) {
			one.setImageResource(R.drawable.battery);
			two.setImageResource(R.drawable.battery);
			three.setImageResource(R.drawable.battery);
			four.setImageResource(R.drawable.battery);
			five.setImageResource(R.drawable.battery);

		} else if (batt <= 20) {
			one.setImageResource(R.drawable.battery);
			two.setImageResource(R.drawable.battery);
			three.setImageResource(R.drawable.battery);
			four.setImageResource(R.drawable.battery);
			five.setImageResource(R.drawable.battery2);

		} else if (20 < batt && batt <= 40) {
			one.setImageResource(R.drawable.battery);
			two.setImageResource(R.drawable.battery);
			three.setImageResource(R.drawable.battery);
			four.setImageResource(R.drawable.battery2);
			five.setImageResource(R.drawable.battery2);

		} else if (40 < batt && batt <= 60) {
			one.setImageResource(R.drawable.battery);
			two.setImageResource(R.drawable.battery);
			three.setImageResource(R.drawable.battery2);
			four.setImageResource(R.drawable.battery2);
			five.setImageResource(R.drawable.battery2);

		} else if (60 < batt && batt <= 80) {
			one.setImageResource(R.drawable.battery);
			two.setImageResource(R.drawable.battery2);
			three.setImageResource(R.drawable.battery2);
			four.setImageResource(R.drawable.battery2);
			five.setImageResource(R.drawable.battery2);
		} else if (batt > 80) {
			one.setImageResource(R.drawable.battery2);
			two.setImageResource(R.drawable.battery2);
			three.setImageResource(R.drawable.battery2);
			four.setImageResource(R.drawable.battery2);
			five.setImageResource(R.drawable.battery2);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the battery row starts no activity.
		case R.id.electricity_rl:

			break;
		case R.id.connecting_equipment_rl:
			Intent connecting_equipment_intent = new Intent(getActivity(),
					ConnectingequipmentActivity.class);
			startActivity(connecting_equipment_intent);

			break;
		case R.id.alarm_correction_rl:// 闹钟校正
			Intent correction = new Intent(getActivity(),
					AlarmCorrectionActivity.class);
			startActivity(correction);
			break;
		case R.id.alarm_setting_rl:// 定时闹铃
			Intent intent = new Intent(getActivity(), AlarmSettingActivity.class);
			startActivity(intent);

			break;

		case R.id.use_instructions_rl:// 使用说明
			Intent instructions_intent = new Intent(getActivity(),
					DirectionsforuseActivity.class);
			startActivity(instructions_intent);
			break;
		case R.id.question_feedback_rl:// 问题反馈
			Intent feedback_intent = new Intent(getActivity(),
					FeedbackActivity.class);
			startActivity(feedback_intent);
			break;
		case R.id.about_rl:// 关于
			Intent about_intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(about_intent);
			break;
		case R.id.test_rl:// 测试
			Intent test_intent = new Intent(getActivity(), PairingActivity.class);
			startActivity(test_intent);
			break;

		default:
			break;
		}
	}

}
