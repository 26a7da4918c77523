/*
 * Holds the SQLite database file name, the schema version, the table names and the CREATE TABLE
 * statements for users, devices, temperature and humidity readings, diaper change records and
 * alarm records. Each statement is built by joining column definitions into a single string. None
 * uses IF NOT EXISTS, so running a statement again on an existing table fails in SQLite.
 */
package com.syravan.xuxukou.db;

public class PintoDBConstrant {
    public static final String DATABASE_NAME = "pontointellip.db";
    /**
     * Schema version number for the database named above.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String TABLE_USER = "t_user";
    public static final String TABLE_MY_DEVICES = "t_device";
    public static final String TABLE_DATAINFO = "t_datainfo";

    public static final String TABLE_DIAPERCHANGEINFO = "t_diaperchangeinfo";


    public static final String TABLE_ALARMINFO = "t_alarminfo";

    /**
     * 用户表
     */
    public static final String CREATE_USER_TABLE_SQL =
            "CREATE TABLE " + TABLE_USER + "("
                    + "ID" + " TEXT PRIMARY KEY,"
                    + "LOGIN_NAME" + " TEXT,"
                    + "PHONE" + " TEXT,"
                    + "PASSWORD" + " TEXT,"
                    + "QQ" + " TEXT,"
                    + "WEIXIN" + " TEXT,"
                    + "WEIBO" + " TEXT,"
                    + "EMAIL" + " TEXT,"
                    + "NAME" + " TEXT,"
                    + "NICK_NAME" + " TEXT,"
                    + "COMPANY" + " TEXT,"
                    + "POSITION" + " TEXT,"
                    + "SEX" + " TEXT,"
                    + "HEIGHT" + " TEXT,"
                    + "WEIGHT" + " TEXT,"
                    + "AGE" + " TEXT,"
                    + "EXERCISE_FREQ" + " TEXT,"
                    + "BIRTHDAY" + " TEXT,"
                    + "COUNTRY" + " TEXT,"
                    + "PROVINCE" + " TEXT,"
                    + "CITY" + " TEXT,"
                    + "PROFILE" + " TEXT,"
                    + "AVATAR" + " TEXT,"
                    + "LEVEL" + " TEXT,"
                    + "CREATE_TIME" + " TEXT,"
                    + "MODIFY_TIME" + " TEXT,"
                    + "TITLE" + " TEXT,"
                    + "TITLE_DESC" + " TEXT,"
                    + "DRINK_OBJECT" + " TEXT,"
                    + "REGISTER_TYPE" + " TEXT,"
                    + "STATUS" + " TEXT,"
                    + "TOKEN" + " TEXT"
                    + ")";

    /**
     * 表属性字段：ID设备ID，用户ID，产品ID，类型，固件版本号，名称，MAC地址，电池电量，创建时间
     */
    public static final String CREATE_MY_DEVICES_TABLE_SQL =
            "CREATE TABLE " + TABLE_MY_DEVICES + "("
                    + "ID" + " TEXT PRIMARY KEY,"
                    + "USER_ID" + " TEXT,"
                    + "PRODUCT_TYPE" + " TEXT,"
                    + "MODEL" + " TEXT,"
                    + "SID" + " TEXT,"
                    + "BLE_MAC" + " TEXT,"
                    + "BLE_NAME" + " TEXT,"
                    + "NAME" + " TEXT,"
                    + "ROM_VERSION" + " TEXT,"
                    + "SCENE" + " TEXT,"
                    + "INFO" + " TEXT,"
                    + "BLE_BOND_STATE" + " TEXT,"
                    + "BLE_DEVICE_TYPE" + " TEXT,"
                    + "CREATE_TIME" + " TEXT,"
                    + "STATUS" + " TEXT,"
                    + "STATE_OF_CHARGE" + " INTEGER"
                    + ")";

    /**
     * Temperature and humidity have TEXT affinity, so stored numbers compare as strings, where "9"
     * sorts after "10". The type name INT4 contains "INT", so SQLite gives time integer affinity.
     */
    public static final String CREATE_DATAINFO_TABLE_SQL =
            "CREATE TABLE " + TABLE_DATAINFO + "("
                    + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "temperature TEXT,"
                    + "humidity TEXT,"
                    + "time INT4"
                    + ")";

    /**
     * Both columns have integer affinity through the INT4 type name, and the AUTOINCREMENT id is
     * never reused after a row is deleted.
     */
    public static final String CREATE_DIAPERCHANGEINFO_TABLE_SQL =
            "CREATE TABLE " + TABLE_DIAPERCHANGEINFO + "("
                    + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "suffering_time INT4,"
                    + "time INT4"
                    + ")";


    /**
     * Has the same reading columns as the data table, plus an integer type and a minimum for each
     * of the three values, with the same TEXT and INT4 affinities.
     */
    public static final String CREATE_ALARMINFO_TABLE_SQL =
            "CREATE TABLE " + TABLE_ALARMINFO + "("
                    + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "temperature TEXT,"
                    + "humidity TEXT,"
                    + "time INT4,"
                    + "type INTEGER,"  //危险类型
                    + "temperature_min TEXT,"
                    + "humidity_min TEXT,"
                    + "time_min INT4"
                    + ")";

}
