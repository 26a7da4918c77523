/*
 * Runs the home screen of a Bluetooth LE device app. init starts and binds BLEService and
 * registers a local broadcast receiver. Service callbacks and broadcasts then drive the connection
 * label, the humidity and temperature circles, the elapsed-time text, the alarm ring and the water
 * level. Today's alarm and change records from PintoSQLiteService are shown as a count and a
 * clamped percentage. A chain of dialogs shares the shared-preference flags in
 * "iPinto_config.pref" and a single checkbox view field, so each dialog's layout must be inflated
 * before it is built. The avatar flow runs pick or capture, then crop (request 3), then saves a
 * PNG.
 */
package com.syravan.xuxukou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.act.ConnectingequipmentActivity;
import com.syravan.xuxukou.act.StatisticsActivity;
import com.syravan.xuxukou.ble.BLEService;
import com.syravan.xuxukou.ble.BluetoothUtils;
import com.syravan.xuxukou.db.PintoSQLiteService;
import com.syravan.xuxukou.model.Alarminfo;
import com.syravan.xuxukou.model.DataInfo;
import com.syravan.xuxukou.model.DiaperChangeInfo;
import com.syravan.xuxukou.ui.utils.CicleView;
import com.syravan.xuxukou.ui.utils.LeftCicleView;
import com.syravan.xuxukou.ui.utils.RightCicleView;
import com.syravan.xuxukou.ui.utils.TwoButtonDialog;
import com.syravan.xuxukou.ui.utils.TwoButtonDialog.dialogButtonClick;
import com.syravan.xuxukou.ui.utils.WaterWaveView;
import com.syravan.xuxukou.utils.ExternalStorageUtil;
import com.syravan.xuxukou.utils.ScreenUtils;
import com.syravan.xuxukou.utils.Store;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

public class HomeFragment extends Fragment implements OnClickListener {

	/**
	 * Cached root view. It is inflated once and reused whenever the fragment's view is recreated.
	 */
	private View mMainView = null;

	private TextView connect_state_tv, xuxunumTv, timeTv, redpig_rate_tv;
	private ImageView xuxu_btn, love_btn, link_btn;
	/**
	 * Kept so that a new alarm or change dialog first dismisses one that is still showing.
	 */
	private TwoButtonDialog xuxuDialog;

	private LeftCicleView leftView;
	private RightCicleView rightView;
	private WaterWaveView waterWaveView;// 仪器
	private CicleView cicleView;

	private SharedPreferences sp;
	/**
	 * Each is bound to a box in a different inflated layout: check is read by createDialog1, cBox
	 * by createDialog and concheck by createConDialog.
	 */
	private CheckBox check, cBox, concheck;
	/**
	 * The view passed to setView by all three AlertDialog builders. It holds whichever layout was
	 * inflated last, so it must be reassigned right before each dialog is built.
	 */
	private View checkbox;
	/**
	 * Holds the most recently built confirmation dialog; each builder overwrites it.
	 */
	private AlertDialog di;

	private DataInfo dataInfo;
	/**
	 * Filled only by updateXuxuNum. updateRedpigRate reads its size, so it is null until the first
	 * load.
	 */
	List<Alarminfo> alarminfoList; // 某天尿量
	/**
	 * Kept between updateRedpigRate calls because the short-duration branches subtract from the
	 * previous value rather than recomputing it.
	 */
	private int percent = 0;

