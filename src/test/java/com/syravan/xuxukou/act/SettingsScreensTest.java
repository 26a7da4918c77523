/*
 * Drives the device-connection, alarm-setting, weather-correction, humidity-test and settings-tab
 * screens under Robolectric and asserts what each one shows, saves to preferences or the Store,
 * plays or vibrates. Before each test, app state is reset, Bluetooth LE is reported present, the
 * adapter is enabled and a BLEService is bound. A scan is simulated by feeding devices to the
 * adapter's registered LE scan callback, and a connection by notifying the shadow GATT client.
 * Time is advanced by idling the looper for simulated seconds, and stop also sleeps in real time
 * so that a sorting thread can post its result. Screen state is read back through text,
 * assertChecked and collect.
 */
package com.syravan.xuxukou.act;

import static com.syravan.xuxukou.AppTestSupport.bindBleService;
import static com.syravan.xuxukou.AppTestSupport.idle;
import static com.syravan.xuxukou.AppTestSupport.idleFor;
import static com.syravan.xuxukou.AppTestSupport.resetAppState;
import static com.syravan.xuxukou.AppTestSupport.soundPlayers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.ble.BLEService;
import com.syravan.xuxukou.model.BleDevice;
import com.syravan.xuxukou.ui.utils.OneButtonDialog;
import com.syravan.xuxukou.utils.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	private Application app;
	private BLEService service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		resetAppState();
		// TestingActivity keeps its service in a static field, so it is cleared here; otherwise a
		// service bound in one test would carry into the next.
		TestingActivity.mBleService = null;
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// get() unwraps the bound BLEService; the tests call connect() and isConnected() on this
		// same instance.
		service = bindBleService(app).get();
	}

	@Test
	public void scanListsOnlyXuxukouDevicesByNameAndTappingOneConnectsSavesItAndShowsSuccess()
			throws Exception {
		// Six address/name pairs: "Band" and a null name must be dropped and the upper-case
		// "XUXUKOU-C" kept, so the name match ignores case; address ...05 is heard twice but must
		// be listed once.
		ConnectingequipmentActivity act = hear("00:00:00:00:00:01", "xuxukou-B", "00:00:00:00:00:02", "Band",
				"00:00:00:00:00:03", "XUXUKOU-C", "00:00:00:00:00:04", null, "00:00:00:00:00:05", "xuxukou-A",
				"00:00:00:00:00:05", "xuxukou-A");
		ListView list = (ListView) act.findViewById(R.id.mdeviceList);
		tap(list, 0);// 扫描中点第一行，排序线程不能换走它
		// The list is not sorted yet while scanning, so row 0 is still the first device heard,
		// ...01 named "xuxukou-B".
		assertEquals("00:00:00:00:00:01", Store.getInstance(app).getString("deviceAddr", ""));
		stop();
		assertEquals(app.getString(R.string.connecting_equipment_txt), text(act, R.id.title));
		assertEquals(app.getString(R.string.select_device), text(act, R.id.is_scanning));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((BleDevice) list.getAdapter().getItem(i)).getBleName());
		}
		// Sorting ignores case: a plain String order would put "XUXUKOU-C" first, because 'X' is
		// 0x58 and 'x' is 0x78.
		assertEquals(Arrays.asList("xuxukou-A", "xuxukou-B", "XUXUKOU-C"), names);

		// Row 0 is now ...05 ("xuxukou-A"), so this tap replaces the saved address.
		tap(list, 0);
		assertEquals("00:00:00:00:00:05", Store.getInstance(app).getString("deviceAddr", ""));
		// The tap opened a GATT client on the device, and notifying its connection makes the
		// service connected.
		BluetoothGatt gatt = shadowOf(device("00:00:00:00:00:05")).getBluetoothGatts().get(0);
		shadowOf(gatt).notifyConnection("00:00:00:00:00:05");
		idle();
		assertTrue(service.isConnected());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof OneButtonDialog);
		assertEquals(app.getString(R.string.connect_success), text(dialog, R.id.dialog_message));
		// Dismissing the success dialog closes the screen, while the failure dialog in the next
		// test leaves it open.
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void aConnectionStillDownAfterTenSecondsShowsConnectFail() throws Exception {
		// Nothing notifies a connection in this test, so the link stays down.
		ConnectingequipmentActivity act = scan("00:00:00:00:00:07", "xuxukou-1");
		tap((ListView) act.findViewById(R.id.mdeviceList), 0);
		// There is no result dialog after nine simulated seconds and connect_fail appears at the
		// tenth, so the timeout lies between 9 and 10 seconds.
		idleFor(9);
		assertFalse(ShadowDialog.getLatestDialog() instanceof OneButtonDialog);
		idleFor(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof OneButtonDialog);
		assertEquals(app.getString(R.string.connect_fail), text(dialog, R.id.dialog_message));
		assertFalse(act.isFinishing());
	}

	@Test
	public void withoutBleTheScanIconRepeatsTheTipAndTheScreenClosesBeforeTheServiceIsBound() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		// With BLE absent and BLEService unbindable, the screen never gets a service; tapping the
		// scan icon must only repeat the not-supported toast.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, BLEService.class));
		ActivityController<ConnectingequipmentActivity> controller =
				Robolectric.buildActivity(ConnectingequipmentActivity.class).setup();
		controller.get().findViewById(R.id.ble_vi).performClick();
		assertEquals(app.getString(R.string.ble_not_support), ShadowToast.getTextOfLatestToast());
		// Tearing the activity down with no service ever bound must complete without an exception.
		controller.pause().stop().destroy();
	}

	@Test
	public void eachAlarmSettingGroupIsSavedByItsRowPreviewedUntilLeftAndRestoredOnResume() {
		List<MediaPlayer> players = soundPlayers(app, R.raw.erge);// the fourth bell, the only one that can play
		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		ActivityController<AlarmSettingActivity> controller = Robolectric.buildActivity(AlarmSettingActivity.class).setup();
		AlarmSettingActivity act = controller.get();
		assertEquals(app.getString(R.string.alarm_setting), text(act, R.id.title));
		// Defaults after a reset: sound, three seconds, the first bell and one alarm.
		assertChecked(act, R.id.sound_ck, R.id.three_seconds_ck, R.id.thebel_one_ck, R.id.one_alarm_ck);
		touch(act, R.id.vibration_ck);// a tap on the box itself falls to its row
		int[] rows = { R.id.ten_seconds_rl, R.id.thebell_four_rl, R.id.three_alarm_rl };
		for (int row : rows) {
			act.findViewById(row).performClick();
		}
		// Each group saves the zero-based position of its row in screen order. Vibration is the
		// second type (1), ten seconds comes third after three and five (2), the fourth bell is 3
		// and three alarms is 2.
		assertEquals(1, AppContext.getSharedPreferencesIntKey(app, AppContext.ALARM_TYPE));
		assertEquals(2, AppContext.getSharedPreferencesIntKey(app, AppContext.ALARM_TIME));
		assertEquals(3, AppContext.getSharedPreferencesIntKey(app, AppContext.ALARM_SOUND));
		assertEquals(2, AppContext.getSharedPreferencesIntKey(app, AppContext.ALARM_FREQUENCY));
		assertChecked(act, R.id.vibration_ck, R.id.ten_seconds_ck, R.id.thebell_fou_ck, R.id.three_alarm_ck);
		// Choosing vibration and the fourth bell previews them at once: the vibrator runs and
		// exactly one player for that bell has started.
		assertTrue(vibrator.isVibrating());
		assertEquals(1, players.size());
		ShadowMediaPlayer bell = shadowOf(players.get(0));
		assertEquals(ShadowMediaPlayer.State.STARTED, bell.getState());
		// Pausing ends the preview: the player is released (END) and vibration stops.
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.END, bell.getState());
		assertFalse(vibrator.isVibrating());
		// A new activity must read the saved choices back instead of showing the defaults.
		assertChecked(Robolectric.setupActivity(AlarmSettingActivity.class),
				R.id.vibration_ck, R.id.ten_seconds_ck, R.id.thebell_fou_ck, R.id.three_alarm_ck);
	}

	@Test
	public void theWeatherTypeIsSavedByItsRowAndRestoredOnResume() {
		AlarmCorrectionActivity act = Robolectric.setupActivity(AlarmCorrectionActivity.class);
		assertEquals(app.getString(R.string.alarm_correction), text(act, R.id.title));
		assertChecked(act, R.id.normal_weather_ck);
		act.findViewById(R.id.wet_weather_rl).performClick();
		// Wet weather is stored as 1 and dry weather as 2.
		assertEquals(1, AppContext.getSharedPreferencesIntKey(app, AppContext.CURRENT_WEATHER_TYPE));
		assertChecked(act, R.id.wet_weather_ck);
		touch(act, R.id.wet_weather_ck);// a tap on the checked box keeps it
		// The value must still be 1, so the touch neither unchecks the box nor rewrites the stored
		// type.
		assertEquals(1, AppContext.getSharedPreferencesIntKey(app, AppContext.CURRENT_WEATHER_TYPE));
		assertChecked(act, R.id.wet_weather_ck);
		act.findViewById(R.id.dry_weather_rl).performClick();
		assertEquals(2, AppContext.getSharedPreferencesIntKey(app, AppContext.CURRENT_WEATHER_TYPE));
		// A fresh screen restores the last saved type.
		assertChecked(Robolectric.setupActivity(AlarmCorrectionActivity.class), R.id.dry_weather_ck);
	}

	@Test
	public void humidityTestAsksToConnectFirstThenTellsTheResultAfterThreeSeconds() {
		TestingActivity act = Robolectric.setupActivity(TestingActivity.class);
		idle();
		assertEquals(app.getString(R.string.hum_test), text(act, R.id.title));
		act.findViewById(R.id.text_btn).performClick();
		// Without a connection, the test button only shows an alert asking to connect and starts
		// no test.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.connect_bluetooth), shadowOf(alert).getMessage());
		assertFalse(BLEService.isTesting);

		// Connects the shared service so that the screen's next tap starts a real test.
		service.connect("00:00:00:00:00:09");
		shadowOf(shadowOf(device("00:00:00:00:00:09")).getBluetoothGatts().get(0))
				.notifyConnection("00:00:00:00:00:09");
		idle();
		// The reading is set directly on the static field; humidity is kept in tenths, so 655 is
		// shown as "65.5" and 420 as "42.0".
		BLEService.humidity_current = 655;
		act.findViewById(R.id.text_btn).performClick();
		assertTrue(BLEService.isTesting);
		// While the test runs, the detection hint is visible and the button reads testresu; after
		// three simulated seconds the result replaces both.
		assertEquals(View.VISIBLE, act.findViewById(R.id.detection_txt).getVisibility());
		assertEquals(app.getString(R.string.testresu), text(act, R.id.testresul_btn));
		idleFor(3);
		assertEquals(View.GONE, act.findViewById(R.id.detection_txt).getVisibility());
		assertEquals("65.5", text(act, R.id.humidity_num));
		assertEquals(app.getString(R.string.testresults), text(act, R.id.testresul_btn));

		BLEService.humidity_current = 420;
		act.findViewById(R.id.text_btn).performClick();
		idleFor(3);
		assertEquals("42.0", text(act, R.id.humidity_num));
		// 655 gives the testresults verdict and 420 gives can_use; only these two readings are
		// pinned.
		assertEquals(app.getString(R.string.can_use), text(act, R.id.testresul_btn));
	}

	@Test
	public void aboutDirectionsAndFeedbackOpenFromTheSettingTabWithTheirTitles() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		idle();
		int[] rows = { R.id.about_rl, R.id.use_instructions_rl, R.id.question_feedback_rl };
		int[] titles = { R.string.about, R.string.use_instruction, R.string.question_feedback };
		List<List<String>> shown = new ArrayList<List<String>>();
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			// The next screen is built from the very intent that was started, so it gets the same
			// component and extras.
			Activity act = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			assertEquals(app.getString(titles[i]), text(act, R.id.title));
			List<String> texts = new ArrayList<String>();
			// Only layout_content is collected, so the title bar's texts are left out of the
			// lists.
			collect(act.findViewById(R.id.layout_content), texts);
			shown.add(texts);
			act.findViewById(R.id.back).performClick();
			assertTrue(act.isFinishing());
		}
		// The about screen shows the app name, then the soft_ver label followed by "1.0".
		assertEquals(Arrays.asList(app.getString(R.string.app_name), app.getString(R.string.soft_ver) + "1.0"),
				shown.get(0));
		assertEquals(Arrays.asList(app.getString(R.string.usehelp)), shown.get(1));
		assertEquals(Arrays.asList(app.getString(R.string.costom_qq), app.getString(R.string.costom_qq_qun),
				app.getString(R.string.costom_email)), shown.get(2));
	}

	/** 蓝牙扫描到的设备（地址、名称成对），扫描6秒后停止并排序 */
	private ConnectingequipmentActivity scan(String... devices) throws Exception {
		ConnectingequipmentActivity act = hear(devices);
		stop();
		return act;
	}

	/** 扫描中听到的设备（地址、名称成对） */
	private ConnectingequipmentActivity hear(String... devices) {
		ConnectingequipmentActivity act = Robolectric.setupActivity(ConnectingequipmentActivity.class);
		// The callback is read after one simulated second; iterator().next() takes the first
		// registered callback and throws if the screen has not started scanning by then.
		idleFor(1);
		BluetoothAdapter.LeScanCallback callback = shadowOf(BluetoothAdapter.getDefaultAdapter())
				.getLeScanCallbacks().iterator().next();
		// Arguments come as address then name, so an odd count throws
		// ArrayIndexOutOfBoundsException; each device is reported with RSSI -50 and an empty scan
		// record.
		for (int i = 0; i < devices.length; i += 2) {
			BluetoothDevice device = device(devices[i]);
			shadowOf(device).setName(devices[i + 1]);
			callback.onLeScan(device, -50, new byte[0]);
		}
		return act;
	}

	/** 扫描6秒后停止，等另一线程排好序 */
	private static void stop() throws Exception {
		idleFor(6);
		// Up to 50 rounds of a 10 ms real sleep, each followed by idling the looper, give the
		// other thread about half a second of wall time to post its sorted list.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	private static void tap(ListView list, int position) {
		// getView with no recycled view builds a fresh row for that position, and its ivImg click
		// goes through the adapter's listener; idle then runs the work the click posted.
		list.getAdapter().getView(position, null, list).findViewById(R.id.ivImg).performClick();
		idle();
	}

	/** 手指在控件中央按下再抬起 */
	private static void touch(Activity act, int id) {
		View view = act.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Centre of the view in window coordinates: for example, a 100x40 box at (10, 200) is
		// pressed at (60, 220).
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// The events go to the decor view, so the framework's hit testing picks the receiving
		// view, unlike performClick on the box itself.
		View window = act.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down, which is a short tap and not a long press.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static BluetoothDevice device(String address) {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}

	private static void assertChecked(Activity act, int... ids) {
		// Every check box of the alarm and weather screens; boxes missing from the given activity
		// are skipped.
		int[] all = { R.id.sound_ck, R.id.vibration_ck, R.id.sound_and_vibration_ck, R.id.three_seconds_ck,
				R.id.five_seconds_ck, R.id.ten_seconds_ck, R.id.thebel_one_ck, R.id.thebell_two_ck,
				R.id.thebell_three_ck, R.id.thebell_fou_ck, R.id.thebell_five_ck, R.id.one_alarm_ck,
				R.id.two_alarm_ck, R.id.three_alarm_ck, R.id.normal_weather_ck, R.id.wet_weather_ck,
				R.id.dry_weather_ck };
		for (int id : all) {
			CheckBox box = (CheckBox) act.findViewById(id);
			if (box != null) {
				boolean checked = false;
				for (int c : ids) {
					// checked is true exactly when id is among the expected ids, so every other
					// box that is present must be unchecked.
					checked |= c == id;
				}
				// The resource entry name names the wrong box in the failure message.
				assertEquals(act.getResources().getResourceEntryName(id), checked, box.isChecked());
			}
		}
	}

	private static void collect(View view, List<String> texts) {
		// TextView is tested first, so buttons and other TextView subclasses count as texts;
		// groups are walked depth-first in child order.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
