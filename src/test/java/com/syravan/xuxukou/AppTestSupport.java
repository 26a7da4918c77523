package com.syravan.xuxukou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.syravan.xuxukou.act.DataTest;
import com.syravan.xuxukou.ble.BLEService;
import com.syravan.xuxukou.db.PintoSQLiteService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Plumbing the tests share: app statics reset, main looper, the bound BLEService, sounds. */
public class AppTestSupport {

	/** The app's statics outlive a test in one JVM: back to their start values, singletons cleared. */
	public static void resetAppState() throws Exception {
		BLEService.humidity_current = 0;
		BLEService.temperature_current = 0;
		BLEService.bat_current = 0;
		BLEService.time = 0;
		BLEService.contime = 0;
		BLEService.isTesting = false;
		BLEService.isStart = false;
		BLEService.path = "";
		// Nulled so the next getInstance builds a fresh singleton instead of reusing one from an
		// earlier test.
		clear(PintoSQLiteService.class, "instance");
		clear(DataTest.class, "instance");
		// LocalBroadcastManager keeps one instance holding its registered receivers. Clearing it
		// drops receivers left behind by an earlier test.
		clear(LocalBroadcastManager.class, "mInstance");
	}

	public static void idle() {
		// Runs every task already due on the main looper, without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(int seconds) {
		// Advances the looper clock, running delayed posts as they come due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** A real BLEService, handed to Robolectric as the one bindService reaches. */
	public static ServiceController<BLEService> bindBleService(Application app) {
		ServiceController<BLEService> service = Robolectric.buildService(BLEService.class).create();
		// Robolectric hands this binder to any bindService call that names BLEService.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BLEService.class), service.get().onBind(null));
		return service;
	}

	/** Gives the raw sound a minute of media so MediaPlayer.create plays it; collects the players created from now on. */
	public static List<MediaPlayer> soundPlayers(Application app, int sound) {
		// Robolectric's MediaPlayer knows no media until it is told. MediaInfo(60000, 0) means 60
		// s long, prepared with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Replaces any earlier listener. Players created before this call are not in the list.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		return players;
	}

	private static void clear(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
