/*
 * Utility holder for the app's global constants, log helpers, persisted settings, local
 * broadcasts, intent filters and date helpers, all reached through static members. Most settings
 * live in one private preferences file named by SHARED_PREFERENCES_NAME; each setter opens it,
 * edits one or a few keys and commits at once, and each getter reads with a fixed default. The
 * drink chart helpers use a second preferences file, so clearing the main one leaves the chart
 * data in place. Methods taking an Object resolve it to a Context through getContext and quietly
 * do nothing, or return their default, when it cannot be resolved. There is no required call
 * order, except that isAfterUpdate should run before updateVersionConfig saves the new version
 * code.
 */
package com.syravan.xuxukou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.syravan.xuxukou.act.XuxuApplication;
import com.syravan.xuxukou.ble.BLEService;
import com.syravan.xuxukou.model.DataInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 该类封装了一些运行中常用到的或者是一些全局的变量值， 方便直接取用
 */
@SuppressLint("SimpleDateFormat")
public class AppContext {
	/**
	 * Tag shared by every log helper below, so filtering the log on it catches all of this app's
	 * messages.
	 */
	public static final String LOG_TAG = "iPinto";
	/**
	 * Name of the main preferences file that nearly every accessor here opens in private mode.
	 */
	public static final String SHARED_PREFERENCES_NAME = "iPinto_config.pref";

	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
	public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

	/** 微信id */
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
	public static final long SPLASH_DELAY = 3000;

	/** 腾讯 id */
	public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";

	/**
	 * These version keys are written only by updateVersionConfig and read by isAfterUpdate,
	 * getAppVersionCode and getAppVersionName.
	 */
	private static final String VERSION_CODE_KEY = "iPinto_version_code";
	private static final String VERSION_NAME_KEY = "iPinto_version_name";
	/**
	 * Login and bound-device keys hold a string id; an empty string or a missing key counts as
	 * none, which is how isLogin and isBoundDevice decide.
	 */
	private static final String CURRENT_LOGIN_USER = "iPinto_Current_Login_User";
	private static final String CURRENT_BOUND_DEVICE = "iPinto_Current_Bound_Device";
	// 以下参数为存放数据到配置文件中的key
	public static final String MESSAGE_NOTICE_SWITCH = "iPinto_Msg_Notice_SW"; // 消息通知开关
	/**
	 * The switch keys hold an int, 1 for on and 0 for off; their readers treat a missing key as 1,
	 * so a fresh install starts with every switch on.
	 */
	public static final String MESSAGE_NOTICE_VOICE_SWITCH = "iPinto_Msg_Notice_Voice_SW"; // 消息通知声音提醒开关
	public static final String MESSAGE_NOTICE_VIBRATE_SWITCH = "iPinto_Msg_Vibrate_SW"; // 消息通知振动提醒开关
	public static final String APP_NEW_VERSION_NOTICE_SWITCH = "iPinto_NewVersion_Notice_SW"; // 新版本提醒开关
	/**
	 * The resource id, software version and hardware version keys are always written together by
	 * setCupSoftInfo.
	 */
	public static final String KEY_HARDWARE_VER = "iPinto_Hardware_ver";
	public static final String KEY_SOFTWARE_VER = "iPinto_Software_ver";
	public static final String KEY_RESOURCE_ID = "iPinto_Resource_id";
	/**
	 * None of the methods here use these keys by name, so they are read and written only through
	 * the generic add/get accessors that take a key.
	 */
	public static final String ISCHECKED = "ISCHECKED";
	public static final String ISSHOW = "ISSHOW";
	public static final String ISSHOWFove = "ISSHOWFove";
	public static final String FILE_PATH = "file_path";
	public static final String IS_START_WRITEFILE = "is_start_writefile";

	public static final String FIRSTENTRY = "firstentry";
	public static final String WELCOME = "welcome";
	public static final String CONCHECKED = "conchecked";
	/**
	 * Stored as a long by setChangeTime; reading it back needs getSharedPreferencesLongKey,
	 * because reading a long key as an int fails in SharedPreferences.
	 */
	public static final String CHANGE_TIME = "change_time";
	public static final String CURRENT_WEATHER_TYPE = "current_weather_type";
	/**
	 * The alarm keys are stored as ints by the matching setAlarm* methods and can be read back
	 * with getSharedPreferencesIntKey, which gives 0 when unset.
	 */
	public static final String ALARM_FREQUENCY = "alarm_frequency";
	public static final String ALARM_TYPE = "ALARM_TYPE";
	public static final String ALARM_TIME = "ALARM_TIME";
	public static final String ALARM_SOUND = "ALARM_SOUND";
	public static final String ALARM_INDEX = "alarm_index";

	/**
	 * Written all at once by setUserInfo and read back as strings.
	 */
	public static final String USER_NAME = "user_name";
	public static final String USER_SEX = "user_sex";
	public static final String USER_BIRTHDAY = "user_birthday";

