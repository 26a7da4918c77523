/*
 * Scans for Bluetooth LE devices whose name contains "xuxukou", lists them by name, and connects
 * to the one the user picks through a bound BLEService. onCreate registers a local broadcast
 * receiver, binds the service and, when BLE is supported, builds the list and schedules the first
 * scan one second later. Each scan runs for a fixed period through scanLeDevice and is ended by
 * stopScan, which sorts the results on a worker thread and refreshes the list through mHandler.
 * Tapping a row's button stops scanning, starts the connection and arms a ten-second timeout. The
 * success broadcast or that timeout then closes the progress dialog.
 */
package com.syravan.xuxukou.act;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.ble.BLEService;
import com.syravan.xuxukou.ble.BluetoothUtils;
import com.syravan.xuxukou.model.BleDevice;
import com.syravan.xuxukou.ui.utils.OneButtonDialog;
import com.syravan.xuxukou.utils.Store;

import java.util.ArrayList;
import java.util.List;

public class ConnectingequipmentActivity extends BaseActivity {

    private ListView mDeviceList;
    private BluetoothAdapter mBluetoothAdapter;
    private TextView is_scanning;
    private ImageView ble_vi;
    /**
     * True from the start of a scan until stopScan; the timed stop runs stopScan only while this
     * is set.
     */
    private boolean mScanning;
    private static final long SCAN_PERIOD = 6 * 1000;
    /**
     * Stays null when BLE is unsupported or no adapter exists, and the scan icon's click handler
     * treats null as "not supported". Once built, it is the same list object the adapter shows.
     */
    List<BleDevice> deviceList;
    private BleDevice mDevice = null;
    private BLEService mBleService = null;
    private DeviceAdapter deviceAdapter;
    /**
     * Receives the actions of AppContext's BLE service filter. The connect-fail action takes no
     * step here, so a failed attempt is reported by the timeout message in mHandler. On success
     * the receiver closes the progress dialog and shows a dialog whose OK button finishes the
     * activity.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action
                    .equals("iPINTO.Waterever.ACTION_CONNECT_FAIL1")) {

            } else if (action
                    .equals("iPINTO.Waterever.ACTION_CONNECT_SUCCESS1")) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                OneButtonDialog oneButtonDialog = new OneButtonDialog(
                        ConnectingequipmentActivity.this, R.style.dialog);
                oneButtonDialog.show();
                oneButtonDialog.setDialogMsg(R.string.connect_success);
                oneButtonDialog
                        .setDialogOnClickListener(new OneButtonDialog.dialogButtonClick() {
                            @Override
                            public void buttonOkClick( ) {
                                finish();
                            }
                        });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connecting_equipment);
        setTitle(R.string.connecting_equipment_txt);
        // Must be loaded before any scan, because scanLeDevice and stopScan both act on it.
        shake = AnimationUtils.loadAnimation(this, R.anim.button_shake);
        mDeviceList = (ListView) findViewById(R.id.mdeviceList);
        is_scanning = (TextView) findViewById(R.id.is_scanning);
        ble_vi = (ImageView) findViewById(R.id.ble_vi);
        ble_vi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (deviceList == null) {
                    Toast.makeText(ConnectingequipmentActivity.this,
                            R.string.ble_not_support, Toast.LENGTH_LONG).show();
                } else if (BluetoothUtils.isBluetoothEnable()) {
                    scanLeDevice(true);
                } else {
                    is_scanning.setText(R.string.connect_bluetooth);
                }
            }
        });
        AppContext.logInfo("conn registerReceiver");
        // Stays registered until onDestroy, so a success broadcast also arrives while the activity
        // is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                AppContext.getBleServiceIntentFilter());
        // BIND_AUTO_CREATE starts the service if needed. mBleService stays null until
        // onServiceConnected runs, and the click handlers rely on it being set by then; onDestroy
        // checks it.
        Intent ble_service = new Intent(this, BLEService.class);
        bindService(ble_service, mWatereverBLEServiceConnection,
                Context.BIND_AUTO_CREATE);
        // Without BLE support the adapter and device list are never set up; a tap on the scan icon
        // then repeats the not-supported tip.
        if (!BluetoothUtils.isSupportBLE(ConnectingequipmentActivity.this)) {
            Toast.makeText(ConnectingequipmentActivity.this,
                    R.string.ble_not_support, Toast.LENGTH_LONG).show();
        } else {
            // If this returns null, initBlePairingPage tries BluetoothManager before giving up.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            initBlePairingPage();
        }
    }

    /**
     * Keeps only advertisers whose name contains "xuxukou" in any case. List and adapter changes
     * run on the UI thread through runOnUiThread, so deviceList is only changed there. The same
     * object serves as the token for the scheduled scan stop.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            if(device.getName()!=null) {
                if (device.getName().toLowerCase().contains("xuxukou"))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BleDevice mydevice = new BleDevice();
                            mydevice.setBleName(device.getName());
                            mydevice.setBleMacAddr(device.getAddress());
                            mydevice.setRssi(rssi);
                            // Keeps devices unique by MAC address. A repeat advertisement is
                            // dropped, so the first RSSI seen for that address is kept.
                            for (int i = 0; i < deviceList.size(); i++) {
                                BleDevice element = deviceList.get(i);
                                if (mydevice.getBleMacAddr().equals(
                                        element.getBleMacAddr())) {
                                    return;
                                }
                            }
                            AppContext.logInfo("addr:"+device.getAddress() + " rssi:"+rssi);
                            deviceList.add(mydevice);
                            deviceAdapter.notifyDataSetChanged();
                        }
                    });
            }
        }
    };

    private ServiceConnection mWatereverBLEServiceConnection = new ServiceConnection() { // 与服务绑定后，销毁时解绑的对象。
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // Until this runs mBleService is null, and the connect button and the timeout message
            // both call it without a null check.
            mBleService = ((BLEService.LocalBinder) rawBinder).getService();// 局部绑定
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
        }
    };
    /**
     * The progress dialog shown while connecting; the success broadcast or the timeout message
     * closes it.
     */
    ProgressDialog dialog;

