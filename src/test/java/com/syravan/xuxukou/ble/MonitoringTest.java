/*
 * Drives BLEService against a simulated sensor to check its connection broadcasts, timers,
 * reconnects, frame decoding, storage, alarms and record file. connect builds a fresh service,
 * gives it one GATT service with a notifiable characteristic and reports the connection. send then
 * pushes a frame through the GATT callback and advances one simulated second. Every local
 * broadcast that matches the service's two intent filters is collected in broadcasts, which tests
 * clear before the part they check and search with find. Results are read from the service's
 * static fields and the database.
 */
package com.syravan.xuxukou.ble;

import static com.syravan.xuxukou.AppTestSupport.idle;
import static com.syravan.xuxukou.AppTestSupport.idleFor;
import static com.syravan.xuxukou.AppTestSupport.resetAppState;
import static com.syravan.xuxukou.AppTestSupport.soundPlayers;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.db.PintoSQLiteService;
import com.syravan.xuxukou.model.DataInfo;
import com.syravan.xuxukou.utils.Store;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {
	private static final String ADDR = "00:11:22:33:44:55";
	private Application app;
	private BLEService service;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic ch;
	/**
	 * Filled by the receiver in delivery order; tests clear it so that they look only at later
	 * broadcasts.
	 */
	private final List<Intent> broadcasts = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		resetAppState();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		};
		// One receiver is registered for both filters, so actions from either family land in the
		// same list.
		LocalBroadcastManager.getInstance(app).registerReceiver(receiver,
				AppContext.getWatereverBleServiceIntentFilter());
		LocalBroadcastManager.getInstance(app).registerReceiver(receiver,
				AppContext.getBleServiceIntentFilter());
	}

	@Test
	public void connectAndDropBroadcastSuccessAndFailureThenSavedSensorIsReconnected() {
		connect();
		// A connection yields two success actions, in this order.
		assertEquals("iPINTO.Waterever.ACTION_CONNECT_SUCCESS", broadcasts.get(0).getAction());
		assertEquals("iPINTO.Waterever.ACTION_CONNECT_SUCCESS1", broadcasts.get(1).getAction());
		assertTrue(service.isConnected());
		// The last GATT write is the enable-notification value, which turns on the sensor's
		// notifications.
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
				shadowOf(gatt).getLatestWrittenBytes());
		idleFor(5);
		// contime counts connected seconds: 5 after five simulated seconds, and still 5 three
		// seconds after the drop, so it stops while disconnected.
		assertEquals(5, BLEService.contime);

		broadcasts.clear();
		shadowOf(gatt).notifyDisconnection(ADDR);
		idle();
		assertEquals("iPINTO.Waterever.ACTION_CONNECT_FAIL", broadcasts.get(0).getAction());
		assertEquals("iPINTO.Waterever.ACTION_CONNECT_FAIL1", broadcasts.get(1).getAction());
		assertFalse(service.isConnected());
		idleFor(3);
		assertEquals(5, BLEService.contime);

		// Once a sensor address is saved, the service reconnects within ten seconds: a second GATT
		// client appears and the first is closed.
		Store.getInstance(app).putString("deviceAddr", ADDR);
		idleFor(10);
		assertEquals(2, gatts().size());
		assertTrue(shadowOf(gatt).isClosed());
		// removeHandler stops the attempts, so 30 more seconds add no third client.
		service.removeHandler();
		idleFor(30);
		assertEquals(2, gatts().size());
	}

	@Test
	public void framesAreDecodedStoredAndBroadcastAndBadFramesChangeNothing() {
		connect();
		broadcasts.clear();
		// Temperature 0x0118 = 280, humidity 0x01F4 = 500, check byte 06^01^01^18^01^F4 = 0xEB.
		send(new byte[] { 0x06, 0x01, 0x01, 0x18, 0x01, (byte) 0xF4, (byte) 0xEB });
		assertEquals(280, BLEService.temperature_current);
		assertEquals(500, BLEService.humidity_current);
		// The raw frame is broadcast in upper-case hex next to the decoded DataInfo, and one row
		// is stored.
		assertEquals("0601011801F4EB", find("hex_data_coming").getStringExtra("content"));
		DataInfo sent = (DataInfo) find("iPINTO.ACTION_DATA_UPDATED")
				.getSerializableExtra(AppContext.EXTRA_DATA);
		assertEquals(280, sent.getTemperature());
		assertEquals(500, sent.getHumidity());
		List<DataInfo> rows = rows();
		assertEquals(1, rows.size());
		assertEquals(280, rows.get(0).getTemperature());
		assertEquals(500, rows.get(0).getHumidity());

		// A battery frame: length 3, type 2, value 0x1E = 30, check byte 03^02^1E = 0x1F.
		send(new byte[] { 0x03, 0x02, 0x1E, 0x1F });
		assertEquals(30, BLEService.bat_current);
		assertNotNull(find("iPINTO.Waterever.ACTION_SOC_UPDATED"));

		broadcasts.clear();
		// All four frames are rejected. The first would need the check byte 0xD1, and the battery
		// frame's XOR 03^02^10 is 0x11. The third's length runs past the end, and the fourth
		// starts with 0x86. None of them updates a value, stores a row or broadcasts.
		send(new byte[] { 0x06, 0x01, 0x01, 0x22, 0x01, (byte) 0xF4, (byte) 0xEC });
		send(new byte[] { 0x03, 0x02, 0x10, 0x1F });
		send(new byte[] { 0x07, 0x01, 0x01, 0x22, 0x01, (byte) 0xF4, (byte) 0xEC });// 长度超出帧尾
		send(new byte[] { (byte) 0x86, 0x01, 0x01, 0x22, 0x01, (byte) 0xF4, (byte) 0xEC });
		assertEquals(280, BLEService.temperature_current);
		assertEquals(30, BLEService.bat_current);
		assertEquals(1, rows().size());
		assertNull(find("iPINTO.ACTION_DATA_UPDATED"));
		assertNull(find("iPINTO.Waterever.ACTION_SOC_UPDATED"));
	}

	@Test
	public void wetReadingsRaiseOneAlarmThatPlaysTheChosenSoundAndVibrationAndCountsTime() {
		// With these settings the chosen sound is the kule recording and vibration lasts 5000 ms,
		// as checked below.
		AppContext.setAlarmType(app, 2);
		AppContext.setAlarmSound(app, 1);
		AppContext.setAlarmTime(app, 1);
		List<MediaPlayer> players = soundPlayers(app, R.raw.kule);
		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		connect();
		// Humidity readings of 50.0 and 60.0 raise nothing; the next one, 71.0, raises the tip.
		send(frame(280, 500));
		send(frame(285, 600));
		assertNull(find("ACTION_ALARM_TIP"));

		send(frame(290, 710));
		assertEquals(app.getString(R.string.alarm_msg), find("ACTION_ALARM_TIP").getStringExtra("content"));
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		assertTrue(vibrator.isVibrating());
		assertEquals(5000, vibrator.getMilliseconds());
		// time counts seconds since the alarm: one second from send plus four more gives 5, and by
		// then the sound has ended and the vibration stopped.
		idleFor(4);
		assertEquals(5, BLEService.time);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertFalse(vibrator.isVibrating());

		broadcasts.clear();
		// A further rise raises no second tip and stores no second alarm record, while time keeps
		// counting to 6.
		send(frame(295, 930));
		assertNull(find("ACTION_ALARM_TIP"));
		assertEquals(1, PintoSQLiteService.getInstance(app).getAlarminfos(0, Long.MAX_VALUE).size());
		assertEquals(6, BLEService.time);

		// stopTimer brings time back to 0.
		service.stopTimer();
		idleFor(3);
		assertEquals(0, BLEService.time);
	}

	@Test
	public void withTwoAlarmsFrequencyTheFirstRiseOnlyAdvancesTheStage() {
		// Frequency 1 means two alarms: the first rise only moves ALARM_INDEX to 1 and starts no
		// timer.
		AppContext.setAlarmFrequency(app, 1);
		AppContext.setAlarmType(app, 1);
		connect();
		send(frame(280, 500));
		send(frame(290, 710));
		assertNull(find("ACTION_ALARM_TIP"));
		assertEquals(1, AppContext.getSharedPreferencesIntKey(app, AppContext.ALARM_INDEX));
		assertEquals(0, BLEService.time);

		// The next rise, to 90.5, raises the tip and starts counting time.
		send(frame(292, 905));
		assertEquals(app.getString(R.string.alarm_msg), find("ACTION_ALARM_TIP").getStringExtra("content"));
		assertEquals(1, BLEService.time);
	}

	@Test
	public void aSecondStageAlarmAfterTenSilentMinutesIsRaisedAndSavedWithoutABaselineRow() {
		AppContext.setAlarmFrequency(app, 1);
		connect();
		send(frame(280, 500));
		send(frame(290, 710));
		// 十一分钟没有读数：存下的读数和基准时间都移到十分钟窗口之外
		PintoSQLiteService db = PintoSQLiteService.getInstance(app);
		// 660000 ms is eleven minutes; the stored rows and the change time are both moved back by
		// that amount.
		db.getWritableDatabase().execSQL("update t_datainfo set time = time - ?", new Object[] { 660000 });
		db.close();
		AppContext.setChangeTime(app, AppContext.getSharedPreferencesLongKey(app, AppContext.CHANGE_TIME) - 660000);
		send(frame(292, 905));
		assertEquals(app.getString(R.string.alarm_msg), find("ACTION_ALARM_TIP").getStringExtra("content"));
		// Exactly one alarm record is saved.
		assertEquals(1, db.getAlarminfos(0, Long.MAX_VALUE).size());
	}

	@Test
	public void whileATestRunsEachReadingIsWrittenToTheRecordFileAndTheHumidityTestSkipsDetection()
			throws Exception {
		// With the write-file flag on and the file name "record", the service writes each reading
		// to record.txt at BLEService.path.
		AppContext.addSharedPreferencesBooleanKey(app, AppContext.IS_START_WRITEFILE, true);
		AppContext.addSharedPreferencesStringKey(app, AppContext.FILE_PATH, "record");
		connect();
		assertTrue(BLEService.isStart);
		assertTrue(BLEService.path.endsWith("/record.txt"));
		send(frame(280, 500));
		send(frame(281, 505));
		List<String> lines = Files.readAllLines(new File(BLEService.path).toPath());
		assertEquals(2, lines.size());
		// Values are in tenths: 280 and 500 are written as 28.0 and 50.0.
		assertTrue(lines.get(0).endsWith(" 温度：28.0 湿度：50.0"));
		assertTrue(lines.get(1).endsWith(" 温度：28.1 湿度：50.5"));

		// With recording off and a humidity test running, a reading only updates humidity_current:
		// there is no broadcast, no stored row and no file line.
		BLEService.isStart = false;
		BLEService.isTesting = true;
		broadcasts.clear();
		send(frame(300, 950));
		assertEquals(950, BLEService.humidity_current);
		assertNull(find("iPINTO.ACTION_DATA_UPDATED"));
		assertEquals(2, rows().size());
		assertEquals(2, Files.readAllLines(new File(BLEService.path).toPath()).size());
	}

	/** 建立服务，连接传感器，传感器有一个可通知的特征 */
	private void connect() {
		service = Robolectric.buildService(BLEService.class).create().get();
		idle();
		service.connect(ADDR);
		// Index 0 is the first client opened on this address.
		gatt = gatts().get(0);
		BluetoothGattService gattService = new BluetoothGattService(UUID.randomUUID(),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		ch = new BluetoothGattCharacteristic(UUID.randomUUID(),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		// 0x2902 is the standard Client Characteristic Configuration descriptor, where
		// notifications are switched on.
		ch.addDescriptor(new BluetoothGattDescriptor(
				UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
		gattService.addCharacteristic(ch);
		shadowOf(gatt).addDiscoverableService(gattService);
		shadowOf(gatt).notifyConnection(ADDR);
		idle();
	}

	/** 传感器通知一帧数据，之后过一秒 */
	private void send(byte[] value) {
		// DataTest reads the real clock: two readings must not share a millisecond
		try {
			Thread.sleep(2);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		ch.setValue(value);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
		idle();
		idleFor(1);
	}

	private static byte[] frame(int temperature, int humidity) {
		// Layout: length 6, type 1, temperature and humidity as big-endian 16-bit values, then a
		// check byte that starts at 0 and is XORed with bytes 0 to 5.
		byte[] f = { 6, 1, (byte) (temperature >> 8), (byte) temperature,
				(byte) (humidity >> 8), (byte) humidity, 0 };
		for (int i = 0; i < 6; i++) {
			f[6] ^= f[i];
		}
		return f;
	}

	private List<BluetoothGatt> gatts() {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDR);
		return shadowOf(device).getBluetoothGatts();
	}

	private List<DataInfo> rows() {
		return PintoSQLiteService.getInstance(app).getDataInfosByTime(0, Long.MAX_VALUE);
	}

	private Intent find(String action) {
		for (Intent intent : broadcasts) {
			// Returns the first match or null, and tests treat null as meaning the action was not
			// sent since the last clear.
			if (intent.getAction().equals(action)) {
				return intent;
			}
		}
		return null;
	}
}
