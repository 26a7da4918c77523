/*
 * Holds one alarm record as plain fields: a type, the temperature and humidity with their time at
 * the alarm, and a second reading with its own time in the _min fields. Accessors only set and
 * return values, with no checks or conversion.
 */
package com.syravan.xuxukou.model;

/**
 * 一次报警（尿湿）记录：报警时的读数，以及作为基准的最小读数
 */
public class Alarminfo {
	private int id;
	private int type;
	private int temperature;
	private int humidity;
	private long time;
	/**
	 * The _min fields form a separate reading with its own time_min, kept apart from the alarm
	 * reading above.
	 */
	private int temperature_min;
	private int humidity_min;
	private long time_min;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getTemperature_min() {
		return temperature_min;
	}

	public void setTemperature_min(int temperature_min) {
		this.temperature_min = temperature_min;
	}

	public int getHumidity_min() {
		return humidity_min;
	}

	public void setHumidity_min(int humidity_min) {
		this.humidity_min = humidity_min;
	}

	public long getTime_min() {
		return time_min;
	}

	public void setTime_min(long time_min) {
		this.time_min = time_min;
	}
}
