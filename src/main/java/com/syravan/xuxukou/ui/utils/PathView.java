/*
 * Draws a grid of num_x day columns over 24 hours, labels every second hour on the left, and plots
 * each time string of each day as a green dot at its height in the day with its hour and minute
 * beside it. setData replaces the list and redraws; list index i selects column i.
 */
package com.syravan.xuxukou.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syravan.xuxukou.utils.WidgetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 尿点分布：五天并排，每天一列，纵轴为0-24点，每次尿湿画一个点并标出时间
 */
public class PathView extends View {
	private Context context;

	int green = Color.parseColor("#4DBA7A");
	/**
	 * 每天一组HH:mm:ss时间
	 */
	private List<String[]> data = new ArrayList<String[]>();

	int x1;
	int y;
	float h;
	float one_x;

	int num_x = 5;
	int num_y = 24;

	public PathView(Context context) {
		this(context, null);
	}

	public PathView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PathView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setData(List<String[]> data) {
		this.data = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		x1 = WidgetUtil.Dp2Px(context, 35);
		y = WidgetUtil.Dp2Px(context, 10);
		// x1 reserves a left margin for the hour labels and y a top and bottom margin, leaving h
		// for the plot.
		h = canvas.getHeight() - y * 2;
		// For example, a 1035 px wide canvas with x1 of 35 px gives columns 200 px wide.
		one_x = (canvas.getWidth() - x1) / (float) num_x;
		int r = WidgetUtil.Dp2Px(context, 4);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		paint.setTextSize(WidgetUtil.sp2px(context, 12));
		paint.setStrokeWidth(1);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float text_h = fm.descent - fm.ascent;

		// 每两小时一条横线和刻度
		int i = 0;
		// i runs 0, 2, and so on to 24, giving 13 lines with the 24:00 label at the bottom edge.
		for (i = 0; i <= num_y; i += 2) {
			float ly = y + h * i / num_y;
			canvas.drawLine(x1, ly, x1 + one_x * num_x, ly, paint);
			String num = i + ":00";
			canvas.drawText(num, x1 - paint.measureText(num) - 2, ly + text_h / 3, paint);
		}
		// 每天一列
		for (i = 0; i <= num_x; i++) {
			canvas.drawLine(x1 + one_x * i, y, x1 + one_x * i, y + h, paint);
		}

		// 点的高度按当天的秒数算，旁边写上时分
		paint.setColor(green);
		for (i = 0; i < data.size(); i++) {
			String[] times = data.get(i);
			// Each dot sits 2r to the right of its column's left line.
			float cx = x1 + one_x * i + r * 2;
			for (int j = 0; j < times.length; j++) {
				// Each string must be H:M:S with three numeric parts and at least five characters,
				// or parseInt, the index or substring throws.
				String[] t = times[j].split(":");
				int sec = Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60
						+ Integer.parseInt(t[2]);
				// For example, "06:30:00" gives 23400 seconds, about 27 percent of the way down
				// the plot.
				float cy = y + h * sec / (24 * 3600f);
				canvas.drawCircle(cx, cy, r, paint);
				canvas.drawText(times[j].substring(0, 5), cx + r * 2, cy + text_h / 3, paint);
			}
		}
	}
}
