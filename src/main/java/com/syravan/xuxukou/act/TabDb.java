/*
 * Supplies four parallel arrays for the main tabs: label strings, normal icons, highlighted icons
 * and fragment classes. A given index describes the same tab in all four arrays, so adding,
 * removing or reordering a tab means changing each array in the same way.
 */
package com.syravan.xuxukou.act;

import com.syravan.xuxukou.R;
import com.syravan.xuxukou.fragment.BabyFragment;
import com.syravan.xuxukou.fragment.ExpandFragment;
import com.syravan.xuxukou.fragment.HomeFragment;
import com.syravan.xuxukou.fragment.SettingFragment;

public class TabDb {

	public static int[] getTabsTxt() {
		return new int[] { R.string.home, R.string.expand, R.string.baby,
				R.string.setting };
	}

	public static int[] getTabsImg() {
		return new int[] { R.drawable.home, R.drawable.add, R.drawable.baby_d,
				R.drawable.setting };
	}

	public static int[] getTabsImgLight() {
		return new int[] { R.drawable.home_f, R.drawable.add_f,
				R.drawable.baby_f, R.drawable.setting_f };
	}
	public static Class[] getFragments(){
		return new Class[] {HomeFragment.class,ExpandFragment.class,BabyFragment.class,SettingFragment.class};
	}

}
