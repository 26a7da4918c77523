/*
 * Ranks the 20-minute slots of the day by how many alarm records fell in them over the current
 * month, and shows them in that order as a column chart. onCreate starts four threads that each
 * fill a disjoint quarter of the shared count array, summing per-slot record counts over every day
 * of the month. Each thread then raises its own volatile flag and calls isOver. The call that
 * finds all four flags raised turns count into labelled entries, sorts them by count, signals the
 * handler and closes the database service. The handler runs on the thread that created the
 * activity and copies the sorted entries into the chart's labels and values.
 */
package com.syravan.xuxukou.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.db.PintoSQLiteService;
import com.syravan.xuxukou.ui.utils.ColumnchartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ForecastActivity extends Activity{
	private ColumnchartView columnchartView1;

	//将一天按everymin分钟分成等长的时间段，计算每个时间段的尿频次数
	private int everymin=20;
	private int[] count;
	
	/**
	 * Reads list, so it must only be signalled after isOver has filled and sorted it.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String xdata[]=new String[list.size()];
			int ydata[]=new int[list.size()];
			
			for(int i=0;i<list.size();i++)
			{
				xdata[i]=list.get(i).time;
				ydata[i]=list.get(i).num;
			}	
			
			columnchartView1.setXData(xdata);
			columnchartView1.setData(ydata);
		}
	};
	
	//排序
	int unsortedEnd;
	ForecastEntry left;
	ForecastEntry right;
	
	/**
	 * One chart column: a "start-end" time label and the total of records counted in that slot.
	 */
	class ForecastEntry
	{
		String time;
		int num;
	}
	List<ForecastEntry> list=new ArrayList<ForecastEntry>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forecast);
		
		TextView titleTextView=(TextView)this.findViewById(R.id.title);
		titleTextView.setText(R.string.urine_point_prediction);
		LinearLayout backLayout=(LinearLayout)this.findViewById(R.id.back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		columnchartView1=(ColumnchartView)findViewById(R.id.columnchartView1);
		
		count=new int[1440/everymin];//(24*60)/everymin=72
		Calendar c=Calendar.getInstance();
		// Fixes the month when the activity starts; the workers and isOver all read these fields,
		// so the slot labels and the counts refer to the same month.
		year=c.get(Calendar.YEAR);
		month=c.get(Calendar.MONTH);
		
		//用四个线程分别统计四组时间段，全部完成后汇总刷新界面
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getXuxuNum1(year,month);
			}
		}).start();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getXuxuNum2(year,month);
			}
		}).start();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getXuxuNum3(year,month);
			}
		}).start();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getXuxuNum4(year,month);
			}
		}).start();
		
	}
	
	/**
	 * 检查所有线程是否已经执行完毕。
	 * 如果执行完毕，则执行界面刷新操作。
	 * Synchronized, and the list is built only while it is still empty, so two threads that
	 * finish together build it once.
	 */
	private synchronized void isOver(){
		if(over1&&over2&&over3&&over4&&list.isEmpty()){
			for(int i=0;i<count.length;i++){
				ForecastEntry fe=new ForecastEntry();
				fe.num=count[i];
				// Both ends of the label are formatted as hour and minute, taken from the first
				// day of the month at minute offsets everymin*i and everymin*(i+1); for i = 3
				// those offsets are 60 and 80.
				fe.time=AppContext.getDateStr(AppContext.DATE_FORMAT_HOUR_MIN, AppContext.getDateLong(year, month, 1, 0, everymin*i, 0))+"-"+AppContext.getDateStr(AppContext.DATE_FORMAT_HOUR_MIN, AppContext.getDateLong(year, month, 1, 0, everymin*(i+1), 0));
				list.add(fe);
			}	
			
			// After sorting, the busiest slot comes first.
			list=sortA(list);
			handler.sendEmptyMessage(0);
			// Reached only after all four workers have finished their queries.
			PintoSQLiteService.getInstance(this).close();
		}
	}
	/**
	 * Each worker sets its own flag just before it calls isOver; volatile makes a flag written by
	 * one thread visible to the thread that checks all four.
	 */
	private volatile boolean over1=false;
	private volatile boolean over2=false;
	private volatile boolean over3=false;
	private volatile boolean over4=false;
	int year;
	int month;
	/**
	 * 统计本月每天第0-17个时间段（0:00-6:00）的尿频次数之和。
	 * @param year 年
	 * @param month 月（0-11）
	 */
	private void getXuxuNum1(int year,int month)
	{
		int day=AppContext.getDaysByMonth(month);
		
		for(int j=0;j<18;j++)
		{
			int temp=0;
			for(int i=1;i<=day;i++)
			{
				// Slot j spans minutes j*20 to (j+1)*20 from midnight of day i, so slot 17 ends at
				// minute 360, where the next worker's slot 18 starts.
				long start_time=AppContext.getDateLong(year, month, i, 0, j*everymin, 0);
				long end_time=AppContext.getDateLong(year, month, i, 0, (j+1)*everymin, 0);
				int num=PintoSQLiteService.getInstance(this).getAlarminfosNumByType(start_time, end_time, -1);
				temp+=num;
			}
			// Each worker writes only its own 18 indexes of count, so no two threads write the
			// same element.
			count[j]=temp;
		}
		over1=true;
		isOver();
	}
	/**
	 * 统计本月每天第18-35个时间段（6:00-12:00）的尿频次数之和。
	 * @param year 年
	 * @param month 月（0-11）
	 */
	private void getXuxuNum2(int year,int month)
	{
		int day=AppContext.getDaysByMonth(month);
		
		for(int j=18;j<36;j++)
		{
			int temp=0;
			for(int i=1;i<=day;i++)
			{
				long start_time=AppContext.getDateLong(year, month, i, 0, j*everymin, 0);
				long end_time=AppContext.getDateLong(year, month, i, 0, (j+1)*everymin, 0);
				int num=PintoSQLiteService.getInstance(this).getAlarminfosNumByType(start_time, end_time, -1);
				temp+=num;
			}
			count[j]=temp;
		}
		over2=true;
		isOver();
	}
	/**
	 * 统计本月每天第36-53个时间段（12:00-18:00）的尿频次数之和。
	 * @param year 年
	 * @param month 月（0-11）
	 */
	private void getXuxuNum3(int year,int month)
	{
		int day=AppContext.getDaysByMonth(month);
		
		for(int j=36;j<54;j++)
		{
			int temp=0;
			for(int i=1;i<=day;i++)
			{
				long start_time=AppContext.getDateLong(year, month, i, 0, j*everymin, 0);
				long end_time=AppContext.getDateLong(year, month, i, 0, (j+1)*everymin, 0);
				int num=PintoSQLiteService.getInstance(this).getAlarminfosNumByType(start_time, end_time, -1);
				temp+=num;
			}
			count[j]=temp;
		}
		over3=true;
		isOver();
	}
	
	/**
	 * 统计本月每天第54-71个时间段（18:00-24:00）的尿频次数之和。
	 * @param year 年
	 * @param month 月（0-11）
	 */
	private void getXuxuNum4(int year,int month)
	{
		int day=AppContext.getDaysByMonth(month);
		
		for(int j=54;j<72;j++)
		{
			int temp=0;
			for(int i=1;i<=day;i++)
			{
				long start_time=AppContext.getDateLong(year, month, i, 0, j*everymin, 0);
				long end_time=AppContext.getDateLong(year, month, i, 0, (j+1)*everymin, 0);
				int num=PintoSQLiteService.getInstance(this).getAlarminfosNumByType(start_time, end_time, -1);
				temp+=num;
			}
			count[j]=temp;
		}
		over4=true;
		isOver();
	}
	
	/**
	 * Single-threaded variant: sums all 72 slots for the given month of the current year, sorts
	 * count itself into descending order, then signals the handler.
	 */
	public void getXuXuNum(int month)
	{
		int year=Calendar.getInstance().get(Calendar.YEAR);
		int day=AppContext.getDaysByMonth(month);
		
		for(int j=0;j<(24*60)/everymin;j++)
		{
			int temp=0;
			for(int i=1;i<=day;i++)
			{
				long start_time=AppContext.getDateLong(year, month, i, 0, j*everymin, 0);
				long end_time=AppContext.getDateLong(year, month, i, 0, everymin*(j+1), 0);
				int num=PintoSQLiteService.getInstance(this).getAlarminfosNumByType(start_time, end_time, -1);
				temp+=num;
			}
			count[j]=temp;
		}
		sort(count);
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Bubble sort into descending order of num, done in place on the given list, which is also
	 * returned. Each pass carries the smallest remaining count to the end of the unsorted part, so
	 * unsortedEnd shrinks by one per pass. Entries swap only when strictly smaller, so equal
	 * counts keep their earlier slot first. Example: counts [2, 5, 5, 0] become [5, 5, 2, 0], with
	 * the two 5s in their original order.
	 */
	private List<ForecastEntry> sortA(List<ForecastEntry> list)
	{
		unsortedEnd = list.size();
		for( int x = 0; x < list.size()-1; x++) 
		{
			for( int i=0; i < unsortedEnd-1; i++) 
			{
				left = list.get(i);
				right = list.get(i+1);
				
				if( left.num < right.num ) 
				{
					list.set(i, right);
					list.set(i+1, left);
				}
			}
		unsortedEnd--;
		}	
		return list;
	}
	
	/**
	 * Exchange sort into descending order in place: each outer pass leaves the largest remaining
	 * value at index i. An empty or one-element array is left unchanged.
	 */
	public void sort(int[] arr)
	{
		for( int i = 0; i < arr.length - 1; i++)
        {
			for( int j = i + 1; j < arr.length; j++)
			{
				if( arr[i] < arr[j] )
				{
					int temp = arr[i];
					arr[i] = arr[j];
					arr[j] = temp;
				}
			}
        }
	}
}
