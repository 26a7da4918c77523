/*
 * Draws a vertically growing table of horizontal bars with one row per entry in data. The left
 * column shows a month/day label, and each bar starts in the next column. Column 6 holds coloured
 * blocks whose heights in rows come from divide, numbered from 1. Column 7 is one grey block
 * labelled with the month. The row height is set on the first draw from the canvas height, and the
 * view's minimum height is then raised so all rows fit. setData must be called before the first
 * draw, because onDraw reads data.length.
 */
package com.syravan.xuxukou.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.syravan.xuxukou.utils.ScreenUtils;
import com.syravan.xuxukou.utils.WidgetUtil;

public class HorizontalColumnView extends View {
	private Context context;
	private int screenH;
	private int screenW;

	private int[] data;

	int darkgray = Color.parseColor("#CCCCCC");
	int gray = Color.parseColor("#EDEDED");
	int green = Color.parseColor("#94E1DB");
	int red = Color.parseColor("#FFDFEC");
	int yellow = Color.parseColor("#FDECD0");
	int blue = Color.parseColor("#DDFFFF");
	/**
	 * Block colours for column 6, cycled in this order.
	 */
	int[] colors = new int[] { red, yellow, blue };
	/**
	 * Row counts of each column-6 block. The defaults sum to 30, and setData replaces them.
	 */
	int[] divide = new int[] { 6, 7, 7, 7, 3 };

	int x1 = 50;
	int y = 50;

	float h;
	float w;
	float one_x;

	int n = 90;
	float rectH = 100;

	int num_x = 8;
	int num_y = 32;
	int max_y = 32;

	/**
	 * Value that fills half the grid width; see everyone_x in onDraw.
	 */
	int max_x = 20; // 根据数据情况调整
	/**
	 * w is still 0 when this initialiser runs, so it starts at 0; onDraw recomputes it before any
	 * bar is drawn.
	 */
	float everyone_x = 0.6f * w; // 根据数据情况调整
	float one_y = 20;
	int everyone_y = 1;
	int month = 8;
	/**
	 * Freezes one_y and rectH after the first resize, so later draws on a taller canvas keep the
	 * same row height.
	 */
	boolean isSet = false;

	public HorizontalColumnView(Context context) {
		this(context, null);
	}

