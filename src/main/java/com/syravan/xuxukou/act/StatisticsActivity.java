/*
 * Draws a per-day count chart for one calendar month, starting at the current month, with prev and
 * next buttons that step one month at a time. The year and month fields are shared by the buttons
 * and getDatasByMonth, with month zero-based as in Calendar.MONTH. Each load queries the database
 * once per day, rebuilds the label and count arrays, and updates the title and the chart.
 */
package com.syravan.xuxukou.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.db.PintoSQLiteService;
import com.syravan.xuxukou.ui.utils.XuXuChartView;

import java.util.Calendar;

/**
 * 尿量统计
 * @ClassName StatisticsActivity
 * 
 */
public class StatisticsActivity extends Activity {

	private XuXuChartView chartView;
	private int[] num;
	private int max;
	private String[] time;
	int year;
	int month;
	private TextView time_title;
	private String title_time;
	private Button prev_btn, next_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.urine_statistics);
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		chartView = (XuXuChartView) findViewById(R.id.chartview);
		time_title = (TextView) findViewById(R.id.time_title);
		prev_btn = (Button) findViewById(R.id.prev_btn);
		prev_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stepping back from January (0) wraps to December (11) of the previous year; for
				// example, 2024/0 becomes 2023/11.
				month--;
				if(month < 0) {
					month = 11;
					year--;
				}
				getDatasByMonth(year, month);
			}
		});
		next_btn = (Button) findViewById(R.id.next_btn);
		next_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				month++;
				// Stepping forward from December wraps to January of the next year.
				if(month > 11) {
					year++;
					month = 0;
				}
				getDatasByMonth(year, month);
			}
		});

		year = Calendar.getInstance().get(Calendar.YEAR);
		month = Calendar.getInstance().get(Calendar.MONTH);
		getDatasByMonth(year, month);
	}

	/**
	 * The arrays are sized to the month's day count, for example 28 for a non-leap February, and
	 * day i fills index i - 1. Each day is counted from 00:00:00 through 23:59:59 with type -1.
	 */
	private void getDatasByMonth(int year, int month) {
		int day = AppContext.getDaysByMonth(year, month);
		num = new int[day];
		time = new String[day];
		for (int i = 1; i <= day; i++) {
			long start_time = AppContext.getDateLong(year, month, i, 0, 0, 0);
			long end_time = AppContext.getDateLong(year, month, i, 23, 59, 59);
			int n = PintoSQLiteService.getInstance(StatisticsActivity.this)
					.getAlarminfosNumByType(start_time, end_time, -1);
			if (n > max) {
				max = n;
			}
			num[i - 1] = n;
			time[i - 1] = AppContext.getDateStr(AppContext.DATE_FORMAT_MONTH_DAY,
					AppContext.getDateLong(year, month, i, 0, 0, 0));
		}
		title_time = AppContext.getDateStr(AppContext.DATE_FORMAT_YEAR_MONTH,
				AppContext.getDateLong(year, month, 1, 0, 0, 0));
		time_title.setText(title_time);

		chartView.set(30, 30);

		chartView.setXData(time);

		chartView.setDatas(num);

	}

}
