/*
 * Declares outgoing device operations, among them clock get and set, reminders, renaming and
 * resource transfer, each returning a boolean.
 */
package com.syravan.xuxukou.ble;

public interface IWatereverOutCommand {
	public boolean prepareDoROMUpdate();
	public boolean getDrinkHis();
	public boolean getCurrentTime();
	public boolean getResourceVersion(String resourceId);
	public boolean getHardwareStatus();
	public boolean confirmPackage();
	public boolean sendCurrentTime();
	public boolean getSensorData();
	public boolean getHardwareVer();
	public boolean sendFriendRemind();
	public boolean sendDrinkRemind();
	public boolean renameCup(String cName);
	public boolean cancelResourceSend();
}
