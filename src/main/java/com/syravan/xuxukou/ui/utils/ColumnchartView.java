/*
 * Draws a vertical bar chart with five columns on a 0–40 scale. Each bar is labelled with its
 * value above it and with its xdata text below it. setData supplies the bar heights and redraws.
 * setXData only stores the labels, which appear on the next draw. onDraw recomputes every size
 * from the canvas and reads data[i] and xdata[i] for i below num_x, so both arrays need at least
 * five entries.
 */
package com.syravan.xuxukou.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syravan.xuxukou.R;
import com.syravan.xuxukou.utils.WidgetUtil;

public class ColumnchartView extends View {
	private Context context;
	private int screenH;
	private int screenW;

	int green = Color.parseColor("#4DBA7A");
	/**
	 * Defaults are six zero bars and six blank labels until setData and setXData replace them.
	 */
	private int[] data = new int[6];
	private String[] xdata = new String[] { "", "", "", "", "", "" };

	int x1 = 110;
	int y = 100;

	int h;
	int w;

	int n = 90;
	float rectW = 100;

	int num_x = 5;
	int num_y = 40;
	int max_y = 40;
	/**
	 * Evaluates to 1 here, so each grid row is worth one unit and a bar of value v is v rows tall.
	 */
	int everyone = max_y / num_y;
	int one_y;
	int one_x;

	public ColumnchartView(Context context) {
		this(context, null);
	}

	public ColumnchartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColumnchartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setData(int[] data) {
		this.data = data;
		invalidate();
	}

	public void setXData(String[] xdata) {
		this.xdata = xdata;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		x1 = WidgetUtil.Dp2Px(context, 35);
		y = WidgetUtil.Dp2Px(context, 40);// 状态栏高度也要算?TODO

		// Sizes leave a margin of x1 on both sides and y at top and bottom.
		h = canvas.getHeight() - y * 2;
		w = canvas.getWidth() - x1 * 2;
		// Truncating one_x and then recomputing w makes the grid a whole number of columns. For
		// example, w = 870 gives one_x = 174 and w stays 870, while w = 872 becomes 870.
		one_x = w / num_x;
		w = one_x * num_x;
		// The same trimming vertically: h becomes a whole multiple of one_y.
		one_y = h / num_y;
		h = one_y * num_y;
		rectW = one_x * 0.6f;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		int textSize = WidgetUtil.sp2px(context, 13);
		paint.setTextSize(textSize);
		paint.setStrokeWidth(1);
		float text_W;

		String t = context.getResources().getString(R.string.times);
		text_W = getTextW(paint, t);
		float t_h = getTextH(paint);

		// The unit title is centred over the vertical axis and sits one text height above the
		// grid.
		canvas.drawText(t, x1 - text_W / 2, y - t_h, paint);

		int i = 0;
		for (i = 0; i <= num_y; i++) {
			// Only every fifth row gets a line and a label, so 9 lines are labelled 40, 35, ...,
			// 0.
			if (i % 5 == 0) {

				canvas.drawLine(x1, y + one_y * (i), x1 + w, y + one_y * (i),
						paint);
				String num = (num_y - i) * everyone + "";
				text_W = getTextW(paint, num);

				canvas.drawText(num, x1 - text_W - 2, y + one_y * (i), paint);
			}
		}
		// 获得字符高度
		float textHp = getTextH(paint);

		for (i = 0; i < num_x; i++) {
			// Column labels use the dimension resource size. They are centred using the width of
			// "00:00-00:20", not the width of their own text.
			int textSize2 = (int) getResources()
					.getDimension(R.dimen.text_size);
			paint.setTextSize(textSize2);
			text_W = paint.measureText("00:00-00:20");

			paint.setColor(Color.LTGRAY);
			paint.setStyle(Paint.Style.FILL);

			paint.setColor(Color.LTGRAY);
			paint.setStrokeWidth(1);

			canvas.drawLine(x1 + one_x * (i), y, x1 + one_x * (i), y + h,
					paint);

			canvas.drawText(xdata[i], x1 + one_x * (i) - text_W / 2 + one_x / 2,
					y + h + textHp, paint);

			paint.setColor(green);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true); // 抗锯齿

			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);// 填充
			RectF rect = new RectF();
			// Bars are 60% of a column wide and centred in it. The one_x / 2 is integer division.
			rect.left = x1 + one_x * (i) - rectW / 2 + one_x / 2;
			// The bar hangs from its top down to the baseline y + h. For value 12 and one_y 20,
			// the top is 240 px above the baseline and the bottom lands on it.
			rect.top = y + h - (float) (data[i] * one_y) / everyone;
			rect.right = rect.left + rectW;
			rect.bottom = rect.top + (float) (data[i] * one_y) / everyone;
			canvas.drawRect(rect, paint);

			// 画出字码
			int ff = WidgetUtil.sp2px(context, 13);
			// The text size is switched back to 13 sp for the value label above the bar.
			paint.setTextSize(ff);

			String time = data[i] + "";
			text_W = getTextW(paint, time);
			textHp = getTextH(paint);

			canvas.drawText(time, x1 + one_x * (i) + one_x / 2 - text_W / 2,
					y + h - (float) (data[i] * one_y) / everyone - textHp / 2, paint);

		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(1);
		// After the loop i equals num_x, so this closes the grid with its right-hand edge and puts
		// the duration title just past it.
		canvas.drawLine(x1 + one_x * (i), y, x1 + one_x * (i), y + h, paint);
		String tt = context.getResources().getString(R.string.during_time);
		text_W = getTextW(paint, tt);
		t_h = getTextH(paint);
		canvas.drawText(tt, x1 + one_x * i, y + h + t_h, paint);
	}

	private float getTextH(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Text height is the distance from top to descent, rounded up, plus 2 px of padding.
		return (float) (Math.ceil(fm.descent - fm.top) + 2);
	}

	private float getTextW(Paint paint, String tt) {
		return paint.measureText(tt);
	}
}