	/**
	 * Raw audio resource ids in a fixed order, so code that stores an index into this array
	 * depends on that order staying the same.
	 */
	public static final int[] musicId = new int[] { R.raw.baoabo, R.raw.kule,
			R.raw.xiaole, R.raw.erge, R.raw.xiaobaitu };

	/**
	 * 在同步数据的时候，需要在广播Intent中携带额外的数据，这个常量封装该KEY.
	 */
	public static final String EXTRA_DATA = "iPINTO.EXTRA_DATA";

	/**
	 * 最爱的杯子数据发生变化
	 */
	public static final String ACTION_CURRENT_DEVICE_CHANGE = "iPINTO.ACTION_CURRENT_DEVICE_CHANGE";

	/**
	 * 第一次获取到的水量值
	 */
	public static long first_connected = 0;

	/**
	 * 第一次获取到的水量值
	 */
	public static long first_connected1 = 0;

	/**
	 * 第二次获取到的水量值
	 */
	public static long second_connected1 = 0;

	/**
	 * 同步时间间隔
	 */
	public static long SYN_INTERVAL = 20000;

	/**
	 * 同步是否正在进行
	 */
	public static boolean IS_SYN_RUNNING = false;
	/**
	 * 版本号
	 */
	public static String version = "";
	/**
	 * 是否连接
	 */
	public static boolean isConnected = true;

	public static final double[][] TEMP_DIS = new double[][] {
			new double[] { 0.8, 0.3, 0.3 }, new double[] { 0.5, 0.2, 0.2 },
			new double[] { 1.0, 0.3, 0.3 } };
	public static final double[][] HUM_DIS = new double[][] {
			new double[] { 20, 2.5, 2.5 }, new double[] { 15, 2.0, 2.0 },
			new double[] { 25, 2.5, 2.5 } };
	/**
	 * Each pattern uses the device's default time zone and locale. DATE_FORMAT both formats in
	 * getDateStr and parses in getDate, so a string round-trips with seconds kept and milliseconds
	 * dropped.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Day-only pattern that getDateLong_start and getDateLong_end use to cut a time down to its
	 * calendar day.
	 */
	public static final SimpleDateFormat DATE_FORMAT_DAY = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static final SimpleDateFormat DATE_FORMAT_INT = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	public static final SimpleDateFormat DATE_FORMAT_DAY_INT = new SimpleDateFormat(
			"yyyyMMdd");

	public static final SimpleDateFormat DATE_FORMAT_TIME_12 = new SimpleDateFormat(
			"hh:mm");
	public static final SimpleDateFormat DATE_FORMAT_TIME_24 = new SimpleDateFormat(
			"HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT_MONTH_DAY = new SimpleDateFormat(
			"MM-dd");
	public static final SimpleDateFormat DATE_FORMAT_YEAR_MONTH = new SimpleDateFormat(
			"yyyy-MM");

	public static final SimpleDateFormat DATE_FORMAT_HOUR_MIN = new SimpleDateFormat(
			"HH:mm");

	/**
	 * 日志记录,debug
	 * 
	 * @param msg
	 */
	public static void logDebug(String msg) {
		// The two-argument overloads of each log level also pass the throwable, so its stack trace
		// is printed under the same tag.
		Log.d(LOG_TAG, msg);
	}

	public static void logDebug(String msg, Throwable error) {
		Log.d(LOG_TAG, msg, error);
	}

	/**
	 * 日志记录,info
	 * 
	 * @param msg
	 */
	public static void logInfo(String msg) {
		Log.i(LOG_TAG, msg);
	}

	public static void logInfo(String msg, Throwable error) {
		Log.i(LOG_TAG, msg, error);
	}

	/**
	 * 日志记录：warning
	 * 
	 * @param msg
	 */
	public static void logWarn(String msg) {
		Log.w(LOG_TAG, msg);
	}

	public static void logWarn(String msg, Throwable error) {
		Log.w(LOG_TAG, msg, error);
	}

	/**
	 * 日志记录：error
	 * 
	 * @param msg
	 */
	public static void logError(String msg) {
		Log.e(LOG_TAG, msg);
	}

	public static void logError(String msg, Throwable error) {
		Log.e(LOG_TAG, msg, error);
	}

