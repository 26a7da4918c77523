/*
 * Reuses the ring gauge with orange, a max of 50 and a °C unit, so 25 sweeps half the ring.
 */
package com.syravan.xuxukou.ui.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 温度圆环：中间写温度（°C），橙色弧按温度占50°C的比例画
 */
public class RightCicleView extends LeftCicleView {

	public RightCicleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		color = CicleView.ORANGE;
		max = 50;
		unit = "°C";
	}
}
