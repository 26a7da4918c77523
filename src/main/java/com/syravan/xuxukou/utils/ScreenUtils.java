/*
 * Reads the screen size in pixels from the resources' display metrics, and the status bar height
 * from the platform's dimension resource.
 */
package com.syravan.xuxukou.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 状态栏高度，系统没有给出时为0
	 */
	public static int getStatusHeight(Context context) {
		// The dimension is looked up by name in the android package; getIdentifier returns 0 when
		// the name isn't found, which leads to the return of 0.
		int resId = context.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resId > 0) {
			return context.getResources().getDimensionPixelSize(resId);
		}
		return 0;
	}
}
