/*
 * Exercises MainActivity's four tabs under Robolectric, with a real BLEService bound and the app's
 * statics reset before each test. Tests drive the screen through local broadcasts sent with
 * AppContext.broadcastUpdate, values written straight into BLEService's static fields, rows saved
 * through PintoSQLiteService, and activity results delivered with receiveResult. They then read
 * back views, preferences, database rows and started intents. setUp leaves the home tab showing
 * with its boot tip dismissed, and tearDown destroys the activity before the service.
 */
package com.syravan.xuxukou.act;

import static com.syravan.xuxukou.AppTestSupport.bindBleService;
import static com.syravan.xuxukou.AppTestSupport.idle;
import static com.syravan.xuxukou.AppTestSupport.resetAppState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.ble.BLEService;
import com.syravan.xuxukou.db.PintoSQLiteService;
import com.syravan.xuxukou.model.Alarminfo;
import com.syravan.xuxukou.model.DataInfo;
import com.syravan.xuxukou.model.DiaperChangeInfo;
import com.syravan.xuxukou.utils.ExternalStorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

/**
 * The main screen: MainActivity's four tabs and what each tab shows and does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MainScreenTest {
	private Application app;
	/**
	 * Bound before the activity is built, so MainActivity's bindService call reaches this
	 * instance.
	 */
	private ServiceController<BLEService> service;
	/**
	 * Kept so tests can pause and resume the activity and so tearDown can run its whole shutdown.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The reset runs first, because statics and singletons from an earlier test in the same
		// JVM would otherwise leak into this activity's startup.
		resetAppState();
		service = bindBleService(app);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// Runs the posted startup work, so the boot tip dialog exists before it is cancelled.
		idle();
		cancelBootTip();
	}

	@After
	public void tearDown() {
		// The activity goes down first, while the service it is bound to still exists.
		controller.pause().stop().destroy();
		service.destroy();
	}

	/** Home asks on every resume, until a sensor connects, whether to connect one: answer no. */
	private void cancelBootTip() {
		// Fails the setup if the latest dialog isn't the boot tip, which pins that this tip is
		// shown on every launch.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.boot_tip), text(tip.findViewById(R.id.dialog_message)));
		tip.findViewById(R.id.dialog_cancel).performClick();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private TabHost tabHost() {
		return (TabHost) main.findViewById(android.R.id.tabhost);
	}

	private TextView tab(int index) {
		// A tab spec is found by its label text, which is the string resource at the same index in
		// TabDb.getTabsTxt.
		TabHost.TabSpec spec = shadowOf(tabHost()).getSpecByTag(app.getString(TabDb.getTabsTxt()[index]));
		return (TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tvTab);
	}

	/** What a tap on a tab does (Robolectric's TabHost keeps the indicators out of the TabWidget). */
	private void selectTab(int index) {
		// Switching through the TabHost replaces a tap, and idle lets the fragment transaction
		// finish.
		tabHost().setCurrentTab(index);
		idle();
	}

	private int resId(android.graphics.drawable.Drawable d) {
		// Drawables are compared by the resource id they were created from, not by their pixels.
		return shadowOf(d).getCreatedFromResId();
	}

	private String drawnText(View ring) {
		// The ring is drawn onto a 200x200 bitmap, and the first text event recorded on that
		// canvas is returned; LEGACY graphics mode keeps those events.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		ring.draw(canvas);
		return shadowOf(canvas).getDrawnTextEvent(0).text;
	}

	private List<DiaperChangeInfo> todaysChanges() {
		long now = System.currentTimeMillis();
		// Today's start and end bounds from AppContext limit the query to changes recorded today.
		return PintoSQLiteService.getInstance(app).getDiaperChangeInfoList(
				AppContext.getDateLong_start(now), AppContext.getDateLong_end(now));
	}

	@Test
	public void fourTabsSwitchFragmentsAndLightTheSelectedIcon() {
		// The order starts and ends on tab 0, checking both the state at launch without a tap and
		// the return to home.
		int[] order = { 0, 1, 2, 3, 0 };
		for (int n = 0; n < order.length; n++) {
			int selected = order[n];
			if (n > 0) {
				selectTab(selected);
			}
			// Each tab index must show the fragment class at the same index in TabDb.getFragments.
			assertTrue(TabDb.getFragments()[selected].isInstance(main
					.getSupportFragmentManager().findFragmentById(R.id.contentLayout)));
			for (int i = 0; i < 4; i++) {
				TextView tv = tab(i);
				assertEquals(app.getString(TabDb.getTabsTxt()[i]), text(tv));
				// Only the selected tab uses the light icon from TabDb.getTabsImgLight; the other
				// three use their plain icons.
				int icon = i == selected ? TabDb.getTabsImgLight()[i] : TabDb.getTabsImg()[i];
				assertEquals(icon, resId(tv.getCompoundDrawables()[1]));
			}
		}
	}

	@Test
	public void homeShowsReadingsAndAlarmDialogOkRecordsChangeCancelDoesNot() {
		DataInfo reading = new DataInfo();
		// The readings are in tenths: 365 is shown as 36.5% and 281 as 28.1°C.
		reading.setHumidity(365);
		reading.setTemperature(281);
		reading.setTime(System.currentTimeMillis());
		AppContext.broadcastUpdate(app, "iPINTO.ACTION_DATA_UPDATED", reading);
		idle();
		assertEquals("36.5%", drawnText(main.findViewById(R.id.leftcicleView)));
		assertEquals("28.1°C", drawnText(main.findViewById(R.id.rightcicleView)));

		// DataTest stores an alarm row when it raises the alarm; the service counts the time since.
		Alarminfo alarm = new Alarminfo();
		alarm.setTime(System.currentTimeMillis());
		PintoSQLiteService.getInstance(app).saveAlarmInfo(alarm);
		// 125 seconds have passed since the alarm.
		BLEService.time = 125;
		TextView rate = (TextView) main.findViewById(R.id.redpig_rate_tv);
		TextView num = (TextView) main.findViewById(R.id.xuxunum_tv);
		// With no change recorded today, the rate shows 0%.
		assertEquals("0%", text(rate));

		String tip = app.getString(R.string.alarm_msg);
		// The alarm tip arrives as a two-button dialog whose buttons read ok_change and
		// cancel_change.
		AppContext.broadcastUpdate(app, "ACTION_ALARM_TIP", tip);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(tip, text(dialog.findViewById(R.id.dialog_message)));
		assertEquals(app.getString(R.string.cancel_change), text(dialog.findViewById(R.id.dialog_cancel)));
		// Cancel records no change, keeps the timer at 125, and shows an alert with alert_message.
		dialog.findViewById(R.id.dialog_cancel).performClick();
		idle();
		assertEquals(0, todaysChanges().size());
		assertEquals(125, BLEService.time);
		assertEquals(app.getString(R.string.alert_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Dismissing it lets the next getLatestAlertDialog check see the alert that follows OK.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		AppContext.broadcastUpdate(app, "ACTION_ALARM_TIP", tip);
		idle();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.ok_change), text(dialog.findViewById(R.id.dialog_ok)));
		// OK saves one change carrying the 125 s, resets BLEService.time to 0, and counts one pee
		// today.
		dialog.findViewById(R.id.dialog_ok).performClick();
		idle();
		List<DiaperChangeInfo> changes = todaysChanges();
		assertEquals(1, changes.size());
		assertEquals(125, changes.get(0).getSuffering_time());
		assertEquals(0, BLEService.time);
		assertEquals("今日嘘嘘1次", text(num));
		// 125 s of suffering, 60 or more: six points per pee today.
		assertEquals("6%", text(rate));
		// After OK the alert shows alert_message_fove instead of alert_message.
		assertEquals(app.getString(R.string.alert_message_fove),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void babyShowsStoredProfileAndLogsOutToLogin() {
		// A login key is stored, so the baby tab shows the logout label rather than login.
		AppContext.updateLoginUserKey(app, "u1");
		AppContext.addSharedPreferencesStringKey(app, "user_name", "豆豆");
		// A stored sex of "1" is shown as gender_male, and the birthday is shown as stored.
		AppContext.addSharedPreferencesStringKey(app, "user_sex", "1");
		AppContext.addSharedPreferencesStringKey(app, "user_birthday", "20150101");
		selectTab(2);
		assertEquals("豆豆", text(main.findViewById(R.id.cup_name_txt)));
		assertEquals(app.getString(R.string.gender_male), text(main.findViewById(R.id.sex)));
		assertEquals("20150101", text(main.findViewById(R.id.birthday)));
		assertEquals(app.getString(R.string.loginoff), text(main.findViewById(R.id.baby_login)));

		// Logout clears the login key, starts LoginActivity and finishes MainActivity.
		main.findViewById(R.id.baby_login).performClick();
		assertEquals("", AppContext.getLoginUserKey(app));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void settingToggleWritesReminderFlagsAndGaugeFollowsBattery() {
		// At level 50, the first two of the five gauge segments use battery and the other three
		// use battery2.
		BLEService.bat_current = 50;
		selectTab(3);
		// The preference flags live in iPinto_config.pref, which the test reads directly.
		SharedPreferences sp = app.getSharedPreferences("iPinto_config.pref", Context.MODE_PRIVATE);
		int[] gauge = { R.id.one, R.id.two, R.id.three, R.id.four, R.id.five };
		for (int i = 0; i < 5; i++) {
			int segment = i < 2 ? R.drawable.battery : R.drawable.battery2;
			assertEquals(segment, resId(((ImageView) main.findViewById(gauge[i])).getDrawable()));
		}

		View toggle = main.findViewById(R.id.mTogBtn);
		// The first click writes "0" to all four reminder flags.
		toggle.performClick();
		for (String key : new String[] { "ISSHOW", "ISSHOWFove", "ISCHECKED", "conchecked" }) {
			assertEquals("0", sp.getString(key, null));
		}
		// firstentry is set to "0" beforehand so the second click can be seen writing it to "1"
		// along with the four flags.
		sp.edit().putString("firstentry", "0").commit();
		toggle.performClick();
		for (String key : new String[] { "ISSHOW", "ISSHOWFove", "ISCHECKED", "conchecked", "firstentry" }) {
			assertEquals("1", sp.getString(key, null));
		}

		// Level 0 gives battery on all five segments, and 90 gives battery2 on all five.
		int[] levels = { 0, 90 };
		int[] segments = { R.drawable.battery, R.drawable.battery2 };
		for (int l = 0; l < 2; l++) {
			BLEService.bat_current = levels[l];
			// Pausing and resuming makes the tab read bat_current again.
			controller.pause().resume();
			for (int i = 0; i < 5; i++) {
				assertEquals(segments[l], resId(((ImageView) main.findViewById(gauge[i])).getDrawable()));
			}
		}
	}

	@Test
	public void homeButtonsTheExpandRowAndTheFourBabyRowsOpenTheirScreens() {
		// The rows are listed per tab: home buttons, the expand row, and then the baby tab's four
		// rows; the intent target for each view sits at the same position in screens.
		int[][] views = { { R.id.xuxu_btn, R.id.link_btn }, { R.id.testing_rl }, { R.id.urine_statistics_rl,
				R.id.point_prediction, R.id.urine_point_distribution_rl, R.id.diaper_change_rl } };
		Class<?>[][] screens = { { StatisticsActivity.class, ConnectingequipmentActivity.class },
				{ TestingActivity.class }, { StatisticsActivity.class, ForecastActivity.class, PathActivity.class,
				DiaperChangeActivity.class } };
		for (int tab = 0; tab < 3; tab++) {
			selectTab(tab);
			for (int i = 0; i < views[tab].length; i++) {
				main.findViewById(views[tab][i]).performClick();
				// Each click's intent is taken from the list, so the next check sees only the next
				// start.
				Intent next = shadowOf(main).getNextStartedActivity();
				assertEquals(screens[tab][i].getName(), next.getComponent().getClassName());
			}
		}
	}

	@Test
	public void homeShowsTheConnectionStateAndTheConnectionTipOnlyOnTheFirstSuccess() {
		// A success shows connected, the link_btn background and the bluetooth_connection_tips
		// dialog.
		connection("iPINTO.Waterever.ACTION_CONNECT_SUCCESS", R.string.connected, R.drawable.link_btn);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.bluetooth_connection_tips), text(tip.findViewById(R.id.dialog_message)));
		connection("iPINTO.Waterever.ACTION_CONNECT_FAIL", R.string.not_connected, R.drawable.nolink_btn);
		connection("iPINTO.Waterever.ACTION_CONNECT_SUCCESS", R.string.connected, R.drawable.link_btn);
		// The second success leaves the same dialog as the latest one, so the tip was shown only
		// once.
		assertSame(tip, ShadowDialog.getLatestDialog());
	}

	private void connection(String action, int state, int linkButton) {
		AppContext.broadcastUpdate(app, action);
		idle();
		assertEquals(app.getString(state), text(main.findViewById(R.id.connect_state_tv)));
		assertEquals(linkButton, resId(main.findViewById(R.id.link_btn).getBackground()));
	}

	@Test
	public void avatarFromTheAlbumIsCroppedAndSavedFromHomeAndShownAndSavedFromBaby() {
		// Storage is marked mounted so the avatar can be saved to the app's external directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File avatar = new File(ExternalStorageUtil.getAppExternalStorageDir(), "head_portrait.png");
		// On home, the avatar opens a dialog that offers the album.
		main.findViewById(R.id.cicleView).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photoalbum).performClick();
		pickAndCrop();
		// Deleting it both proves home saved the file and clears it for the baby tab's part of the
		// test.
		assertTrue(avatar.delete());

		selectTab(2);
		main.findViewById(R.id.ico_civ).performClick();
		// On the baby tab, the avatar opens a popup window instead of a dialog.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Bitmap cropped = pickAndCrop();
		// The baby tab shows the very bitmap returned by the crop and saves it again.
		assertSame(cropped, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.ico_civ)).getDrawable()).getBitmap());
		assertTrue(avatar.exists());
	}

	@Test
	public void babyStartsNoCropAfterACancelledCameraAndKeepsTheAvatarWhenTheCropGivesNoPicture() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File saved = new File(ExternalStorageUtil.getAppExternalStorageDir(), "head_portrait.png");
		selectTab(2);
		ImageView avatar = (ImageView) main.findViewById(R.id.ico_civ);
		Drawable shown = avatar.getDrawable();
		avatar.performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		// Taking a photo starts ACTION_IMAGE_CAPTURE for a result.
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled camera result starts nothing further.
		shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		avatar.performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		// A crop cancelled with an empty intent leaves the shown drawable unchanged and writes no
		// file.
		shadowOf(main).receiveResult(crop, Activity.RESULT_CANCELED, new Intent());
		assertSame(shown, avatar.getDrawable());
		assertFalse(saved.exists());
	}

	/** The album answers with a picture, the crop then with the bitmap it made of it. */
	private Bitmap pickAndCrop() {
		// The album request must be ACTION_PICK.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request must target the picked picture's Uri.
		assertEquals(picture, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop answers with a 150x150 bitmap under the "data" extra; it is returned so that
		// callers can check the same object is shown.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		return cropped;
	}
}
