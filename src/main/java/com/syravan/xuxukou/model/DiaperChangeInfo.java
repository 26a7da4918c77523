/*
 * Holds one diaper-change record: an id, a long suffering_time and a long time, with plain
 * accessors and no checks.
 */
package com.syravan.xuxukou.model;

/**
 * 一次换尿布记录：宝宝忍受尿湿的秒数和更换时间
 */
public class DiaperChangeInfo {
	private int id;
	private long suffering_time;
	private long time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getSuffering_time() {
		return suffering_time;
	}

	public void setSuffering_time(long suffering_time) {
		this.suffering_time = suffering_time;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