	/**
	 * Same intent is used for both startService and bindService.
	 */
	private Intent intent;
	/**
	 * Empty when Store has no "deviceAddr", which skips the connection-state update on bind.
	 */
	private String mDeviceAddress = null;
	/**
	 * Null until onServiceConnected runs; every caller checks it before use.
	 */
	private BLEService mBleService = null;

	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Only the first call inflates and runs init. So receiver registration and service binding
	 * happen once per fragment instance, not once per view creation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppContext.logInfo("onCreateView");
		if (mMainView != null) {
			// A view that still has a parent cannot be added to a new container, so the cached
			// view is detached first.
			ViewGroup parent = (ViewGroup) mMainView.getParent();
			if (parent != null) {
				parent.removeView(mMainView);
			}
		} else {
			mMainView = inflater.inflate(R.layout.home, null);
			init(mMainView);
		}
		return mMainView;
	}

	/**
	 * Gets the service through its LocalBinder. When a device address is stored, it mirrors the
	 * connected state into the label and link icon and shows the first-connection dialog at most
	 * once. It then seeds both circles from the service's static readings.
	 */
	private ServiceConnection mBLEServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				final IBinder rawBinder) {
			mBleService = ((BLEService.LocalBinder) rawBinder).getService();

			if (mBleService != null && mDeviceAddress != null
					&& !mDeviceAddress.equals("")) {
				if (!mBleService.isConnected()) {
					connect_state_tv.setText(R.string.not_connected);
					Drawable drawable = getActivity().getResources()
							.getDrawable(R.drawable.nolink_btn);
					link_btn.setBackground(drawable);
				} else {
					// Setting firstentry to "0" afterwards also stops the onResume boot tip, since
					// both read the same flag.
					String firstentryString = sp.getString("firstentry", "1");// 默认为第一次进入
					String ischeck = sp.getString("ISCHECKED", "1");// 是否选择不再提醒
					if (firstentryString.equals("1") && ischeck.equals("1")) {
						showBluetoothConnectionDialog(
								getActivity()
										.getResources()
										.getString(
												R.string.bluetooth_connection_tips),
								getActivity().getResources().getString(
										R.string.yes), getActivity()
										.getResources()
										.getString(R.string.on));
						Editor editor = sp.edit();
						editor.putString("firstentry", "0");
						editor.commit();
					}
					connect_state_tv.setText(R.string.connected);
					Drawable drawable = getActivity()
							.getResources()
							.getDrawable(R.drawable.link_btn);
					link_btn.setBackground(drawable);
					AppContext.logInfo(mDeviceAddress + " is connected");
				}
			}
			if (mBleService != null) {
				// Readings are stored in tenths, so a humidity_current of 655 shows as 65.5.
				leftView.setValue(BLEService.humidity_current / 10f);
				rightView.setValue(BLEService.temperature_current / 10f);
			}
		}

		public void onServiceDisconnected(ComponentName classname) {
		}
	};

	/**
	 * Dispatches on four action strings. The data action updates the readings and elapsed time,
	 * the alarm action raises the change dialog, and the connect fail and success actions update
	 * the label and icon.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("iPINTO.ACTION_DATA_UPDATED")) {
				if (intent.getSerializableExtra("iPINTO.EXTRA_DATA") != null) {
					dataInfo = (DataInfo) intent
							.getSerializableExtra("iPINTO.EXTRA_DATA");
					// Same tenths scaling as the service's static fields: a temperature of 368
					// becomes 36.8.
					float humidity = dataInfo.getHumidity() / 10f;
					float temperature = dataInfo.getTemperature() / 10f;

					System.out.println("当前温度:" + temperature + " 湿度:" + humidity
							+ " 时间:"
							+ AppContext.getDateStr(dataInfo.getTime()));

					leftView.setValue(humidity);
					rightView.setValue(temperature);
					// Division binds tighter than string concatenation, so the quotient of time
					// and 60 is printed, followed by the minute suffix.
					timeTv.setText(""
							+ BLEService.time
							/ 60
							+ getActivity().getResources().getString(
									R.string.time_min));
				}
			} else if (action.equals("ACTION_ALARM_TIP")) {
				if (intent.getStringExtra("content") != null) {
					// An alarm turns the ring red and raises the water level to 0.3. Confirming a
					// change in showTwoButtonDialog resets both.
					waterWaveView.setmWaterLevel(0.3f);
					cicleView.setRingColor(CicleView.RED);

					String alarmTip = intent
							.getStringExtra("content");
					System.out.println("alarmTip:" + alarmTip);
					showTwoButtonDialog(
							alarmTip,
							getActivity().getResources().getString(
									R.string.ok_change),
							getActivity().getResources().getString(
									R.string.cancel_change));
				}
			} else if (action
					.equals("iPINTO.Waterever.ACTION_CONNECT_FAIL")) {
				connect_state_tv.setText(R.string.not_connected);
				Drawable drawable = getActivity().getResources().getDrawable(
						R.drawable.nolink_btn);
				link_btn.setBackground(drawable);
			} else if (action
					.equals("iPINTO.Waterever.ACTION_CONNECT_SUCCESS")) {
				// Repeats the first-connection check from onServiceConnected, so whichever path
				// reports the connection first clears firstentry and the other does not show the
				// dialog again.
				String firstentryString = sp.getString("firstentry", "1");// 默认为第一次进入
				String ischeck = sp.getString("ISCHECKED", "1");// 是否选择不再提醒
				System.out.print("firstentryString" + firstentryString
						+ "ischeck" + ischeck);
				if (firstentryString.equals("1") && ischeck.equals("1")) {
					showBluetoothConnectionDialog(
							getActivity().getResources().getString(
									R.string.bluetooth_connection_tips),
							getActivity().getResources()
									.getString(R.string.yes), getActivity()
									.getResources().getString(R.string.on));
					Editor editor = sp.edit();
					editor.putString("firstentry", "0");
					editor.commit();
				}
				connect_state_tv.setText(R.string.connected);
				Drawable drawable = getActivity().getResources().getDrawable(
						R.drawable.link_btn);
				link_btn.setBackground(drawable);
			}
		}

	};

	/**
	 * Warns and returns when BLE or an adapter is missing. Otherwise it asks BluetoothUtils to
	 * enable Bluetooth if it is off. The BluetoothManager lookup runs only when the default
	 * adapter set in init was null.
	 */
	private void initBlePairingPage() {
		if (!BluetoothUtils.isSupportBLE(getActivity())) {
			Toast.makeText(getActivity(), R.string.ble_not_support,
					Toast.LENGTH_LONG).show();
			return;
		}

		if (mBluetoothAdapter == null) {
			final BluetoothManager bluetoothManager = (BluetoothManager) getActivity()
					.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
		}

		if (mBluetoothAdapter == null) {
			Toast.makeText(getActivity(), R.string.ble_not_support,
					Toast.LENGTH_LONG).show();

			return;
		}

		if (!BluetoothUtils.isBluetoothEnable()) {
			BluetoothUtils.enableBluetooth(getActivity());
		}
	}

	/**
	 * Order matters. sp and every view field must exist before the receiver is registered and the
	 * service is bound, because those callbacks read sp and write to these views.
	 */
	public void init(View view) {
		AppContext.logInfo("init");
		sp = getActivity().getSharedPreferences("iPinto_config.pref",
				Context.MODE_PRIVATE);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		initBlePairingPage();

		connect_state_tv = (TextView) view.findViewById(R.id.connect_state_tv);
		xuxunumTv = (TextView) view.findViewById(R.id.xuxunum_tv);
		// 时间
		timeTv = (TextView) view.findViewById(R.id.time);
		// Shows the service's current elapsed time straight away, before the first data broadcast
		// arrives.
		timeTv.setText(""
				+ BLEService.time
				/ 60
				+ getActivity().getResources().getString(R.string.time_min));
		// 小猪红屁股率
		redpig_rate_tv = (TextView) view.findViewById(R.id.redpig_rate_tv);

		// Tapping the time opens the same change dialog as an alarm, with a different message.
		timeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				showTwoButtonDialog(
						getActivity().getResources().getString(
								R.string.change_tip),
						getActivity().getResources().getString(
								R.string.ok_change),
						getActivity().getResources().getString(
								R.string.cancel_change));

			}
		});
		redpig_rate_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				final View v = getActivity().getLayoutInflater().inflate(
						R.layout.red_bottom_dialog, null);

				TextView show = (TextView) v.findViewById(R.id.dialog_message);

				Button ok_btn = (Button) v.findViewById(R.id.dialog_ok);

				// For example, a percent of 50 falls in the 40 to 60 band and shows the
				// comfortable text; 61 and above shows the third text.
				if (percent < 40) {
					show.setText(R.string.great);
				} else if (percent >= 40 && percent <= 60) {
					show.setText(R.string.comfortable);
				} else if (percent > 60) {
					show.setText(R.string.hidden);
				}

				// The dialog is created and shown first, so the button listener can capture it as
				// a final local and dismiss it.
				final AlertDialog dialog = builder.setView(v).create();
				dialog.show();

				ok_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			}
		});
		// 底部
		xuxu_btn = (ImageView) view.findViewById(R.id.xuxu_btn);
		love_btn = (ImageView) view.findViewById(R.id.love_btn);
		link_btn = (ImageView) view.findViewById(R.id.link_btn);

		xuxu_btn.setOnClickListener(this);
		love_btn.setOnClickListener(this);
		link_btn.setOnClickListener(this);

		leftView = (LeftCicleView) view.findViewById(R.id.leftcicleView);
		rightView = (RightCicleView) view.findViewById(R.id.rightcicleView);

		cicleView = (CicleView) view.findViewById(R.id.cicleView);

		// Blue is the idle ring colour. The alarm broadcast sets red, and confirming a change
		// restores blue.
		cicleView.setRingColor(CicleView.BLUE);

		cicleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAvatarDialog();
			}
		});

		leftView.setValue(0);
		rightView.setValue(0);

		// Placeholder count of 0 until onResume loads today's records.
		xuxunumTv.setText(MessageFormat.format(
				getActivity().getResources().getString(R.string.xuxu_num),
				"0"));

		waterWaveView = (WaterWaveView) view.findViewById(R.id.waterWaveView);
		waterWaveView.setmWaterLevel(0f);

		// The service is started as well as bound, so it keeps running after onDestroy unbinds it.
		// startService is skipped when AppContext reports it already running.
		intent = new Intent(getActivity(), BLEService.class);
		if (!AppContext.isBLEServiceRunning(getActivity())) {
			getActivity().startService(intent);
		}
		mDeviceAddress = Store.getInstance(getActivity()).getString(
				"deviceAddr", "");

		AppContext.logInfo("registerReceiver");
		// 注册接收器，接收股解析后的数据以及一些状态信息
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				receiver, AppContext.getWatereverBleServiceIntentFilter());

		// BIND_AUTO_CREATE creates the service if it is not running. onServiceConnected then
		// arrives asynchronously.
		getActivity().bindService(intent, mBLEServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * While firstentry and ISCHECKED are both "1", the boot tip is shown on every resume. The
	 * connection dialog is shown only when its own flag is still "1" and contime exceeds 30 after
	 * dividing by 60.
	 */
	@Override
	public void onResume() {
		super.onResume();

		String firstentryString = sp.getString("firstentry", "1");// 默认为第一次进入
		String ischeck = sp.getString("ISCHECKED", "1");// 是否选择不再提醒

		if (firstentryString.equals("1")
				&& ischeck.equals("1")) {
			showTipDialog(
					getActivity().getResources().getString(R.string.boot_tip),
					getActivity().getResources().getString(R.string.ok),
					getActivity().getResources().getString(R.string.cancel));
		}

		// A fresh checkbox view is inflated on every resume because createConDialog reads concheck
		// and uses this view. The view has to exist before that dialog is built.
		checkbox = LayoutInflater.from(getActivity()).inflate(
				R.layout.concheckbox, null);
		this.concheck = (CheckBox) checkbox.findViewById(R.id.con_check);
		String concheck = sp.getString("conchecked", "1");
		String che = sp.getString("ISCHECKED", "1");

		if (concheck.equals("1") && che.equals("1")) {
			// A contime of 1860 gives 31 and shows the dialog; 1800 gives exactly 30 and does not.
			if (BLEService.contime / 60 > 30) {
				AlertDialog dialogs = createConDialog();
				dialogs.show();
			}
		}

		// On the first resume this call is what fills alarminfoList, so swapping it with the next
		// call would leave that list null.
		updateXuxuNum();
		updateRedpigRate();
	}

	@Override
	public void onPause() {
		super.onPause();
		AppContext.logInfo("onPause");
	}

	@Override
	public void onDestroy() {
		AppContext.logInfo("onDestroy");
		super.onDestroy();

		// Any exception from unregistering or unbinding is discarded so that destruction
		// completes.
		try {
			if (receiver != null) {
				LocalBroadcastManager.getInstance(getActivity())
						.unregisterReceiver(receiver);
			}
			if (mBLEServiceConnection != null) {
				getActivity().unbindService(mBLEServiceConnection);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Records a change only when some elapsed time has accumulated. It stores the current time and
	 * the service's elapsed time as the suffering time.
	 */
	private void saveDiaperChangeInfo() {
		if (BLEService.time != 0) {
			DiaperChangeInfo diaperChangeInfo = new DiaperChangeInfo();
			diaperChangeInfo.setTime(System.currentTimeMillis());
			diaperChangeInfo.setSuffering_time(BLEService.time);
			PintoSQLiteService.getInstance(getActivity())
					.saveDiaperChangeInfo(diaperChangeInfo);
		}
	}

	/**
	 * Sums the suffering time of today's change records. With at least one record: a total of 60
	 * or more sets percent to the alarm count times 6, 30 to 59 sets count times 3, under 10
	 * subtracts 6, and 10 to 29 subtracts 3. The result is clamped to 0 to 90. For example, 4
	 * alarms and a total of 75 give 24; a later total of 5 then gives 18. With no records, the
	 * previous percent is shown unchanged.
	 */
	private void updateRedpigRate() {
		long currentTime = System.currentTimeMillis();
		List<DiaperChangeInfo> diaperChangeInfoList = PintoSQLiteService
				.getInstance(getActivity()).getDiaperChangeInfoList(
						AppContext.getDateLong_start(currentTime),
						AppContext.getDateLong_end(currentTime));

		long time = 0;
		int n = diaperChangeInfoList.size();
		if (n > 0) {

			for (DiaperChangeInfo diaperChangeInfo : diaperChangeInfoList) {
				time += diaperChangeInfo.getSuffering_time();
			}

			if (time >= 60) {
				percent = alarminfoList.size() * 6;
			} else if (time >= 30) {
				percent = alarminfoList.size() * 3;
			} else if (time < 10) {
				percent -= 6;
			} else if (time < 30) {
				percent -= 3;
			}

			if (percent < 0) {
				percent = 0;
			} else if (percent > 90) {
				percent = 90;
			}
		}

		redpig_rate_tv.setText(String.valueOf(percent) + "%");
	}

	/**
	 * Loads today's alarm records, from the day's start to its end, passing -1 as the type
	 * argument. The list size becomes the displayed count.
	 */
	private void updateXuxuNum() {
		long currentTime = System.currentTimeMillis();
		alarminfoList = PintoSQLiteService.getInstance(getActivity())
				.getAlarminfosByType(
						AppContext.getDateLong_start(currentTime),
						AppContext.getDateLong_end(currentTime), -1);

		xuxunumTv.setText(MessageFormat.format(
				getActivity().getResources().getString(R.string.xuxu_num),
				String.valueOf(alarminfoList.size())));
	}

	// 确认
	private AlertDialog createDialog() {
		// The positive button writes ISSHOW from cBox. It sets ISCHECKED to "0" only when
		// ISSHOWFove is already "0", so both dialogs' boxes must be ticked to silence every
		// first-entry, boot and connection prompt. It relies on buttonOkClick having just inflated
		// the showbox layout into checkbox and cBox.
		di = new AlertDialog.Builder(getActivity())
				.setMessage(R.string.alert_message_fove).setView(checkbox)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sp = getActivity().getSharedPreferences(
								"iPinto_config.pref", Context.MODE_PRIVATE);
						String isShowFove = sp.getString("ISSHOWFove", "1");
						Editor editor = sp.edit();
						// 不再提醒
						if (cBox.isChecked()) {
							editor.putString("ISSHOW", "0");
							if (isShowFove.equals("0")) {
								editor.putString("ISCHECKED", "0");
							}
						} else {
							editor.putString("ISSHOW", "1");
						}
						editor.commit();
					}
				}).create();
		return di;
	}

	private AlertDialog createDialog1() {
		// Mirror of createDialog for the cancel path: it writes ISSHOWFove from check and clears
		// ISCHECKED only once ISSHOW is already "0".
		di = new AlertDialog.Builder(getActivity())
				.setMessage(R.string.alert_message).setView(checkbox)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sp = getActivity().getSharedPreferences(
								"iPinto_config.pref", Context.MODE_PRIVATE);
						String isShow = sp.getString("ISSHOW", "1");
						Editor editor = sp.edit();
						// 不再提醒
						if (check.isChecked()) {
							editor.putString("ISSHOWFove", "0");
							if (isShow.equals("0")) {
								editor.putString("ISCHECKED", "0");
							}
						} else {
							editor.putString("ISSHOWFove", "1");
						}
						editor.commit();
					}
				}).create();
		return di;
	}

	@SuppressLint("InflateParams")
	private void showTwoButtonDialog(String content, String ok_str,
			String cancel_str) {

		// Only one change dialog is kept at a time; a repeated alarm replaces the visible one.
		if (xuxuDialog != null && xuxuDialog.isShowing()) {
			xuxuDialog.dismiss();
		}

		xuxuDialog = new TwoButtonDialog(getActivity(), R.style.dialog);
		xuxuDialog.show();
		xuxuDialog.setDialogMsg(content);
		xuxuDialog.setDialogOKMsg(ok_str);
		xuxuDialog.setDialogCancelMsg(cancel_str);

		// OK means the change was done. It may show the don't-remind dialog, and when time is
		// nonzero it resets the alarm index, stores the change time and saves a record. It then
		// stops the service's timer and playback, refreshes both figures, and resets the ring and
		// water level. Cancel may show the other don't-remind dialog, stops only playback and
		// refreshes only the count.
		xuxuDialog.setDialogOnClickListener(new dialogButtonClick() {

			@Override
			public void buttonOkClick() {
				LayoutInflater layoutInflater = LayoutInflater
						.from(getActivity());
				checkbox = layoutInflater.inflate(R.layout.showbox, null);
				cBox = (CheckBox) checkbox.findViewById(R.id.check_fove);
				sp = getActivity().getSharedPreferences(
						"iPinto_config.pref", Context.MODE_PRIVATE);
				String ischeck = sp.getString("ISCHECKED", "1");// 是否选择不再提醒
				if (sp.getString("ISSHOW", "1").equals("1")
						&& ischeck.equals("1")) {
					if (BLEService.time != 0) {
						createDialog().show();
					}
				}

				// The record is saved from BLEService.time before stopTimer is called on the
				// service.
				if (BLEService.time != 0) {
					AppContext.setAlarmIndex(getActivity(), 0);
					AppContext.setChangeTime(getActivity(),
							System.currentTimeMillis());
					saveDiaperChangeInfo();
				}

				if (mBleService != null) {
					mBleService.stopTimer();
					mBleService.stopPlay();
				}

				// The count is refreshed before the rate because updateRedpigRate reads the list
				// that updateXuxuNum loads.
				updateXuxuNum();
				updateRedpigRate();
				
				cicleView.setRingColor(CicleView.BLUE);
				waterWaveView.setmWaterLevel(0f);

			}

			@Override
			public void buttonCancelClick() {
				LayoutInflater layoutInflater = LayoutInflater
						.from(getActivity());
				checkbox = layoutInflater.inflate(R.layout.checkbox, null);
				check = (CheckBox) checkbox.findViewById(R.id.check);
				sp = getActivity().getSharedPreferences(
						"iPinto_config.pref", Context.MODE_PRIVATE);
				String ischeck = sp.getString("ISCHECKED", "1");// 是否选择不再提醒
				if (sp.getString("ISSHOWFove", "1").equals("1") && ischeck.equals("1")) {
					if (BLEService.time != 0) {						
						createDialog1().show();
					}
				}
				
				if (mBleService != null) {
					mBleService.stopPlay();
				}
				
				updateXuxuNum();
			}
		});

	}

	@Override
	public void onClick(View view) {
		// Only the statistics and link buttons are handled here; any other id does nothing.
		switch (view.getId()) {
		case R.id.xuxu_btn:
			Intent intent = new Intent(getActivity(), StatisticsActivity.class);
			startActivity(intent);
			break;
		case R.id.link_btn:
			Intent intent1 = new Intent(getActivity(),
					ConnectingequipmentActivity.class);
			startActivity(intent1);
			break;
		default:
			break;

		}
	}

	/**
	 * OK opens the device connection screen; the cancel handler is empty.
	 */
	private void showTipDialog(String content, String ok_str, String cancel_str) {
		TwoButtonDialog dialog = new TwoButtonDialog(getActivity(),
				R.style.dialog);
		dialog.show();
		dialog.setDialogMsg(content);
		dialog.setDialogOKMsg(ok_str);
		dialog.setDialogCancelMsg(cancel_str);
		dialog.setDialogOnClickListener(new dialogButtonClick() {

			@Override
			public void buttonOkClick() {
				Intent sc_intent = new Intent(getActivity(),
						ConnectingequipmentActivity.class);
				startActivity(sc_intent);
			}

			@Override
			public void buttonCancelClick() {
			}
		});
	}

	private void showBluetoothConnectionDialog(String content, String ok_str,
			String cancel_str) {
		final TwoButtonDialog dialog = new TwoButtonDialog(getActivity(),
				R.style.dialog);
		dialog.show();
		dialog.setDialogMsg(content);
		dialog.setDialogOKMsg(ok_str);
		dialog.setDialogCancelMsg(cancel_str);
		// On OK, a separate image dialog is shown with its own dismiss button. The inner local
		// named dialog refers to that new AlertDialog, not the outer TwoButtonDialog.
		dialog.setDialogOnClickListener(new dialogButtonClick() {
			@Override
			public void buttonOkClick() {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				final View view = getActivity().getLayoutInflater().inflate(
						R.layout.showimage_dialog, null);

				Button show = (Button) view.findViewById(R.id.ok_btn);

				final AlertDialog dialog = builder.setView(view).create();
				dialog.show();

				show.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			}

			@Override
			public void buttonCancelClick() {
				dialog.dismiss();
			}
		});
	}

	private AlertDialog createConDialog() {
		// A ticked box stores conchecked as "0", which stops onResume from showing this dialog
		// again. It reads the concheck that onResume inflated just before building it.
		di = new AlertDialog.Builder(getActivity())
				.setMessage(R.string.con_alert_message)
				.setView(checkbox)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Editor editor = sp.edit();
								if (concheck.isChecked()) {
									editor.putString("conchecked", "0");
								} else {
									editor.putString("conchecked", "1");
								}
								editor.commit();
							}
						}).create();
		return di;
	}

	/**
	 * Bottom-anchored sheet with camera, album and cancel choices. Camera uses request code 2 and
	 * album uses 1; both results are routed through onActivityResult into the crop step.
	 */
	private void showAvatarDialog() {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.wing_avatar_dialog, null);
		final Dialog mShareDialog = new Dialog(getActivity(),
				R.style.transparentFrameWindowStyle);
		mShareDialog.setContentView(view, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = mShareDialog.getWindow();
		window.setWindowAnimations(R.style.popup_window_animstyle);
		// 设置显示位置
		WindowManager.LayoutParams wl = window.getAttributes();
		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = 0;
		// Setting y to the full screen height pushes the window to the bottom edge.
		wl.y = ScreenUtils.getScreenHeight(getActivity());
		// 设置窗口大小
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;

		TextView photograph = (TextView) view.findViewById(R.id.photograph);
		TextView photoalbum = (TextView) view.findViewById(R.id.photoalbum);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareDialog.dismiss();
			}
		});
		photograph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareDialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(
								Environment.getExternalStorageDirectory(),
								"syravan_img")));
				startActivityForResult(intent, 2);
			}
		});
		photoalbum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);

				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 1);
			}
		});
		// Applies the edited position and size to the dialog window before it is shown.
		mShareDialog.onWindowAttributesChanged(wl);

		// 点击外边可dismiss
		mShareDialog.setCanceledOnTouchOutside(true);
		mShareDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes chain together: 1 (album) and 2 (camera) both lead to startPhotoZoom,
		// which returns as 3 with the cropped image.
		switch (requestCode) {
		case 1:// 相册读图片
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		// The camera returns no data, only its result code; the crop is started on the fixed file
		// only when a picture was taken.
		case 2:// 相机获取图片
			if (resultCode == Activity.RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/syravan_img");
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks a crop activity for a square 150 by 150 image. With return-data set, the bitmap comes
	 * back in the result extras under "data", which setPicToView reads.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}

	/**
	 * Saves the returned bitmap as head_portrait.png in the app's external storage directory.
	 * Nothing is saved when the result carries no extras.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			String path = ExternalStorageUtil.getAppExternalStorageDir();
			ExternalStorageUtil.savePngPic(path + "/head_portrait.png", photo);
		}
	}

}
