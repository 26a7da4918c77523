/*
 * Shows a swipeable intro of three full-size images in a ViewPager; each page is a prebuilt
 * ImageView kept in views, and the adapter adds and removes those same instances. Only the last
 * image reacts to a tap: it stores the WELCOME flag as false and opens the login or main screen
 * depending on the stored login user key.
 */
package com.syravan.xuxukou.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次启动时的引导页，点击最后一张图片后进入
 */
public class WelcomeActivity extends Activity {
	private ViewPager viewpage;
	private int[] pics = { R.drawable.intro_01, R.drawable.intro_02,
			R.drawable.intro_03 };
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(pics[i]);
			views.add(iv);
		}
		// The listener is attached to the final page only, so earlier pages can only be swiped
		// past.
		views.get(views.size() - 1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enter();
					}
				});

		viewpage = (ViewPager) findViewById(R.id.viewpage);
		viewpage.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// This works because instantiateItem returns the page view itself as its key
				// object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each position maps to one fixed view, so destroyItem must remove it before the
				// pager can add it again.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
		});
	}

	/**
	 * 引导页只显示一次，之后和启动页一样进入登录页或主页
	 */
	private void enter() {
		AppContext.addSharedPreferencesBooleanKey(this, AppContext.WELCOME,
				false);
		// When the stored login user key equals the empty string LoginActivity opens; otherwise
		// MainActivity opens.
		if (AppContext.getLoginUserKey(this).equals("")) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		// Finishing removes the intro from the back stack so Back does not return to it.
		finish();
	}
}
