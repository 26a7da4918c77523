/*
 * Draws a ring gauge: a light gray full circle, a colored arc starting at the top in proportion to
 * value over max, and the value with its unit centered inside. setValue stores the value and
 * redraws; subclasses change color, max and unit.
 */
package com.syravan.xuxukou.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syravan.xuxukou.utils.WidgetUtil;

/**
 * 湿度圆环：中间写湿度（%），蓝色弧按湿度占满一圈的比例画
 */
public class LeftCicleView extends View {
	float value = 0;
	int color = CicleView.BLUE;
	float max = 100;
	String unit = "%";

	public LeftCicleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(float value) {
		this.value = value;

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		float lineW = WidgetUtil.Dp2Px(getContext(), 6);
		float x = w / 2.0f;
		float y = h / 2.0f;
		// Subtracting the stroke width keeps the ring's stroke inside the view.
		float r = Math.min(w, h) / 2.0f - lineW;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineW);
		paint.setColor(Color.parseColor("#F3F3F3"));
		RectF area = new RectF(x - r, y - r, x + r, y + r);
		canvas.drawArc(area, 0, 360, false, paint);

		paint.setColor(color);
		// Values above max are capped; for example value 60 with max 100 sweeps 216 degrees
		// clockwise from -90, the top.
		canvas.drawArc(area, -90, 360 * Math.min(value, max) / max, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(r / 2);
		// The float is printed as is, so 60 shows as 60.0%; the r/6 offset moves the baseline down
		// to center the text.
		canvas.drawText(value + unit, x, y + r / 6, paint);
	}
}
