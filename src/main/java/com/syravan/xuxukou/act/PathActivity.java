/*
 * Shows the alarm times of five consecutive days ending on a chosen date, one row per day, from
 * oldest to newest. The year, month and day fields hold that end date. The arrow buttons move it
 * by five days, and the month buttons jump to the 5th of the adjacent month. After each move,
 * setTime normalizes the fields through Calendar, and setMonthAndDays redraws the month title, the
 * five date labels and the path view's data.
 */
package com.syravan.xuxukou.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.db.PintoSQLiteService;
import com.syravan.xuxukou.model.Alarminfo;
import com.syravan.xuxukou.ui.utils.PathView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 显示连续五天的尿频时间分布
 */
public class PathActivity extends Activity implements View.OnClickListener{
	private PathView pw;

	private TextView month_tv;
	/**
	 * The arrow images move the window by five days; the two text views change the month.
	 */
	private ImageView last_bt, next_bt;
	private TextView last_month, next_month;
	private TextView time1_tv, time2_tv, time3_tv, time4_tv, time5_tv;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.urine_point_distribution);

		TextView titleTextView = (TextView) this.findViewById(R.id.title);
		titleTextView.setText(R.string.urine_point_distribution);
		LinearLayout backLayout = (LinearLayout) this.findViewById(R.id.back);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// init must run before setMonthAndDays, which writes to the views it looks up.
		init();
		pw = (PathView) findViewById(R.id.pv);
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DATE);

		setMonthAndDays();
	}

	private int year;
	private int month;
	private int day;

	/**
	 * Formats the date num days before the end date as month/day, letting Calendar roll a day
	 * below 1 back into the previous month. Example: month 2 (March), day 2 and num 4 set DATE to
	 * -2, which resolves to February 26 in a non-leap year and returns "2/26".
	 */
	private String getTime(int num) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DATE, day - num);
		cal.get(Calendar.YEAR);
		int tmonth = cal.get(Calendar.MONTH);
		int tday = cal.get(Calendar.DATE);
		return tmonth + 1 + "/" + tday;
	}

	/**
	 * Reads the three fields back after Calendar resolves an out-of-range day, so day -= 5 or day
	 * += 5 can cross a month or year boundary. Example: day 30 of April (month 3) plus 5 gives 35,
	 * which is stored back as month 4, day 5.
	 */
	private void setTime() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DATE, day);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DATE);
	}

	/**
	 * 刷新月份标题、五天的日期以及每天的尿频时间数据
	 */
	private void setMonthAndDays() {

		month_tv.setText(year + "-" + (month + 1));
		// day is already normalized here, so the newest label needs no Calendar arithmetic.
		time5_tv.setText((month + 1) + "/" + day);
		time1_tv.setText(getTime(4));
		time2_tv.setText(getTime(3));
		time3_tv.setText(getTime(2));
		time4_tv.setText(getTime(1));

		String[] data5 = getTimeData(year, month, day);
		String[] data1 = getTimeData(year, month, day - 4);
		String[] data2 = getTimeData(year, month, day - 3);
		String[] data3 = getTimeData(year, month, day - 2);
		String[] data4 = getTimeData(year, month, day - 1);

		// Rows are added oldest first, matching the order of the time1 to time5 labels.
		List<String[]> list = new ArrayList<String[]>();
		list.add(data1);
		list.add(data2);
		list.add(data3);
		list.add(data4);
		list.add(data5);

		pw.setData(list);
	}

	public void init() {
		last_bt = (ImageView) findViewById(R.id.last_bt);
		next_bt = (ImageView) findViewById(R.id.next_bt);
		last_month = (TextView) findViewById(R.id.last_month);
		next_month = (TextView) findViewById(R.id.next_month);
		month_tv = (TextView) findViewById(R.id.month_tv);

		time1_tv = (TextView) findViewById(R.id.time1_tv);
		time2_tv = (TextView) findViewById(R.id.time2_tv);
		time3_tv = (TextView) findViewById(R.id.time3_tv);
		time4_tv = (TextView) findViewById(R.id.time4_tv);
		time5_tv = (TextView) findViewById(R.id.time5_tv);

		last_bt.setOnClickListener(this);
		next_bt.setOnClickListener(this);
		last_month.setOnClickListener(this);
		next_month.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.last_bt:
			day -= 5;
			setTime();
			setMonthAndDays();
			break;
		case R.id.last_month://上一月
			month--;
			if (month < 0) {
				month = 11;
				year--;
			}
			// Jumping to another month shows its 1st through 5th.
			day = 5;
			setTime();
			setMonthAndDays();
			break;
		case R.id.next_month://下一月
			month++;
			if (month > 11) {
				year++;
				month = 0;
			}
			day = 5;
			setTime();
			setMonthAndDays();
			break;
		case R.id.next_bt:
			day += 5;
			setTime();
			setMonthAndDays();
			break;
		}
	}

	/**
	 * Returns the time of each alarm record stored between 00:00:00 and 23:59:59 of the given day,
	 * formatted as a 24-hour time, in the order the query returns them; a day with no records
	 * gives an empty array.
	 */
	private String[] getTimeData(int year, int month, int day) {
		long start_time = AppContext.getDateLong(year, month, day, 0, 0, 0);
		long end_time = AppContext.getDateLong(year, month, day, 23, 59, 59);
		List<Alarminfo> list = PintoSQLiteService.getInstance(this)
				.getAlarminfos(start_time, end_time);
		String[] times = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			times[i] = AppContext.getDateStr(AppContext.DATE_FORMAT_TIME_24,
					list.get(i).getTime());
		}
		return times;
	}

}
