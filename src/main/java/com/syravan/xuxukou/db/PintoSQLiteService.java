/*
 * Stores and reads the app's records in a local SQLite database through Android's
 * SQLiteOpenHelper: temperature and humidity readings, alarm records, diaper change records and
 * user profiles. One shared helper is handed out by getInstance, and the methods that read or
 * write rows are synchronized on it, so callers on different threads take turns. Most of these
 * methods get a handle from the helper, run one insert or query, copy cursor rows into model
 * objects and close the handle before returning. Time ranges are half-open, with the start
 * included and the end excluded. To choose between update and insert, saveOrUpdateUser calls
 * getUser on its own open handle.
 */
package com.syravan.xuxukou.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.model.Alarminfo;
import com.syravan.xuxukou.model.BleDevice;
import com.syravan.xuxukou.model.DataInfo;
import com.syravan.xuxukou.model.DiaperChangeInfo;
import com.syravan.xuxukou.model.User;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PintoSQLiteService extends SQLiteOpenHelper implements
		IPintoDBService {
	/**
	 * Created on the first getInstance call and returned to every later caller, whatever context
	 * they pass.
	 */
	private static PintoSQLiteService instance = null;
	/**
	 * Assigned only by getAlarminfosNumByType and released by close(); the other methods use local
	 * handles that shadow this field.
	 */
	SQLiteDatabase db;

	/**
	 * Synchronized so that two threads calling at the same moment cannot each create a helper.
	 */
	public static synchronized PintoSQLiteService getInstance(Context context) {
		if (instance == null) {
			instance = new PintoSQLiteService(context);
		}
		return instance;
	}

	/**
	 * The name and version from PintoDBConstrant go to the helper, which compares that version
	 * with the stored one when the database is opened to decide whether onCreate or onUpgrade
	 * runs.
	 */
	public PintoSQLiteService(Context context) {
		super(context, PintoDBConstrant.DATABASE_NAME, null, PintoDBConstrant.DATABASE_VERSION);
	}

	/**
	 * Called by the helper only when the database does not exist yet, and builds all four tables.
	 * Time columns are declared INT4 and measurements TEXT, which is why the readers below fetch
	 * strings and parse them back into numbers.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		AppContext.logInfo("onCreate db");
		// DataInfo表
		String sql = "CREATE TABLE t_datainfo("
				+ "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "temperature TEXT," + "humidity TEXT," + "time INT4)";
		db.execSQL(sql);

		// AlarmInfo表
		sql = "CREATE TABLE t_alarminfo("
				+ "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "temperature TEXT," + "humidity TEXT,"
				+ "time INT4,type INTEGER," + "temperature_min TEXT,"
				+ "humidity_min TEXT," + "time_min INT4)";
		// Alongside the reading columns, the alarm table keeps _min copies of each and a type
		// column, which the type-filtered queries compare with >=.
		db.execSQL(sql);

		// DiaperChangeInfo表
		sql = "CREATE TABLE t_diaperchangeinfo("
				+ "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "suffering_time INT4," + "time INT4" + ")";
		db.execSQL(sql);

		// User表
		db.execSQL(PintoDBConstrant.CREATE_USER_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns diaper change rows with start_time <= time < end_time. The bounds are long values
	 * concatenated into the SQL. Both time columns are read as strings and parsed with
	 * Long.parseLong; a null or non-numeric value throws, which ends the loop and returns the rows
	 * added before it. The list is null only when rawQuery returns null, and an empty range gives
	 * an empty list.
	 */
	public synchronized List<DiaperChangeInfo> getDiaperChangeInfoList(
			long start_time, long end_time) {
		List<DiaperChangeInfo> diaperChangeInfoList = new ArrayList<DiaperChangeInfo>();
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select id,suffering_time,time from t_diaperchangeinfo where time>= "
				+ start_time + " and time< " + end_time;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null) {
			db.close();
			diaperChangeInfoList = null;
		} else {
			try {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(0);
					long suffering_time = Long.parseLong(cursor.getString(1));
					long time = Long.parseLong(cursor.getString(2));
					DiaperChangeInfo diaperChangeInfo = new DiaperChangeInfo();
					diaperChangeInfo.setId(id);
					diaperChangeInfo.setSuffering_time(suffering_time);
					diaperChangeInfo.setTime(time);
					diaperChangeInfoList.add(diaperChangeInfo);
				}
			} catch (Exception ex) {
			} finally {
				cursor.close();
				db.close();
			}
		}
		return diaperChangeInfoList;
	}

	/**
	 * Inserts one row whose id comes from AUTOINCREMENT; the new id is not copied back to the
	 * passed object. The handle is closed in finally whether or not the insert succeeds.
	 */
	public synchronized void saveDiaperChangeInfo(
			DiaperChangeInfo diaperChangeInfo) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("suffering_time", diaperChangeInfo.getSuffering_time());
			values.put("time", diaperChangeInfo.getTime());
			db.insert("t_diaperchangeinfo", null, values);
		} catch (Exception e) {
		} finally {
			db.close();
		}

	}

	/**
	 * Temperature and humidity are stored in TEXT columns, and the readers below turn them back
	 * into numbers with Integer.parseInt.
	 */
	@Override
	public synchronized void saveDataInfo(DataInfo dataInfo) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("temperature", dataInfo.getTemperature());
			values.put("humidity", dataInfo.getHumidity());
			values.put("time", dataInfo.getTime());
			db.insert("t_datainfo", null, values);
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}

	/**
	 * Writes the full alarm, including type and the three _min fields, as one row of t_alarminfo.
	 */
	public synchronized void saveAlarmInfo(Alarminfo alarminfo) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("temperature", alarminfo.getTemperature());
			values.put("humidity", alarminfo.getHumidity());
			values.put("time", alarminfo.getTime());
			values.put("type", alarminfo.getType());
			values.put("temperature_min", alarminfo.getTemperature_min());
			values.put("humidity_min", alarminfo.getHumidity_min());
			values.put("time_min", alarminfo.getTime_min());
			db.insert("t_alarminfo", null, values);
		} catch (Exception e) {
		} finally {
			db.close();
		}

	}

	/**
	 * Uses query with ? placeholders for the two bounds. The type column is not selected, so the
	 * returned objects keep whatever type Alarminfo starts with. A parse failure ends the loop,
	 * and the rows read up to that point are returned.
	 */
	public synchronized List<Alarminfo> getAlarminfos(long start_time,
			long end_time) {
		List<Alarminfo> alarminfosList = new ArrayList<Alarminfo>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(
					"t_alarminfo",
					new String[] { "id", "temperature", "humidity", "time",
							"temperature_min", "humidity_min", "time_min" },
					"time>=? and time<?",
					new String[] { String.valueOf(start_time),
							String.valueOf(end_time) }, null, null, null, null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				int temperature = Integer.parseInt(cursor.getString(1));
				int humidity = Integer.parseInt(cursor.getString(2));
				long time = Long.parseLong(cursor.getString(3));
				int temperature_min = Integer.parseInt(cursor.getString(4));
				int humidity_min = Integer.parseInt(cursor.getString(5));
				long time_min = Long.parseLong(cursor.getString(6));
				Alarminfo alarminfo = new Alarminfo();
				alarminfo.setId(id);
				alarminfo.setTemperature(temperature);
				alarminfo.setHumidity(humidity);
				alarminfo.setTime(time);
				alarminfo.setTemperature_min(temperature_min);
				alarminfo.setHumidity_min(humidity_min);
				alarminfo.setTime_min(time_min);
				alarminfosList.add(alarminfo);
			}
		} catch (Exception ex) {
		} finally {
			cursor.close();
			db.close();
		}
		return alarminfosList;
	}

	/**
	 * Counts alarms in [start_time, end_time) whose type is at least the given value; for type 2
	 * it counts rows of type 2, 3 and higher. count(id) yields one row, read as a string and
	 * parsed, and count stays 0 if that step fails. The handle is stored in the field db, which
	 * close() releases.
	 */
	public synchronized int getAlarminfosNumByType(long start_time,
			long end_time, int type) {
		int count = 0;
		db = getReadableDatabase();
		String sql = "select count(id) as total from t_alarminfo where time>= "
				+ start_time
				+ " and time< "
				+ end_time
				+ " and type >= "
				+ type;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null) {
			db.close();
		} else {
			try {
				if (cursor.moveToFirst()) {
					count = Integer.parseInt(cursor.getString(0));
				}
			} catch (Exception ex) {
			} finally {
				cursor.close();
			}

		}
		return count;
	}

	/**
	 * Overrides the helper's close and acts only on the handle held in the field db, dropping any
	 * exception raised while closing it.
	 */
	@Override
	public void close() {
		if (db != null) {
			try {
				db.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Applies the same type >= filter as getAlarminfosNumByType but returns the rows. Because type
	 * is selected as column 4, the _min fields sit at indexes 5 to 7 instead of 4 to 6 as in
	 * getAlarminfos. The list is null only when rawQuery returns null.
	 */
	public synchronized List<Alarminfo> getAlarminfosByType(long start_time,
			long end_time, int type) {
		List<Alarminfo> alarminfosList = new ArrayList<Alarminfo>();
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select id,temperature,humidity,time,type,temperature_min,humidity_min,time_min from t_alarminfo where time>= "
				+ start_time
				+ " and time< "
				+ end_time
				+ " and type >= "
				+ type;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null) {
			db.close();
			alarminfosList = null;
		} else {
			try {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(0);
					int temperature = Integer.parseInt(cursor.getString(1));
					int humidity = Integer.parseInt(cursor.getString(2));
					long time = Long.parseLong(cursor.getString(3));
					int btype = cursor.getInt(4);
					int temperature_min = Integer.parseInt(cursor.getString(5));
					int humidity_min = Integer.parseInt(cursor.getString(6));
					long time_min = Long.parseLong(cursor.getString(7));
					Alarminfo alarminfo = new Alarminfo();
					alarminfo.setId(id);
					alarminfo.setTemperature(temperature);
					alarminfo.setHumidity(humidity);
					alarminfo.setTime(time);
					alarminfo.setType(btype);
					alarminfo.setTemperature_min(temperature_min);
					alarminfo.setHumidity_min(humidity_min);
					alarminfo.setTime_min(time_min);
					alarminfosList.add(alarminfo);
				}
			} catch (Exception ex) {
			} finally {
				cursor.close();
				db.close();
			}
		}
		return alarminfosList;
	}

	/**
	 * Returns every reading in the half-open time range; an empty range gives an empty list, and a
	 * row that fails to parse stops the loop with the earlier rows kept.
	 */
	public synchronized List<DataInfo> getDataInfosByTime(long start_time,
			long end_time) {
		List<DataInfo> datainfoList = new ArrayList<DataInfo>();
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select id,temperature,humidity,time from t_datainfo where time>= "
				+ start_time + " and time< " + end_time;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null) {
			db.close();
			datainfoList = null;
		} else {
			try {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(0);
					int temperature = Integer.parseInt(cursor.getString(1));
					int humidity = Integer.parseInt(cursor.getString(2));
					long time = Long.parseLong(cursor.getString(3));
					DataInfo dataInfo = new DataInfo();
					dataInfo.setId(id);
					dataInfo.setTemperature(temperature);
					dataInfo.setHumidity(humidity);
					dataInfo.setTime(time);
					datainfoList.add(dataInfo);
				}
			} catch (Exception ex) {
			} finally {
				cursor.close();
				db.close();
			}
		}
		return datainfoList;
	}

	/**
	 * 查找温湿度最小值
	 */
	public synchronized DataInfo getDataInfo_min(long start_time, long end_time) {
		// Both running minima start at 1000, so a row can be picked only if each of its values is
		// at most 1000. A row replaces the current pick only when both its temperature and its
		// humidity are no greater than the pick's. For example, rows (30,50), (25,60), (20,40)
		// pick (30,50), skip (25,60) because 60 > 50, then pick (20,40). The result is not the
		// separate minimum of each column, and it is null if no row qualifies.
		int tem = 1000;
		int hum = 1000;
		DataInfo dataInfo = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("t_datainfo", new String[] { "id", "temperature",
					"humidity", "time" }, "time>=? and time<?",
					new String[] { String.valueOf(start_time),
							String.valueOf(end_time) }, null, null, null, null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				int temperature = Integer.parseInt(cursor.getString(1));
				int humidity = Integer.parseInt(cursor.getString(2));
				long time = Long.parseLong(cursor.getString(3));
				if (temperature <= tem && humidity <= hum) {
					tem = temperature;
					hum = humidity;
					dataInfo = new DataInfo();
					dataInfo.setId(id);
					dataInfo.setTemperature(temperature);
					dataInfo.setHumidity(humidity);
					dataInfo.setTime(time);
				}
			}
		} catch (Exception ex) {
		} finally {
			cursor.close();
			db.close();
		}
		return dataInfo;
	}

	/**
	 * 查找温度最小的那个值
	 */
	public synchronized DataInfo getDataInfo_tempMin(long start_time,
			long end_time) {
		// SQLite sorts by temperature ascending and keeps the first row through limit 0,1 (offset
		// 0, count 1); the result is null when the range holds no rows.
		DataInfo dataInfo = null;
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select id,temperature,humidity,time from t_datainfo where time>= "
				+ start_time
				+ " and time< "
				+ end_time
				+ " order by temperature asc limit 0,1";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null) {
			db.close();
		} else {
			try {
				if (cursor.moveToFirst()) {
					int id = cursor.getInt(0);
					int temperature = Integer.parseInt(cursor.getString(1));
					int humidity = Integer.parseInt(cursor.getString(2));
					long time = Long.parseLong(cursor.getString(3));
					dataInfo = new DataInfo();
					dataInfo.setId(id);
					dataInfo.setTemperature(temperature);
					dataInfo.setHumidity(humidity);
					dataInfo.setTime(time);
				}
			} catch (Exception ex) {
			} finally {
				cursor.close();
				db.close();
			}
		}
		return dataInfo;
	}

	/**
	 * 查找湿度最小的那个数据
	 */
	public synchronized DataInfo getDataInfo_humMin(long start_time, long end_time) {
		// Works like getDataInfo_tempMin but orders by humidity, so when several rows share the
		// lowest humidity, the one SQLite returns first is kept.
		DataInfo dataInfo = null;

		SQLiteDatabase db = getReadableDatabase();
		String sql = "select id,temperature,humidity,time from t_datainfo where time>= "
				+ start_time
				+ " and time< "
				+ end_time
				+ " order by humidity asc limit 0,1";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null) {
			db.close();
		} else {
			try {
				if (cursor.moveToFirst()) {
					int id = cursor.getInt(0);
					int temperature = Integer.parseInt(cursor.getString(1));
					int humidity = Integer.parseInt(cursor.getString(2));
					long time = Long.parseLong(cursor.getString(3));
					dataInfo = new DataInfo();
					dataInfo.setId(id);
					dataInfo.setTemperature(temperature);
					dataInfo.setHumidity(humidity);
					dataInfo.setTime(time);
				}
			} catch (Exception ex) {
			} finally {
				cursor.close();
				db.close();
			}
		}
		return dataInfo;
	}

	/**
	 * 查找alarmIno表中时间最大的那一条数据
	 */
	public synchronized Alarminfo getRecentAlarminfo() {
		// Orders the whole table by time descending and keeps the first row, with no time range.
		// Type is not selected and stays unset; an empty table gives null.
		String sql = "select id,temperature,humidity,time,temperature_min,humidity_min,time_min from t_alarminfo order by time desc limit 0,1";
		Alarminfo alarminfo = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null) {
			db.close();
			alarminfo = null;
		} else {
			try {
				if (cursor.moveToFirst()) {
					int id = cursor.getInt(0);
					int temperature = Integer.parseInt(cursor.getString(1));
					int humidity = Integer.parseInt(cursor.getString(2));
					long time = Long.parseLong(cursor.getString(3));
					int temperature_min = Integer.parseInt(cursor.getString(4));
					int humidity_min = Integer.parseInt(cursor.getString(5));
					long time_min = Long.parseLong(cursor.getString(6));
					alarminfo = new Alarminfo();
					alarminfo.setId(id);
					alarminfo.setTemperature(temperature);
					alarminfo.setHumidity(humidity);
					alarminfo.setTime(time);
					alarminfo.setTemperature_min(temperature_min);
					alarminfo.setHumidity_min(humidity_min);
					alarminfo.setTime_min(time_min);
				}
			} catch (Exception ex) {
			} finally {
				cursor.close();
				db.close();
			}
		}
		return alarminfo;
	}

	/**
	 * Builds one ContentValues with every user column, mapping each null field to an empty string.
	 * A non-empty id updates the matching row, or inserts under that id if none exists. A null or
	 * empty id gets a freshly generated key. Errors are logged and the handle is closed in
	 * finally.
	 */
	@Override
	public synchronized void saveOrUpdateUser(User user) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("PHONE", user.getPhone() == null ? "" : user.getPhone());
			values.put("PASSWORD",
					user.getPassword() == null ? "" : user.getPassword());
			values.put("QQ", user.getQq() == null ? "" : user.getQq());
			values.put("WEIXIN",
					user.getWeixin() == null ? "" : user.getWeixin());
			values.put("WEIBO", user.getWeibo() == null ? "" : user.getWeibo());
			values.put("EMAIL",
					user.getEmail() == null ? "" : user.getEmail());
			values.put("NAME", user.getName() == null ? "" : user.getName());
			values.put("NICK_NAME",
					user.getNickName() == null ? "" : user.getNickName());
			values.put("COMPANY",
					user.getCompany() == null ? "" : user.getCompany());
			values.put("POSITION",
					user.getPosition() == null ? "" : user.getPosition());
			values.put("SEX", user.getSex() == null ? "" : user.getSex());
			
			values.put("HEIGHT",
					user.getHeight() == null ? "" : user.getHeight());
			values.put("WEIGHT",
					user.getWeight() == null ? "" : user.getWeight());
			values.put("AGE", user.getAge() == null ? "" : user.getAge());
			values.put("EXERCISE_FREQ",
					user.getExerciseFrequency() == null ? "" : user
							.getExerciseFrequency());

			// Birthday, CREATE_TIME and MODIFY_TIME are written with the same
			// AppContext.DATE_FORMAT that getUser parses with, and an absent date is stored as an
			// empty string.
			if (user.getBirthday() != null) {
				values.put("BIRTHDAY",
						AppContext.DATE_FORMAT.format(user.getBirthday()));
			} else {
				values.put("BIRTHDAY", "");
			}

			values.put("COUNTRY",
					user.getCountry() == null ? "" : user.getCountry());
			values.put("PROVINCE",
					user.getProvince() == null ? "" : user.getProvince());
			values.put("CITY", user.getCity() == null ? "" : user.getCity());
			values.put("PROFILE",
					user.getProfile() == null ? "" : user.getProfile());

			values.put("AVATAR",
					user.getAvatar() == null ? "" : user.getAvatar());

			values.put("LEVEL", user.getLevel() == null ? "" : user.getLevel());

			if (user.getCreateTime() != null) {
				values.put("CREATE_TIME",
						AppContext.DATE_FORMAT.format(user.getCreateTime()));
			} else {
				values.put("CREATE_TIME", "");
			}

			if (user.getModifyTime() != null) {
				values.put("MODIFY_TIME",
						AppContext.DATE_FORMAT.format(user.getModifyTime()));
			} else {
				values.put("MODIFY_TIME", "");
			}

			values.put("TITLE", user.getTitle() == null ? "" : user.getTitle());
			values.put(
					"TITLE_DESC",
					user.getTitleDesc() == null ? "" : user.getTitleDesc());
			values.put(
					"DRINK_OBJECT",
					user.getDrinkObject() == null ? "" : user.getDrinkObject());
			values.put(
					"REGISTER_TYPE",
					user.getRegisterType() == null ? "" : user
							.getRegisterType());

			values.put("STATUS", user.getStatus() == null ? "" : user
					.getStatus());

			values.put("TOKEN", user.getToken() == null ? "" : user.getToken());

			values.put("LOGIN_NAME",
					user.getLoginName() == null ? "" : user.getLoginName());

			if (user.getId() != null && !"".equals(user.getId())) {
				// Passing the open writable handle means getUser neither opens a second handle nor
				// closes this one before the update or insert below. The nested synchronized call
				// re-enters this object's monitor, which Java allows for the thread that already
				// holds it.
				User u = this.getUser(user.getId(), db);

				if (u != null) {
					db.update("t_user", values, "ID = ?",
							new String[] { user.getId() });
				} else {
					// No row has this id, so the caller's id becomes the key instead of a
					// generated one.
					values.put("ID", user.getId());
					db.insert("t_user", null, values);
				}
			} else {
				// A random UUID with its four hyphens removed, 32 hex characters, becomes the key
				// and is set on user so the caller holds the id of the inserted row.
				String newId = UUID.randomUUID().toString().replace("-", "");
				values.put("ID", newId);
				db.insert("t_user", null, values);
				user.setId(newId);
			}
		} catch (Exception e) {
			AppContext.logDebug("保存用户出错", e);
		} finally {
			db.close();
		}
	}

	/**
	 * Reads one user by ID, or returns null if no row matches. When passdb is given, the caller
	 * owns that handle and it stays open; when it is null, a readable handle is opened here and
	 * closed before returning. The projection order fixes every cursor index used below, so
	 * inserting a column means renumbering all later indexes.
	 */
	@Override
	public synchronized User getUser(String id, SQLiteDatabase passdb) {
		User u = null;
		SQLiteDatabase db = passdb;
		if (db == null) {
			db = getReadableDatabase();
		}

		Cursor cursor = db.query("t_user", new String[] { "ID", "PHONE",
				"PASSWORD", "QQ", "WEIXIN", "WEIBO", "NAME", "NICK_NAME",
				"COMPANY", "POSITION", "SEX", "HEIGHT", "WEIGHT", "AGE",
				"BIRTHDAY", "COUNTRY", "PROVINCE", "CITY", "PROFILE",
				"AVATAR", "LEVEL", "CREATE_TIME", "MODIFY_TIME",
				"EXERCISE_FREQ", "TITLE", "TITLE_DESC", "DRINK_OBJECT",
				"REGISTER_TYPE", "EMAIL", "STATUS", "TOKEN", "LOGIN_NAME" },
				"ID=?", new String[] { id }, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			u = new User();
			u.setId(cursor.getString(0));
			u.setPhone(cursor.getString(1));
			u.setPassword(cursor.getString(2));
			u.setQq(cursor.getString(3));
			u.setWeixin(cursor.getString(4));
			u.setWeibo(cursor.getString(5));
			u.setName(cursor.getString(6));
			u.setNickName(cursor.getString(7));
			u.setCompany(cursor.getString(8));
			u.setPosition(cursor.getString(9));
			u.setSex(cursor.getString(10));
			u.setHeight(cursor.getString(11));
			u.setWeight(cursor.getString(12));
			u.setAge(cursor.getString(13));
			
			// Date columns hold DATE_FORMAT text or an empty string; an empty string and text that
			// fails to parse both become a null date.
			String tmp = cursor.getString(14);
			if (tmp != null && !"".equals(tmp)) {
				try {
					u.setBirthday(AppContext.DATE_FORMAT.parse(tmp));
				} catch (ParseException e) {
					u.setBirthday(null);
				}
			} else {
				u.setBirthday(null);
			}

			u.setCountry(cursor.getString(15));
			u.setProvince(cursor.getString(16));
			u.setCity(cursor.getString(17));
			u.setProfile(cursor.getString(18));
			u.setAvatar(cursor.getString(19));
			u.setLevel(cursor.getString(20));

			tmp = cursor.getString(21);
			if (tmp != null && !"".equals(tmp)) {
				try {
					u.setCreateTime(AppContext.DATE_FORMAT.parse(tmp));
				} catch (ParseException e) {
					u.setCreateTime(null);
				}
			} else {
				u.setCreateTime(null);
			}

			tmp = cursor.getString(22);
			if (tmp != null && !"".equals(tmp)) {
				try {
					u.setModifyTime(AppContext.DATE_FORMAT.parse(tmp));
				} catch (ParseException e) {
					u.setModifyTime(null);
				}
			} else {
				u.setModifyTime(null);
			}

			u.setExerciseFrequency(cursor.getString(23));

			u.setTitle(cursor.getString(24));
			u.setTitleDesc(cursor.getString(25));
			u.setDrinkObject(cursor.getString(26));
			u.setRegisterType(cursor.getString(27));

			u.setEmail(cursor.getString(28));

			u.setStatus(cursor.getString(29));

			u.setToken(cursor.getString(30));

			u.setLoginName(cursor.getString(31));
		}

		if (cursor != null) {
			cursor.close();
		}

		if (passdb == null) {
			db.close();
		}

		return u;
	}

	@Override
	public boolean deleteUser(String id) {
		return false;
	}

	@Override
	public void saveOrUpdatePintoDevice(BleDevice device) {

	}

	@Override
	public BleDevice getPintoDevice(String id) {
		return null;
	}

	@Override
	public BleDevice getPintoDevice(String id, String userId) {
		return null;
	}

	@Override
	public BleDevice getPintoDeviceByMac(String mac) {
		return null;
	}

	@Override
	public BleDevice getPintoDeviceByName(String name) {
		return null;
	}

	@Override
	public List<BleDevice> listPintoDevices() {
		return null;
	}

	@Override
	public List<BleDevice> listUserPintoDevices(String userId) {
		return null;
	}

	@Override
	public boolean deletePintoDevice(String id) {
		return false;
	}

	@Override
	public List<BleDevice> listUserDeletedPintoDevices(String userId) {
		return null;
	}

	@Override
	public List<BleDevice> listUserUnSynPintoDevices(String userId) {
		return null;
	}

	@Override
	public void markDevicesSyned(String userId) {

	}
}
