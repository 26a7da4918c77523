/*
 * Runs a bound service that holds one GATT connection at a time to a sensor, turns its
 * notifications into readings through CommandManager, and sounds an alarm on a local broadcast.
 * GATT state callbacks, notifications and timers are all funneled onto mHandler, so connection
 * state, the counters and the public static readings change on the handler's thread. A reconnect
 * runnable reposts itself every 10 seconds and connects to the stored deviceAddr while
 * disconnected. Parsed readings go into static fields, are appended to the test file when
 * recording, and are passed to DataTest unless isTesting is set.
 */
package com.syravan.xuxukou.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.act.DataTest;
import com.syravan.xuxukou.utils.FileUtils;
import com.syravan.xuxukou.utils.PlayMusic;
import com.syravan.xuxukou.utils.Store;

import java.util.UUID;

/**
 * 蓝牙服务：连接尿布传感器，接收温湿度和电量，报警，计时，断开后自动重连
 */
public class BLEService extends Service {
	public static int humidity_current = 0;// 当前湿度，单位0.1
	public static int temperature_current = 0;// 当前温度，单位0.1
	public static int bat_current = 0;// 电量
	public static int time = 0;// 报警后经过的秒数
	public static int contime = 0;// 本次连接的秒数
	public static boolean isTesting = false;// 湿度检测中，不做尿湿判断
	public static boolean isStart = false;// 测试中，每条数据写入文件
	public static String path = "";// 测试文件路径

	/**
	 * Looked up on each notifying characteristic and written with ENABLE_NOTIFICATION_VALUE to
	 * switch its notifications on at the device.
	 */
	private static final UUID CCC = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final long RECONNECT_PERIOD = 10 * 1000;// 重连间隔
	/**
	 * Indexed by the stored ALARM_TIME setting, so that setting must be 0, 1 or 2; for example
	 * setting 1 gives 5000 ms.
	 */
	private static final long[] ALARM_TIMES = { 3000, 5000, 10000 };// 报警时长 3、5、10秒

	/**
	 * Bound clients cast this to LocalBinder and call getService to use this instance directly,
	 * which works for callers in the same process.
	 */
	private final IBinder mBinder = new LocalBinder();
	// 蓝牙回调在binder线程，转到主线程处理
	private Handler mHandler = new Handler();
	private BluetoothGatt mGatt;
	private boolean mConnected = false;
	/**
	 * Receives raw notification bytes through OnRecvData and reports parsed results to mCallbacks,
	 * which onCreate registers.
	 */
	private CommandManager mCommandManager = new CommandManager();
	private PlayMusic mPlay;

	public class LocalBinder extends Binder {
		public BLEService getService() {
			return BLEService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mPlay = new PlayMusic(this);
		// Registered before any connection so no parsed data arrives without a receiver.
		mCommandManager.setGattCallbacks(mCallbacks);
		// 测试记录的状态和文件名保存在配置中，重启后继续
		isStart = AppContext.getSharedPreferencesBooleanKey(this,
				AppContext.IS_START_WRITEFILE);
		String fileName = AppContext.getSharedPreferencesStringKey(this,
				AppContext.FILE_PATH);
		// An empty stored name leaves path as it was, so test lines only reach a file once a name
		// has been saved.
		if (!fileName.equals("")) {
			path = AppContext.getAppExternalStorageDir(fileName);
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mAlarmReceiver, new IntentFilter("ACTION_ALARM_TIP"));
		// Posts the first reconnect attempt at once; it then repeats every RECONNECT_PERIOD until
		// removeHandler.
		startHandler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mAlarmReceiver);
		// Drops every pending runnable, including the reconnect loop and both one-second counters,
		// so none runs after the service is gone.
		mHandler.removeCallbacksAndMessages(null);
		stopPlay();
		if (mGatt != null) {
			mGatt.close();
		}
	}

	/**
	 * 连接设备，同时只保持一个连接
	 */
	public void connect(String address) {
		// Closing the old GATT keeps a single connection; mConnected stays false and contime stops
		// until onConnectionStateChange reports STATE_CONNECTED. getRemoteDevice throws
		// IllegalArgumentException for an invalid address.
		if (mGatt != null) {
			mGatt.close();
		}
		mConnected = false;
		mHandler.removeCallbacks(mConTimer);
		mGatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
				.connectGatt(this, false, mGattCallback);
	}

	public boolean isConnected() {
		return mConnected;
	}

	/**
	 * 停止自动重连
	 */
	public void removeHandler() {
		mHandler.removeCallbacks(mReconnect);
	}

	/**
	 * 开始自动重连上次连接的设备
	 */
	public void startHandler() {
		// Removing before posting keeps one reconnect loop even if this is called several times.
		mHandler.removeCallbacks(mReconnect);
		mHandler.post(mReconnect);
	}

	/**
	 * 停止铃声和振动
	 */
	public void stopPlay() {
		// Cancelling the pending stop keeps an earlier alarm's timeout from cutting a later alarm
		// short.
		mHandler.removeCallbacks(mStopPlay);
		mPlay.release();
		mPlay.cancelVibrate();
	}

	/**
	 * 停止计时，时间清零
	 */
	public void stopTimer() {
		// Only this resets time; a new alarm restarts the counting but keeps the current value.
		mHandler.removeCallbacks(mTimer);
		time = 0;
	}

