/*
 * Runs a humidity test through BLEService. onResume starts the service if it is not running and
 * binds to it, and the connection stores the service in the static mBleService. onPause unbinds
 * and clears BLEService.isTesting. When a device is connected, tapping the test button sets
 * isTesting and shows a detecting state. Three seconds later it reads BLEService.humidity_current
 * and shows the value with a verdict.
 */
package com.syravan.xuxukou.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.ble.BLEService;
import com.syravan.xuxukou.model.BleDevice;

public class TestingActivity extends BaseActivity implements View.OnClickListener {

	private Intent intent;
	public static BLEService mBleService = null;
	private Context context;
	private BleDevice mDevice = null;

	private TextView testing_txt;
	private TextView humidity_txt;
	private TextView detection_txt, humidity_num, testresul_btn,
			humidity_num_company;
	private ImageView testing_iv;
	private LinearLayout testing_rl;
	
	private TextView testing_btn;
	private ColorStateList testresul_colors;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		this.setTitle(R.string.hum_test);
		init();

	}

	public void init() {
		testing_txt = (TextView) findViewById(R.id.testing_txt);
		testing_iv = (ImageView) findViewById(R.id.testing_imgview);
		humidity_txt = (TextView) findViewById(R.id.humidity_txt);
		detection_txt = (TextView) findViewById(R.id.detection_txt);
		testresul_btn = (TextView) findViewById(R.id.testresul_btn);
		// The original text colors are kept so the normal verdict can restore them after a warning
		// color has been applied.
		testresul_colors = testresul_btn.getTextColors();
		humidity_num = (TextView) findViewById(R.id.humidity_num);
		humidity_num_company = (TextView) findViewById(R.id.humidity_num_company);

		testing_btn = (TextView) findViewById(R.id.text_btn);
		testing_btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		intent = new Intent(this, BLEService.class);
		// Starting the service before binding keeps it alive after onPause unbinds;
		// BIND_AUTO_CREATE creates it if it is missing.
		if (!AppContext.isBLEServiceRunning(this)) {
			startService(intent);
		}
		bindService(intent, mWatereverBLEServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWatereverBLEServiceConnection != null) {
			unbindService(mWatereverBLEServiceConnection);
		}
		// Clearing the flag on pause ends the test state set in onClick whenever the screen is
		// left.
		BLEService.isTesting = false;
	}

	private ServiceConnection mWatereverBLEServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			    // The field is static, so any code that reads TestingActivity.mBleService sees the
			    // same instance.
			    mBleService = ((BLEService.LocalBinder) rawBinder).getService();
		}

		public void onServiceDisconnected(ComponentName classname) {
			
		}
	};

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_btn:
			if(mBleService != null && mBleService.isConnected()) {
				BLEService.isTesting = true;
				testing_iv.setVisibility(View.GONE);
				humidity_txt.setVisibility(View.VISIBLE);
				humidity_num_company.setVisibility(View.VISIBLE);
				testresul_btn.setText(R.string.testresu);
				humidity_num.setVisibility(View.GONE);
				detection_txt.setVisibility(View.VISIBLE);
				// The Handler is created on the UI thread, so the result views are updated there
				// after 3000 ms.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						humidity_txt.setVisibility(View.VISIBLE);
						detection_txt.setVisibility(View.GONE);
						humidity_num.setVisibility(View.VISIBLE);
						// The raw value is shown divided by ten as a float; for example, 653
						// displays as 65.3.
						humidity_num.setText(String
								.valueOf((float) BLEService.humidity_current / 10));
						testing_btn.setBackgroundResource(R.drawable.text_button);
						// This uses integer division: 605 / 10 is 60, which is not above 60, so it
						// shows can_use; 610 gives 61 and shows the warning in the testresul
						// color.
						if (BLEService.humidity_current / 10 > 60) {
							testresul_btn.setText(R.string.testresults);
							Resources rs = getResources();
							testresul_btn.setTextColor(rs
									.getColor(R.color.testresul));
						} else {
							testresul_btn.setText(R.string.can_use);
							testresul_btn.setTextColor(testresul_colors);
						}
					}
				}, 3000);
			} else {
				// Without a connected service only a notice appears, and its OK button just closes
				// it.
				new AlertDialog.Builder(this)
				.setMessage(R.string.connect_bluetooth)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
			}			
			break;
		}

	}

}
