/*
 * Draws a translucent blue water fill whose height is the level times the view height, with its
 * top edge drawn as one sine wave across the width. setmWaterLevel stores the level and asks for a
 * redraw.
 */
package com.syravan.xuxukou.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水位图：level为0时没有水，为1时满，水面画成一道波浪
 */
public class WaterWaveView extends View {
	float mWaterLevel = 0;

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmWaterLevel(float mWaterLevel) {
		this.mWaterLevel = mWaterLevel;

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A zero or negative level draws nothing at all.
		if (mWaterLevel <= 0) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		// Example: with h = 200 and level 0.25, top = 200 - 50 = 150, so the water fills the
		// bottom 50 px.
		float top = h - h * mWaterLevel;

		Path path = new Path();
		path.moveTo(0, h);
		for (int x = 0; x <= w; x += 5) {
			// One full sine period spans the width, sampled every 5 px, with an amplitude of h/40
			// (5 px when h = 200).
			path.lineTo(x, top + (float) Math.sin(x * 2 * Math.PI / w) * h / 40);
		}
		path.lineTo(w, h);
		path.close();

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#8000CCFF"));
		canvas.drawPath(path, paint);
	}
}
