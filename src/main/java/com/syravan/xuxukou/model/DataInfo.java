/*
 * Holds one temperature and humidity reading with an id and a long time; being Serializable it can
 * ride in an Intent extra, which MyTestActivity reads and divides by 10 for display.
 */
package com.syravan.xuxukou.model;

import java.io.Serializable;

/**
 * 一条温湿度读数（单位为0.1，365即36.5），作为广播的附加数据传递
 */
public class DataInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int temperature;
	private int humidity;
	private long time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
}
