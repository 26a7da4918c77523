/*
 * Fades in a splash image and, after a two-second pause on a background thread, opens
 * WelcomeActivity, LoginActivity or MainActivity and finishes itself. The target depends on the
 * "welcome" preference and on whether the stored login key is empty. The back key is consumed, so
 * the pause cannot be cut short with back.
 */
package com.syravan.xuxukou.act;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;

/**
 * 启动页
 * 
 * @ClassName SplashActivity
 * 
 */
public class SplashActivity extends Activity {
	private ImageView splash_image;
	SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int W = mDisplayMetrics.widthPixels;
        int H= mDisplayMetrics.heightPixels;
        Log.i("Main", "Width = " + W);
        Log.i("Main", "Height = " + H);
        System.out.println("Width = " + W + "Height = "+H);
        
        sp = getSharedPreferences("iPinto_config.pref",Context.MODE_PRIVATE);

		splash_image = (ImageView) findViewById(R.id.splash_image);
		
		// 渐显的动画效果
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
		// The fade lasts 5000 ms while navigation starts after 2000 ms, so the next screen usually
		// opens before the fade ends.
		anim.setDuration(5000);
		anim.setFillAfter(true);
		splash_image.startAnimation(anim);
 
		// Read on the UI thread before the timer starts; an empty key means no user is logged in,
		// which leads to LoginActivity.
		final String userId = AppContext.getLoginUserKey(SplashActivity.this);

		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					// 判断是否为第一次登陆
					Boolean flag = sp.getBoolean("welcome", true);
					// The flag defaults to true when the key is absent, so a fresh install goes to
					// WelcomeActivity; this class never writes the flag.
					if (flag) {
						Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
						startActivity(intent);
					} else {
						System.out.println("等待等待 的的");
						if (userId.equals("")) {
							Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
							startActivity(intent);
						} else {
							Intent intent_main = new Intent(SplashActivity.this, MainActivity.class);
							startActivity(intent_main);
						}
					}
					
					SplashActivity.this.finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}.start();

	}

	/**
	 * Returning true for BACK swallows it; every other key gets the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
