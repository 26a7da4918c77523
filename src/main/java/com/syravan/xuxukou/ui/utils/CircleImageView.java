/*
 * Clips drawing to a circle centered in the view with radius half the shorter side, so a 200 by
 * 100 view shows a 100-wide circle; the clip is set before ImageView draws the image.
 */
package com.syravan.xuxukou.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片只画在控件中间的圆里
 */
public class CircleImageView extends ImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		path.addCircle(getWidth() / 2.0f, getHeight() / 2.0f,
				Math.min(getWidth(), getHeight()) / 2.0f, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