    /**
     * Makes sure an adapter exists and asks BluetoothUtils to turn Bluetooth on if it is off. The
     * list is built either way, and the delayed scan checks Bluetooth again before starting.
     */
    private void initBlePairingPage() {
        if (mBluetoothAdapter == null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (mBluetoothAdapter == null) {
            Toast.makeText(ConnectingequipmentActivity.this,
                    R.string.ble_not_support, Toast.LENGTH_LONG).show();
        } else {
            if (!BluetoothUtils.isBluetoothEnable()) {
                BluetoothUtils.enableBluetooth(ConnectingequipmentActivity.this);
            }
            populateList();
        }
    }

    private void populateList() {
        // Initializes list view adapter.
        deviceList = new ArrayList<BleDevice>();
        deviceAdapter = new DeviceAdapter(ConnectingequipmentActivity.this, deviceList);
        mDeviceList.setAdapter(deviceAdapter);
        // The scan starts 1000 ms later, and only if Bluetooth is on by then; otherwise the user
        // starts it from the scan icon.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BluetoothUtils.isBluetoothEnable()) {
                    scanLeDevice(true);
                }
            }
        }, 1000);
    }

    /**
     * Reset when a scan starts and set after the sort. stopScan can run more than once per scan
     * (from the timer, a row tap or onPause), and this flag keeps the list from being sorted
     * twice.
     */
    boolean isSortFinish = false;

    /**
     * Sorts deviceList in place on a new thread, then sends message 999 so the adapter refreshes
     * on the UI thread. An empty list skips both steps.
     */
    private void sortList() {
        try {
            if (deviceList.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSortFinish) {
                            AppContext.logInfo("sortList");
                            Sort(deviceList);
                            isSortFinish = true;
                        }
                        // Message 999 makes the handler refresh the adapter on the UI thread with
                        // the list now in name order.
                        mHandler.sendEmptyMessage(999);
                    }
                }).start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * stop le scan device
     */
    private void stopScan() {
        // Needs mBluetoothAdapter and deviceList to be set. Callers reach it only after a scan was
        // possible, or, from onPause, once BLE support and an enabled adapter are confirmed.
        mScanning = false;
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        // The status text tells the user either that nothing was found or to pick a device. The
        // icon animation stops in both cases.
        if (deviceList.size() < 1) {
            is_scanning.setText(R.string.found_no_device);
            shake.cancel();
        } else {
            is_scanning.setText(R.string.select_device);
            shake.cancel();
        }
        AppContext.logInfo("stopScan");
        sortList();
    }


    private Animation shake;
    /**
     * Created as a field of the activity, so it runs on the main thread. What 999 refreshes the
     * list after sorting. What 1 is the connect timeout sent by the row button.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 999) {
                try {
                    deviceAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            } else if (msg.what == 1) {// 连接超时，没有连接上设备
                // Uses the service's own connection state, so a connection that succeeded without
                // the success broadcast shows no failure dialog.
                if (!mBleService.isConnected()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        OneButtonDialog oneButtonDialog = new OneButtonDialog(ConnectingequipmentActivity.this, R.style.dialog);
                        oneButtonDialog.show();
                        oneButtonDialog.setDialogMsg(R.string.connect_fail);
                    } catch (Exception e) {
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * le scan device
     *
     * @param enable
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            shake.reset();
            shake.setFillAfter(true);  //动画终止时停留在最后一帧，不然会回到没有执行前的状态
            ble_vi.startAnimation(shake);
            // Scanning stops itself after SCAN_PERIOD (6000 ms), but only if nothing stopped it
            // first; mScanning is the guard that keeps stopScan from running twice. A new scan
            // drops the pending stop of an earlier one, so each scan runs its whole period.
            mHandler.removeCallbacksAndMessages(mLeScanCallback);
            // The runnable is tagged with mLeScanCallback as its token, which is what
            // removeCallbacksAndMessages above matches. Example: start at uptime 10000 ms, stop
            // fires at 16000 ms.
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (mScanning) {
                        stopScan();
                    }
                }
            }, mLeScanCallback, SystemClock.uptimeMillis() + SCAN_PERIOD);
            mScanning = true;
            AppContext.logInfo("startLeScan");
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            // Lets the stopScan at the end of this scan sort the newly found devices.
            isSortFinish = false;
            is_scanning.setText(R.string.is_scanning);
        } else {
            stopScan();
        }
    }

    /**
     * Inflates a fresh row on every call instead of reusing convertView. Each row shows the device
     * name and a button that starts the connection to that device.
     */
    class DeviceAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        List<BleDevice> devices;

        public DeviceAdapter(Context context, List<BleDevice> devices) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.devices = devices;
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.equipment_item,
                    null);
            final BleDevice device = devices.get(position);
            TextView tvname = (TextView) vg.findViewById(R.id.device_name);
            TextView button = (TextView) vg.findViewById(R.id.ivImg);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads from deviceList, the same list the adapter holds, so the position
                    // matches the sorted order on screen.
                    mDevice = deviceList.get(position);
                    // Scanning is stopped before connecting and the result list is sorted.
                    scanLeDevice(false);
                    dialog = ProgressDialog.show(ConnectingequipmentActivity.this, "", getResources().getString(R.string.connecting), true, true);
                    // removeHandler here is paired with startHandler in onDestroy.
                    mBleService.removeHandler();
                    mBleService.connect(mDevice.getBleMacAddr());
                    // Saves the chosen MAC under "deviceAddr" before the connection result is
                    // known.
                    Store.getInstance(ConnectingequipmentActivity.this).putString(
                            "deviceAddr", mDevice.getBleMacAddr());
                    // After 10 000 ms, message 1 reports failure unless the service reports a
                    // connection.
                    mHandler.sendEmptyMessageDelayed(1, 1000 * 10);
                }
            });
            tvname.setText(device.getBleName());

            return vg;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    int flag;
    BleDevice firstDevice, secondDevice;
    int deviceCount;

    /**
     * A bubble sort by name that ignores case and swaps the given list in place. The inner bound
     * shrinks by one each pass, because the largest name has settled at the end. Equal names also
     * swap, so their relative order is not kept. Example: [b, A, c] becomes [A, b, c] after the
     * first pass, and the second pass changes nothing. Lists of zero or one item skip both loops.
     */
    private List<BleDevice> Sort(List<BleDevice> devices) {
        deviceCount = devices.size();
        for (int x = 0; x < devices.size() - 1; x++) {
            for (int i = 0; i < deviceCount - 1; i++) {
                firstDevice = devices.get(i);
                secondDevice = devices.get(i + 1);
                flag = firstDevice.getBleName().compareToIgnoreCase(
                        secondDevice.getBleName());
                if (flag >= 0) {
                    devices.set(i, secondDevice);
                    devices.set(i + 1, firstDevice);
                }
            }
            deviceCount--;
        }

        return devices;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppContext.logInfo("Conn onPause");
        // Both checks guard stopScan, which needs an adapter and the device list.
        if (BluetoothUtils.isSupportBLE(ConnectingequipmentActivity.this)
                && BluetoothUtils.isBluetoothEnable()) {
            scanLeDevice(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppContext.logInfo("Conn onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBleService is still null if the service never connected, and then the startHandler call
        // is skipped.
        if (mBleService != null) {
            mBleService.startHandler();
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        if (mWatereverBLEServiceConnection != null) {
            unbindService(mWatereverBLEServiceConnection);
        }
    }
}
