/*
 * Carries a scanned device's name, address and signal strength; it is Serializable so it can
 * travel as an Intent extra, which MyTestActivity reads under "device".
 */
package com.syravan.xuxukou.model;

import java.io.Serializable;

/**
 * 扫描到的蓝牙设备，作为Intent的附加数据传递
 */
public class BleDevice implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bleName;
	/**
	 * MyTestActivity passes this address to BLEService.connect.
	 */
	private String bleMacAddr;
	private int rssi;

	public String getBleName() {
		return bleName;
	}

	public void setBleName(String bleName) {
		this.bleName = bleName;
	}

	public String getBleMacAddr() {
		return bleMacAddr;
	}

	public void setBleMacAddr(String bleMacAddr) {
		this.bleMacAddr = bleMacAddr;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
}
