/*
 * Callbacks that CommandManager fires with received hex and decoded values.
 */
package com.syravan.xuxukou.ble;

public interface IWatereverInCommand {
	public void OnRecvDataInfo(int temp, int humi);
	public void onRecvBattery(int battery);
	public void onRecvHexStr(String str);
}