	/**
	 * A null context skips the write; commit() writes to disk synchronously before returning.
	 */
	public static void setAlarmIndex(Context context, int alarm_index) {

		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(
					SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			Editor editor = pref.edit();
			editor.putInt(ALARM_INDEX, alarm_index);
			editor.commit();
		}
	}
	/**
	 * Unlike most setters here there is no null check, so a null context throws a
	 * NullPointerException; the three values go into one commit, so they are saved together.
	 */
	public static void setUserInfo(Context context, String user_name,
			String user_sex, String user_birthday) {
		SharedPreferences pref = context.getSharedPreferences(
				SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putString(USER_NAME, user_name);
		editor.putString(USER_SEX, user_sex);
		editor.putString(USER_BIRTHDAY, user_birthday);
		editor.commit();
	}
	/**
	 * Stored as a long, so it must be read with getSharedPreferencesLongKey.
	 */
	public static void setChangeTime(Context context, long time) {

		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(
					SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			Editor editor = pref.edit();
			editor.putLong(CHANGE_TIME, time);
			editor.commit();
		}
	}

	/**
	 * A null context skips the write.
	 */
	public static void setCurrentWeatherType(Context context, int type) {

		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(
					SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			Editor editor = pref.edit();
			editor.putInt(CURRENT_WEATHER_TYPE, type);
			editor.commit();
		}
	}

	/**
	 * A null context skips the write.
	 */
	public static void setAlarmFrequency(Context context, int fre) {

		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(
					SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			Editor editor = pref.edit();
			editor.putInt(ALARM_FREQUENCY, fre);
			editor.commit();
		}
	}
	/**
	 * Stores the value under ALARM_TYPE; the parameter name fre is shared with the neighbouring
	 * alarm setters.
	 */
	public static void setAlarmType(Context context, int fre) {

		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(
					SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			Editor editor = pref.edit();
			editor.putInt(ALARM_TYPE, fre);
			editor.commit();
		}
	}
	/**
	 * Stores the value under ALARM_TIME as an int; a null context skips the write.
	 */
	public static void setAlarmTime(Context context, int fre) {

		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(
					SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			Editor editor = pref.edit();
			editor.putInt(ALARM_TIME, fre);
			editor.commit();
		}
	}
	/**
	 * Stores the value under ALARM_SOUND as an int; a null context skips the write.
	 */
	public static void setAlarmSound(Context context, int fre) {

		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(
					SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			Editor editor = pref.edit();
			editor.putInt(ALARM_SOUND, fre);
			editor.commit();
		}
	}
	/**
	 * 消息提醒的主开关是否开启
	 * 
	 * @param obj
	 *            可以是Activity/Service实例，也可以是常规Context对象
	 * @return true:开启，false:关闭
	 */
	public static boolean messageNoticeState(Object obj) {
		// Starts at true, so an unresolvable obj or a failed read reports the switch as on.
		boolean resValue = true;

		Context ctx = getContext(obj);
		if (ctx != null) {
			try {
				int currentState = ctx.getSharedPreferences(
						SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(
						MESSAGE_NOTICE_SWITCH, 1);
				// Only an exact 1 means on; 0 or any other stored value means off.
				if (currentState != 1) {
					resValue = false;
				}
			} catch (Exception e) {
				AppContext.logWarn("读取配置信息出错！", e);
			}
		}

		return resValue;
	}

	/**
	 * 重置消息提醒主开关到配置文件中
	 * 
	 * @param obj
	 *            可以是Activity/Service实例，也可以是常规Context对象
	 * @param curState
	 *            需要设置的当前状态，true：开启，false：关闭
	 */
	public static void setMessageNoticeState(Object obj, boolean curState) {
		Context ctx = getContext(obj);
		if (ctx != null) {
			// Maps the boolean to the int form the readers expect: true gives 1, false gives 0.
			int resValue = 0;
			if (curState) {
				resValue = 1;
			}
			try {
				ctx.getSharedPreferences(SHARED_PREFERENCES_NAME,
						Context.MODE_PRIVATE).edit()
						.putInt(MESSAGE_NOTICE_SWITCH, resValue).commit();
			} catch (Exception e) {
				AppContext.logWarn("重置消息提醒开关状态到配置中时出错！", e);
			}
		}
	}
	/**
	 * 保存杯子的资源ID，软件版本号和硬件版本号
	 */
	public static void setCupSoftInfo(Context context, int resourceId,
			int softwareV, int hardwareV) {
		// All three values are committed in one edit; a null context writes nothing.
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(
					SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			Editor editor = pref.edit();

			editor.putInt(KEY_RESOURCE_ID, resourceId);
			editor.putInt(KEY_SOFTWARE_VER, softwareV);
			editor.putInt(KEY_HARDWARE_VER, hardwareV);
			editor.commit();
		}
	}

	/**
	 * 清除AppContext中的所有存储变量值
	 */
	public static void clearSharedPreferences(Context context) {
		// Removes every key in the main file, including login, bound device and version keys, but
		// not the separate drink chart file.
		SharedPreferences pref = context.getSharedPreferences(
				SHARED_PREFERENCES_NAME, context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.clear().commit();
	}

	/**
	 * Saves any string under any key in the main file; a null context skips the write.
	 */
	public static void addSharedPreferencesStringKey(Context context,
			String key, String value) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(
					SHARED_PREFERENCES_NAME, context.MODE_PRIVATE);
			Editor editor = pref.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * Boolean counterpart of the string writer; read it back with getSharedPreferencesBooleanKey.
	 */
	public static void addSharedPreferencesBooleanKey(Context context,
			String key, boolean value) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(
					SHARED_PREFERENCES_NAME, context.MODE_PRIVATE);
			Editor editor = pref.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	public static boolean getSharedPreferencesBooleanKey(Context context,
			String key) {
		boolean resValue = false;
		try {
			// A null context throws a NullPointerException here, which the catch turns into a
			// warning and the default false; the int, long and string readers below work the same
			// way with defaults 0, 0 and "".
			resValue = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
					Context.MODE_PRIVATE).getBoolean(key, false);
		} catch (Exception e) {
			AppContext.logWarn("读取配置信息出错！", e);
		}
		return resValue;
	}

	public static String getSharedPreferencesStringKey(Context context,
			String key) {
		String resValue = "";
		try {
			resValue = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
					Context.MODE_PRIVATE).getString(key, "");
		} catch (Exception e) {
			AppContext.logWarn("读取配置信息出错！", e);
		}
		return resValue;
	}

	public static int getSharedPreferencesIntKey(Context context, String key) {
		int resValue = 0;
		try {
			resValue = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
					Context.MODE_PRIVATE).getInt(key, 0);
		} catch (Exception e) {
			AppContext.logWarn("读取配置信息出错！", e);
		}
		return resValue;
	}

