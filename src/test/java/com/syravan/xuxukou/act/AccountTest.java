/*
 * Drives RegistActivity and LoginActivity end to end against a local AccountService. Before each
 * test, the JVM's http.proxyHost and http.proxyPort are pointed at that service, so the
 * activities' HttpURLConnection requests reach it; after each test the previous values are
 * restored. Tests type into fields, click, and then poll with await while each activity's
 * background request finishes.
 */
package com.syravan.xuxukou.act;

import static com.syravan.xuxukou.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.stub.AccountService;
import com.syravan.xuxukou.ui.utils.OneButtonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register and log in against the account service stand-in, reached through the JVM's HTTP proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * requests counts the calls the service received; tests check it to prove that validation
	 * blocked any sending.
	 */
	private AccountService service;
	/**
	 * Previous proxy property values, null when they were unset, restored in stopService.
	 */
	private String proxyHost, proxyPort;

	@Before
	public void startService() throws Exception {
		service = AccountService.start(0);
		proxyHost = System.getProperty("http.proxyHost");
		proxyPort = System.getProperty("http.proxyPort");
		// Every plain-http URL now goes through this local port, so the activities keep their own
		// server addresses.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.getPort()));
	}

	@After
	public void stopService() {
		service.stop();
		// Restoring keeps later tests in the same JVM from sending HTTP to this stopped port.
		restore("http.proxyHost", proxyHost);
		restore("http.proxyPort", proxyPort);
	}

	@Test
	public void registeredAccountLogsInToMainActivityWithItsProfile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// Female is picked before registering; the later login reads the sex back as "0".
		regist.findViewById(R.id.gender_female).performClick();
		// The birthday typed as 20150228 comes back after login as 2015-02-28.
		register(regist, "xiaobao", "abc123", "abc123", "小宝", "20150228");
		await(regist);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.regist_success), message(done));
		// The success dialog's OK is what starts MainActivity.
		done.findViewById(R.id.dialog_ok).performClick();
		assertStartedMain(regist);

		SharedPreferences pref = app.getSharedPreferences(AppContext.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Clearing the preferences means the login below can rely on nothing that registration
		// stored.
		pref.edit().clear().commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The password is one character off: the service's error text is shown in the dialog, and
		// the login key stays empty.
		login(login, "xiaobao", "abc124");
		await(login);
		assertEquals("用户名或密码错误", message(ShadowDialog.getLatestDialog()));
		assertEquals("", AppContext.getLoginUserKey(app));

		// With the right password, the profile the service returns is saved in preferences
		// together with the login key.
		login(login, "xiaobao", "abc123");
		await(login);
		assertStartedMain(login);
		assertEquals("xiaobao", AppContext.getLoginUserKey(app));
		assertEquals("小宝", pref.getString(AppContext.USER_NAME, null));
		assertEquals("0", pref.getString(AppContext.USER_SEX, null));
		assertEquals("2015-02-28", pref.getString(AppContext.USER_BIRTHDAY, null));
	}

	@Test
	public void loginWithEmptyFieldSendsNothingAndUnreachableServiceFails() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty password stops at a toast, with no dialog and no request.
		login(login, "xiaobao", "");
		assertEquals(login.getString(R.string.input_name_pwd), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, service.requests.get());

		// With the service stopped, the connection through the proxy fails and the activity shows
		// login_fail.
		service.stop();
		login(login, "xiaobao", "abc123");
		await(login);
		assertEquals(login.getString(R.string.login_fail), message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void registChecksAnswerWithTheirToastBeforeAnyRequest() {
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		String only = a.getString(R.string.num_char_only);
		// An underscore in the password gives the field label followed by num_char_only; the next
		// case does the same for a space in the user name.
		assertEquals(a.getString(R.string.input_pwd) + only, register(a, "xiaobao", "abc_123", "abc_123", "小宝", "20150101"));
		assertEquals(a.getString(R.string.user_name) + only, register(a, "xiao bao", "abc123", "abc123", "小宝", "20150101"));
		// A five-character password gives pwd_info.
		assertEquals(a.getString(R.string.pwd_info), register(a, "xiaobao", "abc12", "abc12", "小宝", "20150101"));
		assertEquals(a.getString(R.string.pwd_not_equal), register(a, "xiaobao", "abc123", "abc124", "小宝", "20150101"));
		assertEquals(a.getString(R.string.input_necessary), register(a, "xiaobao", "abc123", "abc123", "", "20150101"));
		// A seven-digit date, month 13, and Feb 29 in a non-leap year all give birthday_error. The
		// birthday is used as the assertion message, so a failure names its case.
		for (String birthday : new String[] { "2015011", "20151301", "20150229" }) {
			assertEquals(birthday, a.getString(R.string.birthday_error), register(a, "xiaobao", "abc123", "abc123", "小宝", birthday));
		}
		// 20160229 is a valid leap-year date, so this form fails at the gender check instead,
		// because no gender was picked on this activity.
		assertEquals(a.getString(R.string.sex_error), register(a, "xiaobao", "abc123", "abc123", "小宝", "20160229"));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, service.requests.get());
	}

	/**
	 * Fills all five fields, clicks register, runs the queued main-thread work and returns the
	 * latest toast text. If a click shows no toast, the text returned is still the one from an
	 * earlier call.
	 */
	private static String register(Activity a, String name, String pwd, String confirm, String nick, String birthday) {
		type(a, R.id.baby_name, name);
		type(a, R.id.account_pwd, pwd);
		type(a, R.id.confirm_password, confirm);
		type(a, R.id.account_nick, nick);
		type(a, R.id.account_birthday, birthday);
		a.findViewById(R.id.registered_btn).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void login(Activity a, String name, String pwd) {
		type(a, R.id.account_username, name);
		type(a, R.id.pwd_edt, pwd);
		a.findViewById(R.id.login_btn).performClick();
		idle();
	}

	/** Waits for the activity's posting thread to finish the activity or have its handler show the answer. */
	private static void await(Activity a) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, running the main looper each round.
		// It stops early when the activity finishes or a OneButtonDialog is the latest dialog. A
		// timeout doesn't fail here; the asserts that follow do.
		for (int i = 0; i < 500 && !a.isFinishing() && !(ShadowDialog.getLatestDialog() instanceof OneButtonDialog); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	private static void assertStartedMain(Activity a) {
		// getNextStartedActivity takes the intent off Robolectric's list, so each start is checked
		// only once.
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static String message(Dialog d) {
		return ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void restore(String key, String value) {
		// Null means the property was unset before; setProperty rejects null, so the property is
		// cleared instead.
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}
}
