/*
 * Runs the app's start under Robolectric and checks which screen each launch hands off to: the
 * welcome pager on a first run, then login or main depending on the saved welcome flag and user
 * key.
 */
package com.syravan.xuxukou.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: SplashActivity -> WelcomeActivity on the first run -> LoginActivity, or MainActivity
 * with a stored user key.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Starts SplashActivity, then polls real time every 100 ms for up to 10 s for the activity it
	 * launches; on timeout it returns null, and the callers then fail on getComponent.
	 */
	private Intent startAndWait() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SplashActivity.class).setup();
		long end = System.currentTimeMillis() + 10000;
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) == null
				&& System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		return next;
	}

	@Test
	public void firstRunShowsWelcomeThenLogin() throws Exception {
		Intent next = startAndWait();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpage);
		assertEquals(3, pager.getAdapter().getCount());
		// Page index 2 is the last of the three pages; clicking it opens login and clears the
		// WELCOME flag.
		View last = (View) pager.getAdapter().instantiateItem(pager, 2);
		last.performClick();

		assertEquals(LoginActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertFalse(AppContext.getSharedPreferencesBooleanKey(welcome, AppContext.WELCOME));
	}

	@Test
	public void laterRunGoesToLoginOrToMainWithUserKey() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppContext.addSharedPreferencesBooleanKey(app, AppContext.WELCOME, false);
		assertEquals(LoginActivity.class.getName(), startAndWait().getComponent().getClassName());

		// With a stored user key, the same start goes to MainActivity instead of login.
		AppContext.updateLoginUserKey(app, "baby01");
		assertEquals(MainActivity.class.getName(), startAndWait().getComponent().getClassName());
	}
}
