/*
 * Shows a per-day bar chart of diaper changes for one calendar month, with buttons that step to
 * the previous or next month. The year and month fields hold the month on display. The buttons
 * change them, wrapping across year ends, and then getDatasByMonth rebuilds the chart. That method
 * counts the stored change records for each day and uses divideDays to split the month into weeks
 * that end on Sunday. It passes both to the chart along with the month, then sets the year-month
 * title.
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
import com.syravan.xuxukou.ui.utils.HorizontalColumnView;

import java.util.Calendar;

public class DiaperChangeActivity extends Activity{
	private HorizontalColumnView chartView;
	private TextView time_title;
	private Button next_btn,prev_btn;
	private String[] time;
	/**
	 * One entry per day of the displayed month, with index 0 holding day 1.
	 */
	private int[] data;
	private int max;

	private String title_time;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diaper_change);
		
		TextView titleTextView=(TextView)this.findViewById(R.id.title);
		titleTextView.setText(R.string.diaper_statistics);
		LinearLayout backLayout=(LinearLayout)this.findViewById(R.id.back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		chartView=(HorizontalColumnView)findViewById(R.id.chartview);
		time_title=(TextView)findViewById(R.id.time_title);

		prev_btn=(Button)findViewById(R.id.prev_btn);
		prev_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Month is zero-based as in Calendar, so stepping back from January (0) lands on
				// December (11) of the previous year.
				month--;
				if(month<0)
				{
					month=11;
					year--;
				}
				getDatasByMonth(year, month);
			}
		});
		next_btn=(Button)findViewById(R.id.next_btn);
		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month++;
				if(month>11)
				{
					year++;
					month=0;
				}
				getDatasByMonth(year, month);
			}
		});
		
		// Starts on the current month; both fields must be set before the first load because the
		// click handlers step them relative to their current value.
		year=Calendar.getInstance().get(Calendar.YEAR);
		month=Calendar.getInstance().get(Calendar.MONTH);
		getDatasByMonth(year, month);
	}
	
	int year;
	int month;
	/**
	 * The parameters shadow the year and month fields; every caller passes the fields themselves.
	 */
	private void getDatasByMonth(int year,int month)
	{
		divide=divideDays(year, month);
		
		int day=AppContext.getDaysByMonth(year, month);
		
		data=new int[day];
		
		for(int i=1;i<=day;i++)
		{
			// Each day is queried separately from 00:00:00 to 23:59:59, and that day's count is
			// the number of records returned for the span.
			long start_time=AppContext.getDateLong(year, month, i, 0, 0, 0);
			long end_time=AppContext.getDateLong(year, month, i, 23, 59, 59);
			
			int changeCount=PintoSQLiteService.getInstance(this).getDiaperChangeInfoList(start_time, end_time).size();
			data[i-1]=changeCount;
		}
		
		chartView.setData(month, data,divide);

		title_time=AppContext.getDateStr(AppContext.DATE_FORMAT_YEAR_MONTH, AppContext.getDateLong(year, month, 1, 0, 0, 0));
		time_title.setText(title_time);
	}
	
	
	int[] divide;
	/**
	 * Returns the length of each week of the month, where a week ends on Sunday; the lengths
	 * always sum to the month's day count. Example: 31 days starting on a Wednesday (DAY_OF_WEEK
	 * 4) give a first week of 7-3+1 = 5 days, leaving 26; 26 % 7 = 5, so the result is [5, 7, 7,
	 * 7, 5].
	 */
	public int[] divideDays( int year, int month ){
		Calendar c = Calendar.getInstance();
		c.set( Calendar.YEAR, year );
		c.set( Calendar.MONTH, month );
		c.set( Calendar.DATE, 1 );
		int daysCount = c.getActualMaximum( Calendar.DATE );
		
		int weekday = c.get( Calendar.DAY_OF_WEEK );
		int firstWeekDays;
		// A month that starts on Sunday has a one-day first week, since Sunday closes the week.
		if( weekday != Calendar.SUNDAY ){
			firstWeekDays = Calendar.SATURDAY - ( weekday - Calendar.SUNDAY ) + 1;
		}else{
			firstWeekDays = 1;
		}
		
		int remainDays = ( daysCount - firstWeekDays ) % 7;
		
		// When the days after the first week split into whole weeks there is no short last week;
		// e.g. 28 days starting Monday give a first week of 7, remainder 0, result [7, 7, 7, 7].
		if( remainDays == 0 ){
			int wholeWeeks = ( daysCount - firstWeekDays ) / 7 + 1;
			int daysNums[] = new int[wholeWeeks];
			daysNums[0] = firstWeekDays;
			for( int i = 1;i < daysNums.length;i++ ){
				daysNums[i] = 7;
			}
			
			for( int i = 0;i < daysNums.length;i++ ){
				// Prints the week lengths to standard output; the returned array is not affected.
				System.out.print( daysNums[i] + " " );
			}
			
			return daysNums;
		}else{
			int wholeWeeks = ( daysCount - firstWeekDays ) / 7 + 1 + 1;
			int daysNums[] = new int[wholeWeeks];
			daysNums[0] = firstWeekDays;
			for( int i = 1;i < daysNums.length - 1;i++ ){
				daysNums[i] = 7;
			}
			daysNums[daysNums.length - 1] = remainDays;
			
			for( int i = 0;i < daysNums.length;i++ ){
				System.out.print( daysNums[i] + " " );
			}
			
			return daysNums;
		}
	}

}
