/*
 * Shows a device test screen: it reads the BleDevice passed under "device", binds to BLEService
 * and, once bound, asks it to connect to that device's address. A local broadcast receiver shows
 * incoming hex frames and the latest reading, and three buttons open the test record, daily data
 * and live chart screens. The receiver registration and the binding made in onCreate are both
 * released in onDestroy.
 */
package com.syravan.xuxukou.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.ble.BLEService;
import com.syravan.xuxukou.model.BleDevice;
import com.syravan.xuxukou.model.DataInfo;

/**
 * 设备测试页面：连接PairingActivity中选中的设备，显示收到的数据帧和最新读数
 */
public class MyTestActivity extends Activity implements View.OnClickListener {
	private TextView name_tv, temperature_tv, humidity_tv, hex_tv;
	private BleDevice mDevice;
	private BLEService mBleService = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_test);

		// The starting intent must carry this extra; without it mDevice is null and setting the
		// name text throws NullPointerException.
		mDevice = (BleDevice) getIntent().getSerializableExtra("device");

		name_tv = (TextView) findViewById(R.id.device_name);
		temperature_tv = (TextView) findViewById(R.id.temperature);
		humidity_tv = (TextView) findViewById(R.id.humidity);
		hex_tv = (TextView) findViewById(R.id.hex);
		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		((Button) findViewById(R.id.button2)).setOnClickListener(this);
		((Button) findViewById(R.id.button3)).setOnClickListener(this);

		name_tv.setText(mDevice.getBleName() + "    " + mDevice.getBleMacAddr());

		//监听蓝牙服务广播
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				AppContext.getWatereverBleServiceIntentFilter());
		// BIND_AUTO_CREATE creates the service if needed; mBleService stays null until
		// onServiceConnected, so the connect waits for it.
		bindService(new Intent(this, BLEService.class), mBLEServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection mBLEServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mBleService = ((BLEService.LocalBinder) rawBinder).getService();
			// BLEService.connect closes any earlier connection, so opening this screen replaces
			// the current device connection.
			mBleService.connect(mDevice.getBleMacAddr());
		}

		public void onServiceDisconnected(ComponentName classname) {
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("hex_data_coming")) {
				// The frame text comes from the "content" extra.
				hex_tv.setText(intent.getStringExtra("content"));
			} else if (action.equals("iPINTO.ACTION_DATA_UPDATED")) {
				// For example, temperature 365 and humidity 812 display as 36.5℃ and 81.2%.
				DataInfo dataInfo = (DataInfo) intent.getSerializableExtra("iPINTO.EXTRA_DATA");
				// 读数单位为0.1
				temperature_tv.setText("温度：" + dataInfo.getTemperature() / 10f + "℃");
				humidity_tv.setText("湿度：" + dataInfo.getHumidity() / 10f + "%");
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1://测试记录
			startActivity(new Intent(this, TestModelActivity.class));
			break;
		case R.id.button2://今日数据
			startActivity(new Intent(this, TestStatisticsActivity.class));
			break;
		case R.id.button3://实时曲线
			startActivity(new Intent(this, Test2StatisticsActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs the registration and binding from onCreate so the receiver no longer fires and
		// this screen's binding is released.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		unbindService(mBLEServiceConnection);
	}
}
