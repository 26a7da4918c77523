/*
 * Scans for nearby BLE devices in runs of six seconds and lists each device that reports a name,
 * deduplicated by MAC address. The scan callback appends to deviceList on the UI thread, and
 * DeviceAdapter draws rows from that same list. A run starts one second after setup if Bluetooth
 * is on, or from the toggle button. A posted timeout, the button, a tap or onPause can end it
 * through stopScan, which sorts the list by name on a worker thread and then refreshes through
 * handler message 999. Tapping a row stops scanning and opens MyTestActivity with the chosen
 * BleDevice as the "device" extra.
 */
package com.syravan.xuxukou.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.ble.BluetoothUtils;
import com.syravan.xuxukou.model.BleDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists nearby BLE devices that have a name, sorted by name when a scan stops, and opens
 * MyTestActivity with the tapped device.
 */
public class PairingActivity extends Activity {
	public static final String TAG = "DeviceListActivity";
	/**
	 * Length of one scan in milliseconds, measured on the uptime clock used by postAtTime below.
	 */
	private static final long SCAN_PERIOD = 6000;
	
	private ProgressBar mScanLoading;
	private ListView mDeviceList;
	private TextView mScanTips;
	private Button mBleScanButton;

	Map<String, Integer> devRssiValues;
	private DeviceAdapter deviceAdapter;
	private BluetoothAdapter mBluetoothAdapter;
	private BleDevice mDevice = null;
	/**
	 * True from startLeScan until stopScan. The toggle button and the scan timeout both read it to
	 * decide whether a scan is running.
	 */
	private boolean mScanning;
	private TextView ver_tv;
	/**
	 * Message 999 comes from the sorting thread in sortList, so that notifyDataSetChanged runs on
	 * the looper this handler was created on rather than on the worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 999) {
				try {
					deviceAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
			super.handleMessage(msg);
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pairing);

		// When BLE is unsupported, onCreate returns before initBlePairingPage, so the views,
		// adapter and deviceList are never set up.
		if(!BluetoothUtils.isSupportBLE(this)){
			Toast.makeText(this, "此设备不支持蓝牙ble", Toast.LENGTH_LONG).show();
			return;
		}
		else{
			// 获取蓝牙适配器
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			initBlePairingPage();
		}
	}
	

	// 初始化蓝牙配对页面
	private void initBlePairingPage() {

		// getDefaultAdapter can return null, so the adapter is looked up a second time through
		// BluetoothManager before the page gives up.
		if (mBluetoothAdapter == null) {
			// 获取蓝牙管理器
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
		}

		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "此设备不支持蓝牙ble", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The page is still built while Bluetooth is off; populateList checks again after its
		// one-second delay and shows the "not found" tip if Bluetooth is still off.
		if(!BluetoothUtils.isBluetoothEnable()){
			BluetoothUtils.enableBluetooth(this);
		}

		mScanLoading = (ProgressBar)findViewById(R.id.pairing_scan_loading);
		mScanTips = (TextView)findViewById(R.id.pairing_tips);
		
		mDeviceList = (ListView) findViewById(R.id.pairing_device_list);
		mBleScanButton = (Button) findViewById(R.id.waterever_pairing_ble_op_btn);

		mDeviceList.setOnItemClickListener(mDeviceClickListener);

		mBleScanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mScanning, not the button label, decides the direction of the toggle, so a
				// timeout that has already stopped the scan makes the next press start a new one.
				if (!mScanning) {
					scanLeDevice(true);
					mBleScanButton.setText("取消扫描");
				} else {
					scanLeDevice(false);
					mBleScanButton.setText("开始扫描");
				}
			}
		});

		// Must run after the views are found, because it installs the adapter on mDeviceList.
		populateList();
			
		
		
	}

	/**
	 * Creates a new, empty deviceList and hands that same list object to the adapter, so later
	 * adds from the scan callback appear after notifyDataSetChanged. The first scan starts 1000 ms
	 * later, and only if Bluetooth is enabled by then.
	 */
	private void populateList() {
		deviceList = new ArrayList<BleDevice>();
		deviceAdapter = new DeviceAdapter(this, deviceList);
		AppContext.logInfo("setAdapter");
		mDeviceList.setAdapter(deviceAdapter);
		
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				if(BluetoothUtils.isBluetoothEnable()){
					scanLeDevice(true);
				}
				else{
					mScanLoading.setVisibility(View.GONE);
					mScanTips.setText("未能寻找到蓝牙设备");
					mBleScanButton.setText("启动扫描");
				}
			}
		}, 1000);
	}

	/**
	 * Does nothing on an empty list. isSortFinish stops a second sort until scanLeDevice clears it
	 * again. Message 999 is still sent when the sort is skipped, so the list is redrawn either
	 * way.
	 */
	private void sortList(){
		try {
			if (deviceList.size() > 0) {
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(!isSortFinish){
							AppContext.logInfo("sortList");
							Sort(deviceList);
							isSortFinish = true;
						}
						mHandler.sendEmptyMessage(999);
					}
				}).start();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows one of two tips depending on whether anything was found. It hides the spinner and then
	 * sorts, so the sorted order appears after the refresh triggered by message 999.
	 */
	private void stopScan(){
		mScanning = false;
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		if(deviceList.size()<1){
			mScanTips.setText("未能寻找到蓝牙设备");
		}
		else{
			mScanTips.setText("请从上面列表中选择您的设备");
		}
		
		mScanLoading.setVisibility(View.GONE);
		mBleScanButton.setText("启动扫描");
		sortList();
		AppContext.logInfo("stopScan");
	}
	
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// Each start replaces the timeout of an earlier scan with its own; the mScanning check
			// makes a timeout harmless if the scan was already stopped.
			mHandler.removeCallbacksAndMessages(mLeScanCallback);
			// The callback object serves as the token, so the removeCallbacksAndMessages call
			// above cancels exactly this timeout. For example, a scan started at uptime T is
			// stopped at T + 6000 ms unless it was stopped earlier.
			mHandler.postAtTime(new Runnable() {
				@Override
				public void run() {
					if(mScanning){
						stopScan();
					}
				}
			}, mLeScanCallback, SystemClock.uptimeMillis() + SCAN_PERIOD);

			mScanning = true;

			
			AppContext.logInfo("startLeScan");
			mBluetoothAdapter.startLeScan(mLeScanCallback);
			// Clears the sort guard so that the list gathered by this run is sorted when it stops.
			isSortFinish = false;
			mScanTips.setText("正在扫描...");
			mScanLoading.setVisibility(View.VISIBLE);
			mBleScanButton.setText("取消扫描");
		} else {
			stopScan();
		}
	}

	/**
	 * Shared by the scan callback, which appends on the UI thread, by DeviceAdapter, which reads
	 * it, and by Sort, which reorders it in place.
	 */
	List<BleDevice> deviceList;

	boolean isSortFinish = false;
	/**
	 * ble搜索结果回调
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			// Devices that report no name are dropped. This is also why Sort can call
			// compareToIgnoreCase on every name.
			if (device.getName() != null) {
				// The duplicate check and the add run on the UI thread, where the adapter also
				// reads the list.
				runOnUiThread(new Runnable() {
					public void run() {
						
						BleDevice _device = new BleDevice();
						_device.setBleName(device.getName());
						_device.setBleMacAddr(device.getAddress());
						_device.setRssi(rssi);
						
						// 已在列表中的设备不再添加
						for (BleDevice bd : deviceList) {
							if (_device.getBleMacAddr().equals(bd.getBleMacAddr())) {
								// The first sighting wins, so the RSSI shown for a device is from
								// the first advertisement received during the page's life, not the
								// latest one.
								return;
							}
						}

						AppContext.logInfo("addr:" + device.getAddress() + " rssi:"
								+ rssi);
						deviceList.add(_device);
						deviceAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	};

	/**
	 * 设备列表点击监听 点击后打开测试页面
	 */
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index,
				long arg3) {
			// The list position maps straight into deviceList because the adapter wraps that same
			// list and uses the position as the item id.
			mDevice = deviceList.get(index);
			scanLeDevice(false);
			
			Intent intent = new Intent(PairingActivity.this,
					MyTestActivity.class);
			intent.putExtra("device", mDevice);
			startActivity(intent);
		}
	};

	/**
	 * Holds deviceList by reference, so any change to it is drawn on the next
	 * notifyDataSetChanged.
	 */
	class DeviceAdapter extends BaseAdapter {
		Context context;
		List<BleDevice> devices;
		LayoutInflater inflater;

		public DeviceAdapter(Context context, List<BleDevice> devices) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.devices = devices;
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call. The row text is name, four spaces, MAC address,
			// two spaces, then RSSI.
			ViewGroup vg = (ViewGroup) inflater.inflate(
					R.layout.activity_waterever_pairing_device_item, null);
			BleDevice device = devices.get(position);

			TextView tvname = ((TextView) vg.findViewById(R.id.name));
			tvname.setText(device.getBleName() + "    " + device.getBleMacAddr()
					+ "  " + device.getRssi());
			return vg;
		}
	}

	
	/**
	 * Scratch fields written by Sort on the sorting thread.
	 */
	int sortLimit;
	int flag;
	BleDevice firstDevice;
	BleDevice secondDevice;  
	// 按设备名称（忽略大小写）冒泡排序
	private List<BleDevice> Sort(List<BleDevice> devices) {
		
		// Bubble sort in place. For example, with names b, C, a, pass one leaves b, a, C and
		// lowers sortLimit to 2, then pass two swaps to a, b, C. Pairs that compare equal are
		// swapped as well.
		sortLimit=devices.size();  
	
			
			for (int x=0;x<devices.size()-1;x++) {
				
			//当一组数据中至少x个最大元已落位时，则只需要继续扫描sortLimit-1个元素
			for (int i=0;i<sortLimit-1;i++){
				
				firstDevice = devices.get(i);
				secondDevice = devices.get(i+1);
				
				flag= firstDevice.getBleName().compareToIgnoreCase(secondDevice.getBleName());
	 
				if (flag>=0){ 
					devices.set(i, secondDevice); 
					devices.set(i+1, firstDevice);
				}   
			}
			sortLimit--;
		}
		return devices;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered on each onStart and unregistered in onStop, so registrations stay paired
		// across visibility changes.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

		filter.addAction(BluetoothDevice.ACTION_UUID);
		filter.addAction(BluetoothDevice.EXTRA_DEVICE);
		filter.addAction(BluetoothDevice.EXTRA_UUID);

		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Stops a running scan through stopScan, which also updates the UI, but only when BLE is
		// supported and Bluetooth is on.
		if(BluetoothUtils.isSupportBLE(this)){
			if(BluetoothUtils.isBluetoothEnable()){
				scanLeDevice(false);
			}
		}
		
	}

	@Override
	public void onStop() {
		super.onStop();

		if (null != mBluetoothAdapter) {
			// Stops the scan directly, without touching mScanning or the views.
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (null != mBluetoothAdapter) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}
	
	/**
	 * Only logs. None of these events add devices to the list, which is filled only by the BLE
	 * scan callback.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppContext.logDebug(intent.getAction());

			if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) // 发现新蓝牙设备
			{
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			} else if (intent.getAction().equals(
					BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) // 完成搜索
			{
				AppContext.logInfo("ACTION_DISCOVERY_FINISHED");
			} else if (intent.getAction().equals(BluetoothDevice.ACTION_UUID)) // 搜索Uuid
			{
				AppContext.logInfo("ACTION_UUID");
			} else if (intent.getAction().equals(BluetoothDevice.EXTRA_UUID)) // UUID
			{
				AppContext.logInfo("EXTRA_UUID");
			}

			// These extras are read for every action received, whatever branch ran above; each
			// cached service UUID of the device is logged.
			BluetoothDevice deviceExtra = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			Parcelable[] uuidExtra = intent
					.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);

			if (deviceExtra != null) {
				AppContext.logInfo("deviceExtra!=null ");
				ParcelUuid[] pu = deviceExtra.getUuids();
				if (pu != null && pu.length > 0) {
					for (int i = 0; i < pu.length; i++) {
						AppContext.logDebug("LX," + pu[i].toString());
					}
				}
			}

			if (uuidExtra != null) {
				AppContext.logInfo("uuidExtra!=null");
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A refused enable-Bluetooth request closes the page because scanning cannot work.
		if (requestCode == BluetoothUtils.REQUEST_ENABLE_BT) {
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, "已启用蓝牙", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "未能启用蓝牙", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

}
