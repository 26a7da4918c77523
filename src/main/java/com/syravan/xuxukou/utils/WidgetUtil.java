/*
 * Converts dp and sp to whole pixels. Adding 0.5 before the int cast rounds the result: 3 dp at
 * density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
 */
package com.syravan.xuxukou.utils;

import android.content.Context;

/**
 * dp、sp与像素之间的换算
 */
public class WidgetUtil {

	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}
}
