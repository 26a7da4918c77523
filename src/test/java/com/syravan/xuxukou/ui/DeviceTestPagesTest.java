/*
 * Robolectric tests for the device screens: the scan list in PairingActivity, MyTestActivity
 * (connected through a real BLEService), the recording page and the two chart pages. Frames reach
 * the app by calling the shadow GATT's callback directly. openTestPage must run before send,
 * because it sets the gatt field that send uses. setUp resets app state and makes the shadowed
 * system report BLE support and an enabled adapter before each test. Results are read back from
 * views, toasts, started intents, the written file and, by reflection, the chart's private list.
 */
package com.syravan.xuxukou.ui;

import static com.syravan.xuxukou.AppTestSupport.bindBleService;
import static com.syravan.xuxukou.AppTestSupport.idle;
import static com.syravan.xuxukou.AppTestSupport.idleFor;
import static com.syravan.xuxukou.AppTestSupport.resetAppState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.act.MainActivity;
import com.syravan.xuxukou.ble.BLEService;
import com.syravan.xuxukou.db.PintoSQLiteService;
import com.syravan.xuxukou.model.BleDevice;
import com.syravan.xuxukou.model.DataInfo;
import com.syravan.xuxukou.ui.utils.ChartView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceTestPagesTest {
	/**
	 * The address the test page is opened with; openTestPage later looks up the GATT connections
	 * opened on this same address.
	 */
	private static final String ADDR = "00:11:22:33:44:55";
	/**
	 * The hex view must show these bytes as uppercase hex with no separators, "0601011801F4EB".
	 */
	private static final byte[] FRAME = { 0x06, 0x01, 0x01, 0x18, 0x01, (byte) 0xF4, (byte) 0xEB };// 28.0 ℃ 50.0 %
	private Application app;
	private BLEService service;
	/**
	 * Set by openTestPage; null until then, so send cannot be called first.
	 */
	private BluetoothGatt gatt;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Reset before the shadows are configured, so each test starts from the same app state and
		// then gets BLE support and an enabled adapter.
		resetAppState();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@Test
	public void scanListsNamedDevicesSortedByNameAndATapOpensTheTestPageOfThatDevice() throws Exception {
		bindBleService(app);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// Lets the switched tab finish its pending work before test_rl is clicked.
		idle();
		main.findViewById(R.id.test_rl).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PairingActivity.class.getName(), open.getComponent().getClassName());
		PairingActivity activity = Robolectric.buildActivity(PairingActivity.class, open).setup().get();
		// The callback is read after this idle; the next line takes the first registered
		// LeScanCallback and fails if no scan has started yet.
		idleFor(1);
		BluetoothAdapter.LeScanCallback callback = shadowOf(BluetoothAdapter.getDefaultAdapter())
				.getLeScanCallbacks().iterator().next();
		// Four reports: 01 "zed" twice (RSSI -60, then -40), 02 with no name, and 03 "Abc". The
		// list later holds two rows, so the unnamed device is dropped and the repeated address is
		// kept once with its first RSSI, -60.
		callback.onLeScan(device("AA:00:00:00:00:01", "zed"), -60, new byte[0]);
		callback.onLeScan(device("AA:00:00:00:00:02", null), -50, new byte[0]);
		callback.onLeScan(device("AA:00:00:00:00:03", "Abc"), -70, new byte[0]);
		callback.onLeScan(device("AA:00:00:00:00:01", "zed"), -40, new byte[0]);
		ListView list = (ListView) activity.findViewById(R.id.pairing_device_list);
		// Row 0 at this point is the first named device reported (01), so the opened page must get
		// 01 even though 03 sorts first later.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);// 扫描中点第一行，排序线程不能换走它
		assertEquals("AA:00:00:00:00:01",
				((BleDevice) shadowOf(activity).getNextStartedActivity().getSerializableExtra("device")).getBleMacAddr());
		// After this wait, the tip text below is expected to read the choose-your-device message.
		idleFor(6);
		// 排序在另一线程进行
		for (int i = 0; i < 200 && !row(list, 0).startsWith("Abc"); i++) {
			Thread.sleep(5);
			idle();
		}
		assertEquals(2, list.getAdapter().getCount());
		// A row is the name, four spaces, the address, two spaces and the RSSI.
		assertEquals("Abc    AA:00:00:00:00:03  -70", row(list, 0));
		assertEquals("zed    AA:00:00:00:00:01  -60", row(list, 1));
		assertEquals("请从上面列表中选择您的设备", text(activity, R.id.pairing_tips));

		// After sorting, row 1 holds "zed", so this tap must open the test page for 01, not 03.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyTestActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("AA:00:00:00:00:01", ((BleDevice) next.getSerializableExtra("device")).getBleMacAddr());
	}

	@Test
	public void testPageConnectsShowsFramesAndReadingsAndOpensTheThreeTestPages() {
		MyTestActivity activity = openTestPage();
		// The header is the device name, four spaces, then the MAC address.
		assertEquals("xuxukou    " + ADDR, text(activity, R.id.device_name));
		assertTrue(service.isConnected());
		send(FRAME);
		// One frame updates the hex view and the temperature and humidity views together.
		assertEquals("0601011801F4EB", text(activity, R.id.hex));
		assertEquals("温度：28.0℃", text(activity, R.id.temperature));
		assertEquals("湿度：50.0%", text(activity, R.id.humidity));

		// Buttons and pages pair up by index. getNextStartedActivity consumes each intent, so
		// every pass sees only its own click.
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3 };
		Class<?>[] pages = { TestModelActivity.class, TestStatisticsActivity.class, Test2StatisticsActivity.class };
		for (int i = 0; i < 3; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(pages[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void testRecordRefusesAnEmptyNameWritesTheHeaderAndOneLinePerReadingBetweenStartAndEnd() throws Exception {
		MyTestActivity testPage = openTestPage();
		testPage.findViewById(R.id.button1).performClick();
		// A click only records an intent under Robolectric, so the recording page is built from
		// that intent here.
		Activity activity = Robolectric.buildActivity(TestModelActivity.class,
				shadowOf(testPage).getNextStartedActivity()).setup().get();
		((EditText) activity.findViewById(R.id.fileName_et)).setText("  ");
		activity.findViewById(R.id.save_bt).performClick();
		assertEquals("请输入文件名", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.start_bt).performClick();
		assertEquals("请输入文件名并保存", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.fileName_et)).setText("record8");
		((EditText) activity.findViewById(R.id.testUser_et)).setText("小王");
		activity.findViewById(R.id.save_bt).performClick();
		// The file is the entered name plus ".txt" in external storage. Saving writes a 16-line
		// header whose second line names the tester.
		File file = new File(android.os.Environment.getExternalStorageDirectory(), "record8.txt");
		assertEquals(16, lines(file).size());
		assertEquals("测试人员：小王", lines(file).get(1));
		// A reading sent before start must not add a line.
		send(FRAME);
		assertEquals(16, lines(file).size());

		// Two readings between start and end add two lines (16 to 18). The reading after end adds
		// none, and the last line ends with the temperature and humidity of FRAME.
		activity.findViewById(R.id.start_bt).performClick();
		send(FRAME);
		send(FRAME);
		activity.findViewById(R.id.end_bt).performClick();
		send(FRAME);
		List<String> lines = lines(file);
		assertEquals(18, lines.size());
		assertTrue(lines.get(17).endsWith(" 温度：28.0 湿度：50.0"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void todaysChartShowsOnlyTodaysStoredReadingsWideEnoughForTheirTimes() throws Exception {
		// Readings at start-of-day +1 h and +2 h are today's, and -1 h falls on the previous day,
		// so the chart must hold exactly 2 points.
		long today = AppContext.getDateLong_start(System.currentTimeMillis());
		save(today + 3600000L);
		save(today + 7200000L);
		save(today - 3600000L);
		Activity activity = Robolectric.setupActivity(TestStatisticsActivity.class);
		assertEquals(2, points(activity).size());
		View chart = activity.findViewById(R.id.chartview);
		// The chart is drawn once onto a 1×1 bitmap before its minimum width is read.
		chart.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		Paint label = new Paint();
		label.setTextSize(20);
		// 左边100像素的刻度，再放下两个时间
		assertTrue(chart.getMinimumWidth() >= 100 + 2 * label.measureText("01:00:00"));
	}

	@Test
	public void liveChartAddsAPointPerBroadcastReadingAndIgnoresAnUpdateWithoutData() throws Exception {
		Activity activity = Robolectric.setupActivity(Test2StatisticsActivity.class);
		// The middle broadcast carries no DataInfo, so three updates must yield 2 points once idle
		// delivers them.
		AppContext.broadcastUpdate(app, "iPINTO.ACTION_DATA_UPDATED", new DataInfo());
		AppContext.broadcastUpdate(app, "iPINTO.ACTION_DATA_UPDATED");
		AppContext.broadcastUpdate(app, "iPINTO.ACTION_DATA_UPDATED", new DataInfo());
		idle();
		assertEquals(2, points(activity).size());
	}

	/** 测试页面绑定真实的BLEService，连接设备 */
	private MyTestActivity openTestPage() {
		service = bindBleService(app).get();
		BleDevice device = new BleDevice();
		device.setBleName("xuxukou");
		device.setBleMacAddr(ADDR);
		MyTestActivity activity = Robolectric.buildActivity(MyTestActivity.class,
				new Intent(app, MyTestActivity.class).putExtra("device", device)).setup().get();
		idle();
		// Takes the first GATT the service opened on ADDR. notifyConnection then reports it
		// connected through the shadow.
		gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDR)).getBluetoothGatts().get(0);
		shadowOf(gatt).notifyConnection(ADDR);
		idle();
		return activity;
	}

	private void send(byte[] value) {
		// The random UUID is accepted: the assertions after send expect the value to be shown
		// whatever the characteristic's UUID.
		BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.randomUUID(),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		ch.setValue(value);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
		// Runs the UI updates posted by the callback before the caller asserts.
		idle();
	}

	private void save(long time) {
		DataInfo dataInfo = new DataInfo();
		dataInfo.setTime(time);
		// Stores a reading with only its time set, which is all the chart's date filter needs.
		PintoSQLiteService.getInstance(app).saveDataInfo(dataInfo);
	}

	@SuppressWarnings("unchecked")
	private static List<DataInfo> points(Activity activity) throws Exception {
		// The chart's points live in its private field datainfos, read by reflection.
		Field field = ChartView.class.getDeclaredField("datainfos");
		field.setAccessible(true);
		return (List<DataInfo>) field.get(activity.findViewById(R.id.chartview));
	}

	private static BluetoothDevice device(String address, String name) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	private static String row(ListView list, int position) {
		// A fresh row view (convertView null) is built for the position, and its name TextView
		// holds the whole row text.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name))
				.getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> lines(File file) throws Exception {
		return Files.readAllLines(file.toPath());
	}
}