	public HorizontalColumnView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalColumnView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		screenH = ScreenUtils.getScreenHeight(context);
		screenW = ScreenUtils.getScreenWidth(context);
		this.context = context;
	}

	public void setData(int month, int[] data, int[] divide) {
		this.month = month;
		this.data = data;
		this.divide = divide;
		// The number of rows follows the data, so the grid loop draws one row per entry.
		num_y = data.length;
		max_y = num_y;
		// Uses the current one_y, which is 20 before the first draw. For 31 entries this gives a
		// minimum height of 620.
		setMinimumHeight((int) (data.length * one_y + 2 * y));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		x1 = WidgetUtil.Dp2Px(context, 25);
		y = 0;// 状态栏高度也要算?TODO
		Log.d("lx", "hh:" + canvas.getHeight() + " ww:" + canvas.getWidth());

		h = canvas.getHeight() - y * 2;
		w = canvas.getWidth() - x1 * 2;

		one_x = w / num_x;
		w = one_x * num_x;
		if (!isSet) {
			// The first draw sizes rows so 15 fit in the canvas. A 1500 px canvas gives one_y =
			// 100 and bars 60 px thick.
			one_y = h / 15;

			rectH = 0.6f * one_y;
		}
		Log.d("lx", "h:" + h + " one_y:" + one_y);

		// Grid height covers every row, so it can exceed the canvas until the minimum height takes
		// effect.
		h = one_y * max_y;

		// Runs once, and only when the canvas is not the full screen height. It then raises the
		// minimum height to all rows at the frozen row height; 31 rows at 100 px give 3100.
		if (screenH != canvas.getHeight() && !isSet) {
			isSet = true;
			Log.d("lx", "setMinimumHeight" + " one_y " + one_y);

			setMinimumHeight((int) (data.length * one_y + 2 * y));
		}

		// With a 1000 px grid, everyone_x = 500 / 20 = 25, so a value of 20 draws a 500 px bar,
		// half the grid.
		everyone_x = 0.5f * w / max_x;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		int textSize = WidgetUtil.sp2px(context, 13);
		paint.setTextSize(textSize);
		paint.setStrokeWidth(1);
		float text_W;
		float text_h;
		RectF rect;

		// 填充灰色
		paint.setColor(gray);
		rect = new RectF();
		rect.left = x1;
		rect.top = y;
		rect.right = rect.left + one_x;
		// The grey label column spans one row more than the data.
		rect.bottom = rect.top + (data.length + 1) * one_y;
		canvas.drawRect(rect, paint);

		// 画大方格
		int i = 0;
		for (i = 0; i <= num_y; i++) {
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(x1, y + i * one_y, x1 + w, y + i * one_y, paint);

			// The bottom line has no row beneath it, so labels and bars are drawn only for indices
			// below num_y.
			if (i != num_y) {

				String num = (month + 1) + "/" + (i + 1) * everyone_y;
				paint.setColor(Color.BLACK);
				text_W = getTextW(paint, num);
				text_h = getTextH(paint);
				// Adding a third of the text height to the row centre puts the baseline so the
				// digits look roughly centred vertically.
				canvas.drawText(num, x1 + one_x / 2 - text_W / 2, y + i * one_y
						+ one_y / 2 + text_h / 3, paint);

				paint.setColor(green);
				rect = new RectF();
				rect.left = x1 + one_x;
				rect.top = y + i * one_y + one_y / 2 - rectH / 2;
				rect.right = rect.left + data[i] * everyone_x;
				rect.bottom = rect.top + rectH;
				canvas.drawRect(rect, paint);

				paint.setColor(Color.BLACK);
				num = data[i] + "";
				text_W = getTextW(paint, num);
				text_h = getTextH(paint);
				// The value label is centred half a column to the right of the bar's end.
				canvas.drawText(num, rect.right + one_x / 2 - text_W / 2, y + i
						* one_y + one_y / 2 + text_h / 3, paint);
			}
		}
		// 画竖排
		for (i = 0; i <= num_x; i++) {
			if (i == 0 || i == num_x) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.LTGRAY);
				paint.setStrokeWidth(1);
				canvas.drawLine(x1 + one_x * (i), y, x1 + one_x * (i), y + h,
						paint);
			} else {
				// Since num_x is 8, only column 1 reaches this branch: 8 is handled above and 9
				// lies outside the loop.
				if (i == 1 || i == 8 || i == 9) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.WHITE);
					paint.setStrokeWidth(1);
					canvas.drawLine(x1 + one_x * (i), y, x1 + one_x * (i), y
							+ h, paint);
				}
			}
		}

		// 换色
		float zz = y;
		int colorI = 0;
		int color0 = colors[colorI];

		// Blocks are stacked top to bottom: zz carries each block's bottom edge down as the next
		// block's top. The defaults give blocks of rows 0–5, 6–12, 13–19, 20–26 and 27–29.
		for (i = 0; i < divide.length; i++) {
			paint.setColor(color0);
			rect = new RectF();
			rect.left = x1 + 6 * one_x;
			rect.top = zz;
			rect.right = rect.left + one_x;
			rect.bottom = rect.top + divide[i] * one_y;
			canvas.drawRect(rect, paint);

			paint.setColor(Color.BLACK);
			String num = "\u7b2c";
			text_W = getTextW(paint, num);
			text_h = getTextH(paint);

			num = (i + 1) + "";
			text_W = getTextW(paint, num);
			// The block number's baseline is at the vertical middle of its block, plus a third of
			// the text height.
			canvas.drawText(num, rect.left + one_x / 2 - text_W / 2, divide[i]
					* one_y / 2 + zz + text_h / 3, paint);

			num = "\u5468";
			text_W = getTextW(paint, num);

			zz = rect.bottom;

			// 三种颜色交替
			colorI += 1;
			// Wraps after index 2, so colours run red, yellow, blue, red, and so on.
			if (colorI > 2) {
				colorI = 0;
			}
			color0 = colors[colorI];
		}

		// 画整月
		paint.setColor(gray);
		rect = new RectF();
		rect.left = x1 + 7 * one_x;
		rect.top = y;
		rect.right = rect.left + one_x;
		// The month column spans exactly the data rows, and its label is centred over that whole
		// height.
		rect.bottom = rect.top + data.length * one_y;
		canvas.drawRect(rect, paint);

		paint.setColor(Color.BLACK);
		String num = (month + 1) + "";
		text_W = getTextW(paint, num);
		text_h = getTextH(paint);
		canvas.drawText(num, rect.left + one_x / 2 - text_W / 2, rect.top
				+ data.length * one_y / 2 + text_h / 3, paint);

	}

	private float getTextH(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent-to-descent height, rounded up. Row labels add a third of it to the centre line to
		// centre the text vertically.
		return (float) Math.ceil(fm.descent - fm.ascent);
	}

	private float getTextW(Paint paint, String tt) {
		return paint.measureText(tt);
	}
}
