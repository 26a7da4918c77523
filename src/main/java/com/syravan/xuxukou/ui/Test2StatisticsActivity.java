/*
 * Plots live readings. A receiver registered in onCreate on the local broadcast manager, with the
 * filter from AppContext, takes each "iPINTO.ACTION_DATA_UPDATED" broadcast that carries a
 * DataInfo extra. It logs the humidity and temperature and appends the reading to the chart. The
 * other matched actions do nothing, and the receiver is unregistered in onDestroy.
 */
package com.syravan.xuxukou.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.model.DataInfo;
import com.syravan.xuxukou.ui.utils.ChartView;

public class Test2StatisticsActivity extends Activity {

	private ChartView chartView;
	private DataInfo dataInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_statistics);
		
		chartView = (ChartView)findViewById(R.id.chartview); 

		
		// receiver is set by its field initializer at construction, so it is already non-null
		// here.
		if(receiver!=null){
			//监听蓝牙服务广播
			LocalBroadcastManager.getInstance(this).registerReceiver(receiver, AppContext.getWatereverBleServiceIntentFilter());
		}
	}


	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equals("iPINTO.ACTION_DATA_UPDATED")){
				// A data broadcast without the "iPINTO.EXTRA_DATA" extra is ignored, which keeps
				// the cast and chartView.addData away from null.
				if(intent.getSerializableExtra("iPINTO.EXTRA_DATA")!=null){
					dataInfo = (DataInfo)intent.getSerializableExtra("iPINTO.EXTRA_DATA");
					
					int humidity = dataInfo.getHumidity();
					int temperature = dataInfo.getTemperature();
					AppContext.logInfo("  "+ humidity+"  "+ temperature);
					chartView.addData(dataInfo);
					
				}
				
			}
			else if(action.equals("ACTION_ALARM_TIP")){
				
			}else if(action.equals("iPINTO.Waterever.ACTION_CONNECT_FAIL")){
				
			}else if(action.equals("iPINTO.Waterever.ACTION_CONNECT_SUCCESS")){
				
			}
		}
	};
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try{
			if(receiver!=null)
				LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		}
		catch(Exception ex){}
	}
	
}