	public static long getSharedPreferencesLongKey(Context context, String key) {
		long resValue = 0;
		try {
			resValue = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
					Context.MODE_PRIVATE).getLong(key, 0);
		} catch (Exception e) {
			AppContext.logWarn("读取配置信息出错！", e);
		}
		return resValue;
	}
	/**
	 * 消息提醒的声音开关是否开启
	 * 
	 * @param obj
	 *            可以是Activity/Service实例，也可以是常规Context对象
	 * @return true:开启，false:关闭
	 */
	public static boolean msgNoticeVoiceState(Object obj) {
		// Same logic as messageNoticeState, but for the sound switch: defaults to on, and only a
		// stored 1 counts as on.
		boolean resValue = true;

		Context ctx = getContext(obj);
		if (ctx != null) {
			try {
				int currentState = ctx.getSharedPreferences(
						SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(
						MESSAGE_NOTICE_VOICE_SWITCH, 1);
				if (currentState != 1) {
					resValue = false;
				}
			} catch (Exception e) {
				AppContext.logWarn("读取配置信息出错！", e);
			}
		}

		return resValue;
	}

	/**
	 * 重置消息提醒声音开关到配置文件中
	 * 
	 * @param obj
	 *            可以是Activity/Service实例，也可以是常规Context对象
	 * @param curState
	 *            需要设置的当前状态，true：开启，false：关闭
	 */
	public static void setMsgNoticeVoiceState(Object obj, boolean curState) {
		Context ctx = getContext(obj);
		if (ctx != null) {
			// true is stored as 1, false as 0.
			int resValue = 0;
			if (curState) {
				resValue = 1;
			}
			try {
				ctx.getSharedPreferences(SHARED_PREFERENCES_NAME,
						Context.MODE_PRIVATE).edit()
						.putInt(MESSAGE_NOTICE_VOICE_SWITCH, resValue).commit();
			} catch (Exception e) {
				AppContext.logWarn("重置消息震动开关状态到配置中时出错！", e);
			}
		}
	}

	/**
	 * 消息提醒的振动开关是否开启
	 * 
	 * @param obj
	 *            可以是Activity/Service实例，也可以是常规Context对象
	 * @return true:开启，false:关闭
	 */
	public static boolean msgNoticeVibrateState(Object obj) {
		// Same logic as messageNoticeState, but for the vibrate switch.
		boolean resValue = true;

		Context ctx = getContext(obj);
		if (ctx != null) {
			try {
				int currentState = ctx.getSharedPreferences(
						SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(
						MESSAGE_NOTICE_VIBRATE_SWITCH, 1);
				if (currentState != 1) {
					resValue = false;
				}
			} catch (Exception e) {
				AppContext.logWarn("读取配置信息出错！", e);
			}
		}

		return resValue;
	}

	/**
	 * 重置消息提醒振动开关到配置文件中
	 * 
	 * @param obj
	 *            可以是Activity/Service实例，也可以是常规Context对象
	 * @param curState
	 *            需要设置的当前状态，true：开启，false：关闭
	 */
	public static void setMsgNoticeVibrateState(Object obj, boolean curState) {
		Context ctx = getContext(obj);
		if (ctx != null) {
			int resValue = 0;
			if (curState) {
				resValue = 1;
			}
			try {
				ctx.getSharedPreferences(SHARED_PREFERENCES_NAME,
						Context.MODE_PRIVATE).edit()
						.putInt(MESSAGE_NOTICE_VIBRATE_SWITCH, resValue)
						.commit();
			} catch (Exception e) {
				AppContext.logWarn("重置消息震动开关状态到配置中时出错！", e);
			}
		}
	}

	/**
	 * Writes into its own preferences file rather than the main one, so clearSharedPreferences
	 * does not touch it; the total is stored as the string given.
	 */
	public static void setDrinkDayInfo(Context context,Map<Integer, Integer> chartData,String total) {
		SharedPreferences pref = context.getSharedPreferences(
				"drinkdayinfo", context.MODE_PRIVATE);
		Editor editor = pref.edit();
		// The keys written are H1 through H(size), as getDrinkDayInfo gives them (H1 through H71),
		// and any key that was not written reads back as 0. chartData.get(i) auto-unboxes, so a
		// missing entry for any i in range throws a NullPointerException.
		for (int i=1; i <=chartData.size(); i++) {
			editor.putInt("H"+i, chartData.get(i));
		}
		editor.putString("total", total);
		editor.commit();
	}
	/**
	 * Always returns exactly 71 entries keyed 1 to 71, so callers get a full series even when
	 * fewer hours were saved.
	 */
	public static Map<Integer, Integer> getDrinkDayInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"drinkdayinfo", context.MODE_PRIVATE);
		Map<Integer, Integer> chartData = new HashMap<Integer, Integer>();
		for (int i=1; i <72; i++) {
			chartData.put(i, pref.getInt("H"+i, 0));
		}
		return chartData;
	}
	public static String getDrinkDaytotal(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"drinkdayinfo", context.MODE_PRIVATE);
		// Returns the string "0" when no total has been saved yet.
		return pref.getString("total", "0");
	}
	/**
	 * 版本更新时新版本提醒开关是否开启
	 * 
	 * @param obj
	 *            可以是Activity/Service实例，也可以是常规Context对象
	 * @return true:开启，false:关闭
	 */
	public static boolean appNewVersionNoticeState(Object obj) {
		// Defaults to on; only a stored 1 counts as on.
		boolean resValue = true;

		Context ctx = getContext(obj);
		if (ctx != null) {
			try {
				int currentState = ctx.getSharedPreferences(
						SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(
						APP_NEW_VERSION_NOTICE_SWITCH, 1);
				if (currentState != 1) {
					resValue = false;
				}
			} catch (Exception e) {
				AppContext.logWarn("读取配置信息出错！", e);
			}
		}

		return resValue;
	}

	/**
	 * 版本更新-重置新版本提醒的主开关到配置文件中
	 * 
	 * @param obj
	 *            可以是Activity/Service实例，也可以是常规Context对象
	 * @param curState
	 *            需要设置的当前状态，true：开启，false：关闭
	 */
	public static void setAppNewVersionNoticeState(Object obj, boolean curState) {
		Context ctx = getContext(obj);
		if (ctx != null) {
			int resValue = 0;
			if (curState) {
				resValue = 1;
			}
			try {
				ctx.getSharedPreferences(SHARED_PREFERENCES_NAME,
						Context.MODE_PRIVATE).edit()
						.putInt(APP_NEW_VERSION_NOTICE_SWITCH, resValue)
						.commit();
			} catch (Exception e) {
				AppContext.logWarn("重置新版本提醒开关状态到配置中时出错！", e);
			}
		}
	}

	/**
	 * 判断APP版本号是否比上一次保存的版本号要高(是否是升级后的运行)
	 * 
	 * @return true: 大于(升级后运行), false: 等于或小于(升级前的运行)
	 */
	public static boolean isAfterUpdate(Object obj) {
		// Example: the installed version code is 5. If the saved code is 4, or nothing is saved
		// yet (giving -1), the result is true; once updateVersionConfig has saved 5 the result is
		// false.
		boolean resValue = false;

		Context ctx = getContext(obj);
		if (ctx != null) {
			try {
				// getVersionCode reads the installed package, and its failure lands in the catch
				// below, which leaves the result false.
				int currentVersion = AppContext.getVersionCode(ctx);
				int oldVersion = ctx.getSharedPreferences(
						SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(
						VERSION_CODE_KEY, -1);
				if (currentVersion > oldVersion) {
					resValue = true;
				}
			} catch (Exception e) {
				AppContext.logWarn("读取配置信息出错！", e);
			}
		}

		return resValue;
	}

	/**
	 * 更新APP当前版本配置到SharePreferences中
	 * 
	 * @param obj
	 *            可以是Activity/Service实例，也可以是常规Context对象
	 */
	public static void updateVersionConfig(Object obj) {
		Context ctx = getContext(obj);
		if (ctx != null) {
			try {
				// Looks up the package info twice and commits code and name in two separate
				// commits, so a failure between them can leave only the code saved.
				int versionCode = ctx.getPackageManager().getPackageInfo(
						ctx.getPackageName(), 0).versionCode;
				String versionName = ctx.getPackageManager().getPackageInfo(
						ctx.getPackageName(), 0).versionName;
				ctx.getSharedPreferences(SHARED_PREFERENCES_NAME,
						Context.MODE_PRIVATE).edit()
						.putInt(VERSION_CODE_KEY, versionCode).commit();
				ctx.getSharedPreferences(SHARED_PREFERENCES_NAME,
						Context.MODE_PRIVATE).edit()
						.putString(VERSION_NAME_KEY, versionName).commit();
			} catch (NameNotFoundException e) {
				AppContext.logWarn("保存APP版本信息到配置中时出错！", e);
			}
		}
	}

	/**
	 * 取得保存的APP版本号
	 * 
	 * @param obj
	 *            可以是Activity/Service实例，也可以是常规Context对象
	 * @return
	 */
	public static int getAppVersionCode(Object obj) {
		// Returns -1 when obj cannot be resolved or no version has been saved.
		int resValue = -1;

		Context ctx = getContext(obj);
		if (ctx != null) {
			resValue = ctx.getSharedPreferences(SHARED_PREFERENCES_NAME,
					Context.MODE_PRIVATE).getInt(VERSION_CODE_KEY, -1);
		}

		return resValue;
	}

	/**
	 * 取得保存的APP版本名称
	 * 
	 * @param obj
	 *            可以是Activity/Service实例，也可以是常规Context对象
	 * @return
	 */
	public static String getAppVersionName(Object obj) {
		String resValue = "";

		Context ctx = getContext(obj);
		if (ctx != null) {
			resValue = ctx.getSharedPreferences(SHARED_PREFERENCES_NAME,
					Context.MODE_PRIVATE).getString(VERSION_NAME_KEY, "");
		}

		return resValue;
	}

	/**
	 * 当前用户是否已经登录
	 * 
	 * @param obj
	 * @return
	 */
	public static boolean isLogin(Object obj) {
		// True only when a non-empty login id is stored.
		boolean resValue = false;

		Context ctx = getContext(obj);
		if (ctx != null) {
			String uuid = ctx.getSharedPreferences(SHARED_PREFERENCES_NAME,
					Context.MODE_PRIVATE).getString(CURRENT_LOGIN_USER, "");
			if (!"".equals(uuid)) {
				resValue = true;
			}
		}

		return resValue;
	}

	/**
	 * 获取已登录用户UUID
	 * 
	 * @param obj
	 * @return
	 */
	public static String getLoginUserKey(Object obj) {
		// null means obj could not be resolved; a resolved context with nobody logged in gives ""
		// instead.
		String resValue = null;

		Context ctx = getContext(obj);
		if (ctx != null) {
			resValue = ctx.getSharedPreferences(SHARED_PREFERENCES_NAME,
					Context.MODE_PRIVATE).getString(CURRENT_LOGIN_USER, "");
		}

		return resValue;
	}

	/**
	 * 更新当前已登录用户的UUID到系统配置中
	 * 
	 * @param obj
	 * @param uuid
	 */
	public static void updateLoginUserKey(Object obj, String uuid) {
		// Passing "" is how logout marks the user as logged out, since isLogin treats the empty id
		// as no login.
		Context ctx = getContext(obj);
		if (ctx != null) {
			try {
				ctx.getSharedPreferences(SHARED_PREFERENCES_NAME,
						Context.MODE_PRIVATE).edit()
						.putString(CURRENT_LOGIN_USER, uuid).commit();
			} catch (Exception e) {
				AppContext.logWarn("到系统配置中读取已登录用户ID的时候出错！", e);
			}
		}
	}

	/**
	 * 是否绑定了设备
	 * 
	 * @param obj
	 * @return
	 */
	public static boolean isBoundDevice(Object obj) {
		// True only when a non-empty device id is stored.
		boolean resValue = false;

		Context ctx = getContext(obj);
		if (ctx != null) {
			String uuid = ctx.getSharedPreferences(SHARED_PREFERENCES_NAME,
					Context.MODE_PRIVATE).getString(CURRENT_BOUND_DEVICE, "");
			if (!"".equals(uuid)) {
				resValue = true;
			}
		}

		return resValue;
	}

	/**
	 * 获取当前绑定的设备ID
	 * 
	 * @param obj
	 * @return
	 */
	public static String getBoundDeviceKey(Object obj) {
		// As with the login key, null means obj could not be resolved and "" means no device is
		// bound.
		String resValue = null;

		Context ctx = getContext(obj);
		if (ctx != null) {
			resValue = ctx.getSharedPreferences(SHARED_PREFERENCES_NAME,
					Context.MODE_PRIVATE).getString(CURRENT_BOUND_DEVICE, "");
		}

		return resValue;
	}

	/**
	 * 更新当前绑定的设备ID到系统配置时
	 * 
	 * @param obj
	 * @param uuid
	 */
	public static void updateBoundDeviceKey(Object obj, String uuid) {
		// An empty id unbinds, because isBoundDevice then reports false.
		Context ctx = getContext(obj);
		if (ctx != null) {
			try {
				ctx.getSharedPreferences(SHARED_PREFERENCES_NAME,
						Context.MODE_PRIVATE).edit()
						.putString(CURRENT_BOUND_DEVICE, uuid).commit();
			} catch (Exception e) {
				AppContext.logWarn("更新当前绑定的设备ID到系统配置时出错！", e);
			}
		}
	}

	private static Context getContext(Object obj) {
		Context resCtx = null;
		// Checks are done in order: any Context, then a framework Fragment or support Fragment via
		// getActivity(), which is null while the fragment is detached. Any other type, or null,
		// yields null, and callers then fall back to their defaults.
		if (obj instanceof Context) {
			resCtx = (Context) obj;
		} else if (obj instanceof Activity) {
			resCtx = (Context) obj;
		} else if (obj instanceof Fragment) {
			resCtx = ((Fragment) obj).getActivity();
		} else if (obj instanceof android.support.v4.app.Fragment) {
			resCtx = ((android.support.v4.app.Fragment) obj).getActivity();
		}

		return resCtx;
	}

	/**
	 * 开关杯子蓝牙模块时间变化监听广播的Filter
	 * 
	 * @return
	 */
	public static IntentFilter getIPintoDataChgIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();

		return intentFilter;
	}

	/**
	 * 判断应用是否是当前运行程序
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isIPintoRunningOnTop(Context ctx) {
		// Asks for only the single most recent task and compares the package of its top activity
		// with this app's package; an empty task list gives false.
		String packageName = ctx.getPackageName();
		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
				.getRunningTasks(1);

		return (tasksInfo.size() > 0 && packageName.equals(tasksInfo.get(0).topActivity
				.getPackageName()));
	}

	/**
	 * 手机号码验证
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {

		// Requires exactly 11 digits: a 1, then one of 3 to 8, then eight more digits. For
		// example, 13812345678 splits as 138 + 12345678 and matches, while a 12-digit string or
		// one starting 12 fails.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");

		Matcher m = p.matcher(mobiles);

		return m.matches();

	}

	/**
	 * EMAIL验证
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {

		// matches() must cover the whole string: letters, digits, underscores, dots or hyphens
		// before the @, then at least one label followed by a dot, then a final label, so a domain
		// with no dot fails.
		Pattern p = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+");

		Matcher m = p.matcher(email);

		return m.matches();

	}

	/**
	 * 发送本地广播
	 * 
	 * @param context
	 * @param action
	 */
	public static void broadcastUpdate(Context context, final String action) {
		// Local broadcasts reach only receivers registered in this process through
		// LocalBroadcastManager, for example with one of the filters built below.
		final Intent intent = new Intent(action);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * 发送携带DataInfo的本地广播
	 * 
	 * @param context
	 * @param action
	 * @param dataInfo
	 */
	public static void broadcastUpdate(Context context, String action,
			DataInfo dataInfo) {
		Intent intent = new Intent(action);
		// Receivers read the object back from the EXTRA_DATA key.
		intent.putExtra(AppContext.EXTRA_DATA, dataInfo);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * 发送携带字符串内容的本地广播
	 * 
	 * @param context
	 * @param action
	 * @param data
	 */
	public static void broadcastUpdate(Context context, final String action,
			final String data) {
		final Intent intent = new Intent(action);
		// Receivers read the string back from the "content" key.
		intent.putExtra("content", data);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * 用户登出
	 * 
	 * @param context
	 * @param pintoApp
	 */
	public static void logout(Context context, XuxuApplication pintoApp) {
		// Logging out only clears the stored login id; the application object passed in is not
		// touched.
		updateLoginUserKey(context, "");
	}

	/**
	 * Returns the version code of the installed package, the value isAfterUpdate compares with the
	 * saved one.
	 */
	public static int getVersionCode(Context context)// 获取版本号
	{
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionCode;
	}

	public static void writeImage(Context context, String uid, byte[] data) {
		FileOutputStream fos = null;
		try {
			// Writes to the app's private internal file "user" + uid, replacing any earlier
			// contents; errors are printed, and the stream is closed in finally whether or not the
			// write succeeded.
			fos = context.openFileOutput("user" + uid, Context.MODE_PRIVATE);
			fos.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * IntentFilter用于Waterever连杯器的Servcie
	 * 
	 * @return
	 */
	public static IntentFilter getWatereverBleServiceIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		// Receivers registered with this filter get data, connection state, device change, SOC,
		// alarm, hex data and RSSI-time actions sent by broadcastUpdate with these exact action
		// strings.
		intentFilter.addAction("iPINTO.ACTION_DATA_UPDATED");

		intentFilter.addAction("iPINTO.Waterever.ACTION_CONNECTING");
		intentFilter.addAction("iPINTO.Waterever.ACTION_CONNECT_FAIL");
		intentFilter.addAction("iPINTO.Waterever.ACTION_CONNECT_SUCCESS");
		intentFilter.addAction("iPINTO.Waterever.ACTION_BLE_NOT_ENABLE");
		intentFilter.addAction(AppContext.ACTION_CURRENT_DEVICE_CHANGE);
		intentFilter.addAction("iPINTO.Waterever.ACTION_SOC_UPDATED");
		intentFilter.addAction("ACTION_ALARM_TIP");
		intentFilter.addAction("hex_data_coming");
		intentFilter.addAction("update_rssi_time");
		return intentFilter;
	}

	/**
	 * 连接成功/失败广播的Filter
	 * 
	 * @return
	 */
	public static IntentFilter getBleServiceIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		// These actions end in 1 and so are distinct from the similar connect actions in the
		// filter above; a receiver on one filter does not get the other's actions.
		intentFilter.addAction("iPINTO.Waterever.ACTION_CONNECT_FAIL1");
		intentFilter.addAction("iPINTO.Waterever.ACTION_CONNECT_SUCCESS1");
		return intentFilter;
	}

	/**
	 * 获取App在外部存储中的存放的目录
	 * 
	 * @return
	 */
	public static String getAppExternalStorageDir(String deviceName) {
		// Builds root-of-external-storage/deviceName.txt, for example deviceName "cup1" gives
		// ".../cup1.txt", and creates the empty file if it is missing. The path is returned even
		// if creation failed.
		String path = Environment.getExternalStorageDirectory() + "/"
				+ deviceName + ".txt";
		File f = new File(path);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	/**
	 * 将长整形的日期转换为yyyy-MM-dd HH:mm:ss
	 * 
	 * @param time
	 * @return
	 */
	public static String getDateStr(long time) {
		// Formats with DATE_FORMAT in the default time zone, for example a time at half past three
		// in the afternoon gives "...15:30:00".
		Date dt = new Date();
		dt.setTime(time);
		return DATE_FORMAT.format(dt);
	}

	/**
	 * Same as the overload above, but the caller picks the format, such as one of the
	 * DATE_FORMAT_* constants.
	 */
	public static String getDateStr(SimpleDateFormat sdf, long time) {
		Date dt = new Date();
		dt.setTime(time);
		return sdf.format(dt);
	}

	/**
	 * 根据当前年份和月份得到当月的天数
	 * 
	 * @param month
	 * @return
	 */
	public static int getDaysByMonth(int month) {
		// month is a zero-based index from 0 to 11, and any other value throws
		// ArrayIndexOutOfBoundsException. February (index 1) gets 29 days when the current year is
		// a leap year.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int[] monthDay = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31,
				30, 31 };
		// Gregorian rule: a year divisible by 4 is leap unless it is divisible by 100, but a year
		// divisible by 400 is leap again.
		if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
			monthDay[1] = monthDay[1] + 1;
		return monthDay[month];
	}

	/**
	 * Same as the overload above, but uses the given year instead of the current one; month is
	 * still a zero-based index from 0 to 11.
	 */
	public static int getDaysByMonth(int year, int month) {
		int[] monthDay = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31,
				30, 31 };
		if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
			monthDay[1] = monthDay[1] + 1;
		return monthDay[month];
	}

	/**
	 * 获得日期开始时间的毫秒数
	 * 
	 * @param time
	 * @return
	 */
	public static long getDateLong_start(long time) {
		Date dt = new Date();
		dt.setTime(time);
		// Formats the time to its local day, appends midnight and parses it back, giving local
		// 00:00:00.000 of that day for any time within it.
		return getDate(DATE_FORMAT_DAY.format(dt) + " 00:00:00").getTime();
	}

	/**
	 * 获得日期结束时间的毫秒数
	 * 
	 * @param time
	 * @return
	 */
	public static long getDateLong_end(long time) {
		Date dt = new Date();
		dt.setTime(time);
		// Gives local 23:59:59.000 of the day, so a time in the last second with milliseconds 1 to
		// 999 falls after this bound.
		return getDate(DATE_FORMAT_DAY.format(dt) + " 23:59:59").getTime();
	}

	/**
	 * 根据日期时间获得时间毫秒数
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param min
	 * @param sec
	 * @return
	 */
	public static long getDateLong(int year, int month, int day, int hour,
			int min, int sec) {
		// Every field from year down to millisecond is overwritten below, so the result depends
		// only on the arguments and the default time zone, not on the current time that
		// getInstance starts from.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// Calendar.MONTH is zero-based, so callers pass 0 for January. Milliseconds are cleared,
		// so two calls with the same arguments give the same time.
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, sec);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * 将毫秒数转换为Date对象
	 * 
	 * @param time
	 * @return
	 */
	public static Date getDateByLong(long time) {
		// Equivalent to new Date(time); the value is milliseconds since the epoch.
		Date date = new Date();
		date.setTime(time);
		return date;
	}

	/**
	 * 将yyyy-MM-dd HH:mm:ss字符串转换为Date对象
	 * 
	 * @param time
	 * @return
	 */
	public static Date getDate(String time) {
		Date date = null;
		try {
			// Expects the yyyy-MM-dd HH:mm:ss pattern; a string that fails to parse prints the
			// error and returns null.
			date = DATE_FORMAT.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 判断蓝牙服务是否开启
	 * 
	 * @return
	 */
	public static boolean isBLEServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans all running services and matches BLEService by its fully qualified class name.
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (BLEService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
