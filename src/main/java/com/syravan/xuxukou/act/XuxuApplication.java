/*
 * Keeps the current User in memory and copies its id into the stored login key through AppContext.
 * Setting null stores an empty key, which SplashActivity treats as logged out.
 */
package com.syravan.xuxukou.act;

import android.app.Application;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.model.User;

public class XuxuApplication extends Application {
	DataTest test;
	private User currentUser = null;

	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User u) {
		this.currentUser = u;
		if (u == null) {
			AppContext.updateLoginUserKey(getApplicationContext(), "");
		} else {
			AppContext.updateLoginUserKey(getApplicationContext(), u.getId());
		}
	}

	public void exit() {
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
