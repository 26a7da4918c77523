/*
 * Charts the readings stored for the current day. It loads DataInfo rows from PintoSQLiteService
 * between the day-start and day-end timestamps that AppContext computes from the current time. It
 * then widens the chart so each reading gets a fixed horizontal step.
 */
package com.syravan.xuxukou.ui;

import android.app.Activity;
import android.os.Bundle;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.db.PintoSQLiteService;
import com.syravan.xuxukou.model.DataInfo;
import com.syravan.xuxukou.ui.utils.ChartView;
import com.syravan.xuxukou.utils.ScreenUtils;

import java.util.List;

public class TestStatisticsActivity extends Activity {
	ChartView chartView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_statistics);
		
		chartView = (ChartView)findViewById(R.id.chartview); 
		
		int screenH = ScreenUtils.getScreenHeight(this);
	
		int chartview_bottom = 100;
		
		// For example, with a screen height of 1920, one_y = (1920 - 200) / 60 = 28 after integer
		// division and one_x = 84, so 50 readings give a minimum width of 50 * 84 + 100 = 4300
		// pixels.
		int one_y = (screenH - 2*chartview_bottom)/60;
		int one_x = 3*one_y;
		
		long currentTime = System.currentTimeMillis();
		List<DataInfo> datainfos = PintoSQLiteService.getInstance(this)
				.getDataInfosByTime(AppContext.getDateLong_start(currentTime),
						AppContext.getDateLong_end(currentTime));
		
		chartView.setMinimumWidth(datainfos.size()*one_x+chartview_bottom);
		
		chartView.setDatas(datainfos);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
