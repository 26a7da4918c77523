/*
 * Fills the app database with pee and diaper-change records at chosen times and checks the values
 * that the statistics, diaper, forecast and path screens give their chart views. Records are
 * written through PintoSQLiteService after resetAppState, each screen is built under Robolectric,
 * and the charts' private fields are read by reflection. Months in pee, change and the month field
 * are zero-based as in Calendar. Tests move through months and five-day spans with each screen's
 * own buttons, so expectations are derived from the current year, month and day.
 */
package com.syravan.xuxukou.act;

import static com.syravan.xuxukou.AppTestSupport.idle;
import static com.syravan.xuxukou.AppTestSupport.resetAppState;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.db.PintoSQLiteService;
import com.syravan.xuxukou.model.Alarminfo;
import com.syravan.xuxukou.model.DiaperChangeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The statistics screens: pees per day of a month, diaper changes per day with week bands, the
 * busiest 20-minute slots of the month, and the pee times of five days.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	/**
	 * Captured once per test instance; every expected label and record date below is derived from
	 * it.
	 */
	private final Calendar now = Calendar.getInstance();
	private final int year = now.get(Calendar.YEAR);
	private final int month = now.get(Calendar.MONTH);

	@Before
	public void resetDb() throws Exception {
		resetAppState();
	}

	private static PintoSQLiteService db() {
		return PintoSQLiteService.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * The month is zero-based: pee(y, 11, 31, ...) falls on the last day of December.
	 */
	private static void pee(int y, int m, int d, int h, int min, int s) {
		Alarminfo a = new Alarminfo();
		a.setTime(AppContext.getDateLong(y, m, d, h, min, s));
		db().saveAlarmInfo(a);
	}

	private static void change(int y, int m, int d) {
		DiaperChangeInfo c = new DiaperChangeInfo();
		c.setTime(AppContext.getDateLong(y, m, d, 12, 0, 0));
		db().saveDiaperChangeInfo(c);
	}

	private static Object chart(Activity act, int id, String name) throws Exception {
		Object view = act.findViewById(id);
		// getDeclaredField only searches the view's own class, so the field must be declared there
		// under exactly this name.
		Field f = view.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(view);
	}

	private static void click(Activity act, int id, int times) {
		for (int i = 0; i < times; i++) {
			act.findViewById(id).performClick();
		}
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static int sum(int[] a) {
		int s = 0;
		for (int v : a) {
			s += v;
		}
		return s;
	}

	/** The nearest leap year before the current one. */
	private int otherLeapYear() {
		// The search starts one year back, so a leap current year is skipped too; leap years are
		// never more than eight apart, so the loop ends within eight steps.
		int leap = year - 1;
		while (!new GregorianCalendar().isLeapYear(leap)) {
			leap--;
		}
		return leap;
	}

	@Test
	public void statisticsCountsPeesPerDayAndMovesAcrossTheYearEnd() throws Exception {
		pee(year, month, 3, 8, 0, 0);
		pee(year, month, 3, 20, 0, 0);
		pee(year, month, 10, 12, 0, 0);
		pee(year - 1, 11, 31, 12, 0, 0);
		StatisticsActivity act = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		assertEquals("尿量统计", text(act, R.id.title));
		assertEquals(String.format("%d-%02d", year, month + 1), text(act, R.id.time_title));
		int[] num = (int[]) chart(act, R.id.chartview, "data");
		assertEquals(AppContext.getDaysByMonth(year, month), num.length);
		// The index is the day minus one: day 3 holds the two pees and day 10 the single one, and
		// last year's December 31 is not counted.
		assertEquals(2, num[2]);
		assertEquals(1, num[9]);
		assertEquals(3, sum(num));

		// From zero-based month m, m+1 steps back reach December of the previous year; for
		// example, m = 4 takes 5 clicks.
		click(act, R.id.prev_btn, month + 1);
		assertEquals((year - 1) + "-12", text(act, R.id.time_title));
		num = (int[]) chart(act, R.id.chartview, "data");
		assertEquals(31, num.length);
		assertEquals(1, num[30]);
		assertEquals(1, sum(num));

		click(act, R.id.next_btn, 1);
		// One step forward crosses the year end into January, written with two digits.
		assertEquals(year + "-01", text(act, R.id.time_title));
	}

	@Test
	public void statisticsFebruaryOfAnotherLeapYearHas29Days() throws Exception {
		int leap = otherLeapYear();
		pee(leap, 1, 29, 9, 0, 0);
		StatisticsActivity act = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		// (year - leap) * 12 + month - 1 steps lead back to February (index 1) of that year; for
		// example, four years back from month 6 is 48 + 5 = 53 clicks.
		click(act, R.id.prev_btn, (year - leap) * 12 + month - 1);
		assertEquals(leap + "-02", text(act, R.id.time_title));
		int[] num = (int[]) chart(act, R.id.chartview, "data");
		assertEquals(29, num.length);
		assertEquals(1, num[28]);
	}

	@Test
	public void diaperChangeCountsChangesPerDayWithWeekBandsAddingUpToTheMonth() throws Exception {
		change(year, month, 1);
		change(year, month, 1);
		change(year, month, 15);
		int leap = otherLeapYear();
		change(leap, 1, 29);
		DiaperChangeActivity act = Robolectric.buildActivity(DiaperChangeActivity.class).setup().get();
		assertEquals("换尿布统计", text(act, R.id.title));
		int[] data = (int[]) chart(act, R.id.chartview, "data");
		assertEquals(AppContext.getDaysByMonth(year, month), data.length);
		assertEquals(2, data[0]);
		assertEquals(1, data[14]);
		assertEquals(3, sum(data));
		// The widths of the week bands add up to the number of days shown, as they do again for
		// the 29-day February below.
		assertEquals(data.length, sum((int[]) chart(act, R.id.chartview, "divide")));

		click(act, R.id.prev_btn, (year - leap) * 12 + month - 1);
		assertEquals(leap + "-02", text(act, R.id.time_title));
		data = (int[]) chart(act, R.id.chartview, "data");
		assertEquals(29, data.length);
		assertEquals(1, data[28]);
		assertEquals(29, sum((int[]) chart(act, R.id.chartview, "divide")));
	}

	@Test
	public void forecastShowsTheFiveBusiestTwentyMinuteSlotsOfTheMonthFirst() throws Exception {
		// 00:40:30 is in the first minute of the slot 00:40-01:00: counted there only
		int[][] slots = { { 6, 25, 5 }, { 21, 10, 4 }, { 8, 5, 3 }, { 13, 30, 2 }, { 0, 40, 1 } };
		// Each slot is {hour, minute, count}; its pees alternate between days 1 and 2 of the
		// month, always at second 30.
		for (int[] s : slots) {
			for (int i = 0; i < s[2]; i++) {
				pee(year, month, 1 + i % 2, s[0], s[1], 30);
			}
		}
		ForecastActivity act = Robolectric.buildActivity(ForecastActivity.class).setup().get();
		// The forecast data is not ready at setup, so this polls up to 30 s of real time, idling
		// the looper each round, until all 72 twenty-minute slots of a day (24 x 3) are present.
		long end = System.currentTimeMillis() + 30000;
		while (((int[]) chart(act, R.id.columnchartView1, "data")).length != 72
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}
		int[] num = (int[]) chart(act, R.id.columnchartView1, "data");
		String[] times = (String[]) chart(act, R.id.columnchartView1, "xdata");
		assertEquals(72, num.length);
		// Slots are sorted by count, largest first: 06:25 falls in 06:20-06:40 with 5 pees, down
		// to 00:40:30 with 1, and all counts sum to 5+4+3+2+1 = 15.
		assertEquals("06:20-06:40", times[0]);
		assertEquals("21:00-21:20", times[1]);
		assertEquals("08:00-08:20", times[2]);
		assertEquals("13:20-13:40", times[3]);
		assertEquals("00:40-01:00", times[4]);
		assertArrayEquals(new int[] { 5, 4, 3, 2, 1, 0 }, Arrays.copyOf(num, 6));
		assertEquals(15, sum(num));
	}

	private static String dayLabel(int daysBack) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysBack);
		// The label is M/D with a one-based month and no zero padding.
		return (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void pathGivesEachOfFiveDaysItsTimesAndMovesByFiveDaysAndByMonth() throws Exception {
		int day = now.get(Calendar.DATE);
		pee(year, month, day, 8, 30, 0);
		pee(year, month, day - 2, 13, 15, 20);
		pee(year, month, day - 2, 21, 0, 5);
		pee(year, month, day - 4, 2, 0, 0);
		pee(year, month, day - 5, 23, 10, 0);
		PathActivity act = Robolectric.buildActivity(PathActivity.class).setup().get();
		assertEquals("尿点分布", text(act, R.id.title));
		assertEquals(year + "-" + (month + 1), text(act, R.id.month_tv));
		// The five columns run from four days back (time1) to today (time5), and data index 0 is
		// the oldest day, so the pee from five days back is not shown yet.
		assertEquals(dayLabel(4), text(act, R.id.time1_tv));
		assertEquals(dayLabel(0), text(act, R.id.time5_tv));
		List<String[]> days = (List<String[]>) chart(act, R.id.pv, "data");
		assertArrayEquals(new String[] { "02:00:00" }, days.get(0));
		assertEquals(0, days.get(1).length);
		assertArrayEquals(new String[] { "13:15:20", "21:00:05" }, days.get(2));
		assertEquals(0, days.get(3).length);
		assertArrayEquals(new String[] { "08:30:00" }, days.get(4));

		// One step back moves the window by five days, which puts day minus five in the last
		// column.
		click(act, R.id.last_bt, 1);
		assertEquals(dayLabel(9), text(act, R.id.time1_tv));
		assertEquals(dayLabel(5), text(act, R.id.time5_tv));
		days = (List<String[]>) chart(act, R.id.pv, "data");
		assertArrayEquals(new String[] { "23:10:00" }, days.get(4));
		click(act, R.id.next_bt, 1);
		assertEquals(dayLabel(0), text(act, R.id.time5_tv));

		click(act, R.id.last_month, 1);
		// A zero-based month equals the previous month's one-based number, except for January,
		// which goes back to 12 of the previous year.
		int prevYear = month == 0 ? year - 1 : year;
		int prev = month == 0 ? 12 : month;
		assertEquals(prevYear + "-" + prev, text(act, R.id.month_tv));
		// Moving by a month shows days 1 to 5 of that month.
		assertEquals(prev + "/1", text(act, R.id.time1_tv));
		assertEquals(prev + "/5", text(act, R.id.time5_tv));
		click(act, R.id.next_month, 1);
		assertEquals(year + "-" + (month + 1), text(act, R.id.month_tv));
		// Returning to the current month also starts at day 1, so the last column is day 5 and not
		// today.
		assertEquals((month + 1) + "/5", text(act, R.id.time5_tv));
	}
}
