/*
 * Static helpers that check whether the device supports Bluetooth Low Energy, check whether the
 * default Bluetooth adapter is switched on, and ask the user to switch it on. The int constants
 * are activity request codes (1 and 2) and Bluetooth event codes (50 to 60).
 */
package com.syravan.xuxukou.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class BluetoothUtils {

	public final static int REQUEST_SELECT_DEVICE = 1;
	/**
	 * enableBluetooth passes this code to startActivityForResult, so the user's answer comes back
	 * to the activity's onActivityResult with this request code.
	 */
	public final static int REQUEST_ENABLE_BT = 2;

	public final static int ACTION_GATT_DISCONNECTED = 50;
	public final static int ACTION_GATT_SERVICES_DISCOVERED = 51;
	public final static int ACTION_DATA_AVAILABLE = 52;
	public final static int ACTION_FOUND = 53;
	public final static int ACTION_ACL_DISCONNECTED = 54;
	public final static int ACTION_BIND_DEVICE_SUCCESS = 55;
	public final static int ACTION_BIND_DEVICE_FAILED = 56;
	public final static int ACTION_START_SCAN = 57;
	public final static int ACTION_STOP_SCAN = 58;
	public final static int ACTION_ON_LE_SCAN = 59;
	public final static int ACTION_POWER_OFF = 60;

	/**
	 * 检查设备是否支持BLE
	 * 
	 * @param ctx
	 */
	public static boolean isSupportBLE(Context ctx) {
		return ctx.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public static boolean isBluetoothEnable() {
		// A device without Bluetooth hardware has no default adapter, so a null adapter counts as
		// not enabled.
		if (BluetoothAdapter.getDefaultAdapter() == null) {
			return false;
		}
		return BluetoothAdapter.getDefaultAdapter().isEnabled();
	}

	/**
	 * 蓝牙未开启时, 弹出用户是否允许开启蓝牙对话框.
	 */
	public static void enableBluetooth(Activity ctx) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Nothing happens if there is no adapter or it is already on, and the caller gets no
		// signal in either case.
		if (adapter != null && !adapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			ctx.startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		}
	}
}