	private Runnable mReconnect = new Runnable() {
		public void run() {
			// The address is read on every cycle, so a newly stored address is used from the next
			// attempt; an empty one skips the attempt.
			String addr = Store.getInstance(BLEService.this).getString(
					"deviceAddr", "");
			// mConnected stays false while a connect is pending, so an attempt that has not
			// connected within 10 seconds is closed and started again by the next cycle.
			if (!mConnected && !addr.equals("")) {
				connect(addr);
			}
			mHandler.postDelayed(this, RECONNECT_PERIOD);
		}
	};

	private Runnable mTimer = new Runnable() {
		public void run() {
			// Counts seconds since the alarm; each tick reposts itself one second later.
			time++;
			mHandler.postDelayed(this, 1000);
		}
	};

	private Runnable mConTimer = new Runnable() {
		public void run() {
			contime++;
			mHandler.postDelayed(this, 1000);
		}
	};

	private Runnable mStopPlay = new Runnable() {
		public void run() {
			stopPlay();
		}
	};

	/**
	 * 报警：按报警设置播放声音或振动，到时停止，并开始计时
	 */
	private BroadcastReceiver mAlarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sound plays when type is not 1 and vibration runs when type is not 0, so type 2 does
			// both.
			int type = AppContext.getSharedPreferencesIntKey(context,
					AppContext.ALARM_TYPE);// 0 声音 1 振动 2 声音和振动
			long ms = ALARM_TIMES[AppContext.getSharedPreferencesIntKey(
					context, AppContext.ALARM_TIME)];
			// Ends any alarm still sounding and its pending stop before the new one starts.
			stopPlay();
			if (type != 1) {
				mPlay.play(AppContext.getSharedPreferencesIntKey(context,
						AppContext.ALARM_SOUND));
			}
			if (type != 0) {
				mPlay.Vibrate(context, ms);
			}
			// For example, ALARM_TIME 0 stops sound and vibration after 3000 ms; the seconds
			// counter resumes one second later without being reset.
			mHandler.postDelayed(mStopPlay, ms);
			mHandler.removeCallbacks(mTimer);
			mHandler.postDelayed(mTimer, 1000);
		}
	};

	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt,
				int status, final int newState) {
			// Posted to mHandler so the state and counters change on the same thread as the
			// timers.
			mHandler.post(new Runnable() {
				public void run() {
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						mConnected = true;
						// contime starts from zero for each connection and grows once per second
						// through mConTimer.
						contime = 0;
						mHandler.removeCallbacks(mConTimer);
						mHandler.postDelayed(mConTimer, 1000);
						// Success and failure are each broadcast under two action names; receivers
						// choose by the action they filter for.
						AppContext.broadcastUpdate(BLEService.this,
								"iPINTO.Waterever.ACTION_CONNECT_SUCCESS");
						AppContext.broadcastUpdate(BLEService.this,
								"iPINTO.Waterever.ACTION_CONNECT_SUCCESS1");
						// Discovery starts only once connected; its result arrives in
						// onServicesDiscovered.
						gatt.discoverServices();
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						mConnected = false;
						mHandler.removeCallbacks(mConTimer);
						AppContext.broadcastUpdate(BLEService.this,
								"iPINTO.Waterever.ACTION_CONNECT_FAIL");
						AppContext.broadcastUpdate(BLEService.this,
								"iPINTO.Waterever.ACTION_CONNECT_FAIL1");
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// 打开所有可通知特征的通知
			for (BluetoothGattService service : gatt.getServices()) {
				for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
					if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						gatt.setCharacteristicNotification(c, true);
						// Without this descriptor a notifying characteristic gets only the local
						// notification switch.
						BluetoothGattDescriptor descriptor = c.getDescriptor(CCC);
						if (descriptor != null) {
							descriptor
									.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							gatt.writeDescriptor(descriptor);
						}
					}
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Read in the callback so the runnable gets this notification's bytes rather than
			// whatever the characteristic holds when it runs.
			final byte[] value = characteristic.getValue();
			mHandler.post(new Runnable() {
				public void run() {
					mCommandManager.OnRecvData(value);
				}
			});
		}
	};

	/**
	 * 解析后的数据：保存当前值，测试中写入文件，再交给DataTest做存储、尿湿判断和广播
	 */
	private IWatereverInCommand mCallbacks = new IWatereverInCommand() {
		@Override
		public void OnRecvDataInfo(int temp, int humi) {
			// Values stay in units of 0.1; for example temp 365 and humi 812 are written as 36.5
			// and 81.2.
			temperature_current = temp;
			humidity_current = humi;
			if (isStart) {
				FileUtils.appendStringToFile(path,
						AppContext.getDateStr(System.currentTimeMillis())
								+ " 温度：" + temp / 10f + " 湿度：" + humi / 10f
								+ "\r\n", true);
			}
			// While isTesting, readings still update the statics and the file but are not passed
			// on to DataTest.
			if (!isTesting) {
				DataTest.getInstance(getApplicationContext()).mCallbacks
						.OnRecvDataInfo(temp, humi);
			}
		}

		@Override
		public void onRecvBattery(int battery) {
			bat_current = battery;
			// Battery values are forwarded whatever isTesting holds.
			DataTest.getInstance(getApplicationContext()).mCallbacks
					.onRecvBattery(battery);
		}

		@Override
		public void onRecvHexStr(String str) {
			// Sends the frame's text form under hex_data_coming; MyTestActivity shows it.
			AppContext.broadcastUpdate(BLEService.this, "hex_data_coming", str);
		}
	};
}
