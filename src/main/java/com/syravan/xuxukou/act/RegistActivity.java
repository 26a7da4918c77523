/*
 * Collects registration details from a form, checks them on the device, and posts them to a
 * registration endpoint on a background thread. init wires the register button to onClick and adds
 * two TextWatchers that show hints while the password and name are typed. regist runs a chain of
 * checks that stops at the first failure with a toast, then shows a progress dialog and starts the
 * worker thread. The worker puts the text to show into the shared msg field and signals handler
 * with 0 for success or 1 for failure. handler shows msg in a one-button dialog and moves to
 * MainActivity after success.
 */
package com.syravan.xuxukou.act;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.ui.utils.OneButtonDialog;
import com.syravan.xuxukou.utils.HttpUtil;
import com.syravan.xuxukou.utils.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends Activity implements View.OnClickListener {

	/**
	 * regist checks these fields, and the worker thread then reads them again, so the request
	 * carries their text at the moment the thread runs.
	 */
	public EditText baby_name, account_pwd, account_nick, account_birthday,
			account_mobile, account_email;

	RadioButton gender_male, gender_female;

	private TextView name_desc_txt, pwd_desc_txt;

	private EditText confirm_password;

	/**
	 * The progress dialog shown by regist; the worker dismisses it on success, and handler
	 * dismisses it on failure.
	 */
	Dialog dialog;

	private Button regst_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		init();
	}

	public void init() {
		gender_male = (RadioButton) findViewById(R.id.gender_male);

		gender_female = (RadioButton) findViewById(R.id.gender_female);

		baby_name = (EditText) findViewById(R.id.baby_name);
		account_pwd = (EditText) findViewById(R.id.account_pwd);

		confirm_password = (EditText) findViewById(R.id.confirm_password);
		account_nick = (EditText) findViewById(R.id.account_nick);

		name_desc_txt = (TextView) findViewById(R.id.name_desc_txt);
		pwd_desc_txt = (TextView) findViewById(R.id.pwd_desc_txt);

		account_birthday = (EditText) findViewById(R.id.account_birthday);
		account_mobile = (EditText) findViewById(R.id.account_mobile);
		account_email = (EditText) findViewById(R.id.account_email);

		regst_btn = (Button) findViewById(R.id.registered_btn);
		regst_btn.setOnClickListener(this);
		
		// On each edit the text is compared with its filtered copy, and any difference means a
		// character outside letters and digits. For example, "ab#12" filters to "ab12", so the
		// num_char_only hint shows. Clean text hides the hint only when its length is 6 to 20;
		// otherwise the pwd_info hint shows.
		account_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String input = account_pwd.getText().toString();
				String str = stringFilter(input);
				if (!input.equals(str)) {
					pwd_desc_txt.setVisibility(View.VISIBLE);
					pwd_desc_txt.setText(R.string.num_char_only);
				} else {
					if (input.length() >= 6 && input.length() <= 20) {
						pwd_desc_txt.setVisibility(View.GONE);
					} else {
						pwd_desc_txt.setVisibility(View.VISIBLE);
						pwd_desc_txt.setText(R.string.pwd_info);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The hint shows only while nameStringFilter would remove something; its text is left as
		// the layout sets it.
		baby_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String input = baby_name.getText().toString();
				String str = nameStringFilter(input);
				if (!input.equals(str)) {
					name_desc_txt.setVisibility(View.VISIBLE);
				} else {
					name_desc_txt.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Callers detect bad input by comparing this result with the original. For example, "abc 1"
	 * returns "abc1" and no longer matches. The pattern is compiled on every call.
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		String regEx = "[^a-zA-Z0-9]"; // 只允许英文和数字
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();

	}

	public static String nameStringFilter(String str)
			throws PatternSyntaxException {
		// Same as stringFilter, but it also keeps characters in the range U+4E00 to U+9FA5.
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 只允许英文,数字和汉字
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registered_btn:
			regist();

			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in this order: password characters, name characters, password length,
	 * confirmation match, required fields, birthday length, birthday ranges, day within month,
	 * gender chosen. Every field is trimmed first, so surrounding spaces never cause a failure.
	 */
	public void regist() {

		final String name = baby_name.getText().toString().trim();
		final String pwd = account_pwd.getText().toString().trim();
		final String NickName = account_nick.getText().toString().trim();
		final String birthday = account_birthday.getText().toString().trim();
		final String confirm_pwd = confirm_password.getText().toString().trim();
		String str = stringFilter(pwd);
		String n = nameStringFilter(name);
		if (!pwd.equals(str)) {
			// The toast joins the field label with the num_char_only text.
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.input_pwd)
							+ getResources().getString(R.string.num_char_only),
					Toast.LENGTH_SHORT).show();
		} else if (!name.equals(n)) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.user_name)
							+ getResources().getString(R.string.num_char_only),
					Toast.LENGTH_SHORT).show();
		} else {
			// Lengths from 6 to 20 inclusive pass; a 5-character password falls to the pwd_info
			// toast in the else branch.
			if (pwd.length() >= 6 && pwd.length() <= 20) {

				// An empty password cannot reach this point because the length check rejects it.
				// An empty name passes both filter checks, since "" equals its filtered copy, and
				// only the required-field test below catches it.
				if (!confirm_pwd.equals(pwd)) {
					Toast.makeText(this, R.string.pwd_not_equal,
							Toast.LENGTH_SHORT).show();
				} else if (name.equals("") || pwd.equals("")
						|| NickName.equals("") || birthday.equals("")) {
					Toast.makeText(this, R.string.input_necessary,
							Toast.LENGTH_SHORT).show();
				} else if (birthday.length() != 8) {
					Toast.makeText(this, R.string.birthday_error,
							Toast.LENGTH_SHORT).show();
				} else {
					// The birthday is read as yyyyMMdd. For example, "20150230" gives 2015, 2 and
					// 30, passes the range checks, and is then compared with the month's day
					// count.
					int year = Integer.parseInt(birthday.substring(0, 4));
					int month = Integer.parseInt(birthday.substring(4, 6));
					int day = Integer.parseInt(birthday.substring(6, 8));
					if (year < 1 || month < 1 || month > 12 || day > 31
							|| day < 1) {
						Toast.makeText(this, R.string.birthday_error,
								Toast.LENGTH_SHORT).show();
					} else {
						// getDaysByMonth takes a zero-based month, the same form
						// StatisticsActivity passes from Calendar.MONTH, so the entered month is
						// reduced by one.
						int maxday = AppContext.getDaysByMonth(year, month - 1);
						if (day > maxday) {
							Toast.makeText(this, R.string.birthday_error,
									Toast.LENGTH_SHORT).show();
						} else if (!gender_male.isChecked()
								&& !gender_female.isChecked()) {
							Toast.makeText(this, R.string.sex_error,
									Toast.LENGTH_SHORT).show();
						} else {
							// The dialog is indeterminate and cancelable, and it is kept in the
							// field so that the later success or failure path can dismiss it.
							dialog = ProgressDialog.show(this, "", getResources().getString(
									R.string.registing), true, true);
							new Thread(new Runnable() {

								@Override
								public void run() {
									// Validation above guarantees that one button is checked, so
									// "0" here means female.
									String sex = "0";
									if (gender_male.isChecked()) {
										sex = "1";
									}
									String name = baby_name.getText()
											.toString().trim();
									String pwd = account_pwd.getText()
											.toString().trim();
									String NickName = account_nick.getText()
											.toString().trim();
									String birthday = account_birthday.getText()
											.toString().trim();
									String mobile = account_mobile.getText()
											.toString().trim();
									String email = account_email.getText()
											.toString().trim();
									// 账号名称
									BasicNameValuePair nameValuePair_name = new BasicNameValuePair(
											"LoginID", name);
									// 昵称
									BasicNameValuePair nameValuePair_nick = new BasicNameValuePair(
											"NickName", NickName);
									// 密码
									BasicNameValuePair nameValuePair_pwd = new BasicNameValuePair(
											"Password", MD5Util.string2MD5(pwd));
									// 确定密码
									BasicNameValuePair nameValuePair_confpwd = new BasicNameValuePair(
											"ConfirmPassword", MD5Util
													.string2MD5(pwd));
									// 年
									BasicNameValuePair npair_year = new BasicNameValuePair(
											"Year", birthday.substring(0, 4));

									// 月
									BasicNameValuePair npair_month = new BasicNameValuePair(
											"Month", birthday.substring(4, 6));
									// 日
									BasicNameValuePair npair_day = new BasicNameValuePair(
											"Day", birthday.substring(6, 8));

									// 备用电话
									BasicNameValuePair npair_phone = new BasicNameValuePair(
											"Telphone", mobile);
									// 邮箱
									BasicNameValuePair npair_email = new BasicNameValuePair(
											"Email", email);

									// 性别
									BasicNameValuePair npair_sex = new BasicNameValuePair(
											"Sex", sex);
									
									//app标识
									BasicNameValuePair npair_app = new BasicNameValuePair(
											"Identifier", "YOUR_APP_IDENTIFIER");
									
									// Password and ConfirmPassword both carry the MD5 of the same
									// field, because the match was already checked locally. The
									// pairs go out in this list's order, with Day after Sex.
									List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
									nameValuePair.add(nameValuePair_name);
									nameValuePair.add(nameValuePair_nick);
									nameValuePair.add(nameValuePair_pwd);
									nameValuePair.add(nameValuePair_confpwd);
									nameValuePair.add(npair_year);
									nameValuePair.add(npair_month);
									nameValuePair.add(npair_phone);
									nameValuePair.add(npair_email);
									nameValuePair.add(npair_sex);
									nameValuePair.add(npair_day);
									nameValuePair.add(npair_app);
									String url = "http://api.service.example/user/register";
									String aString = HttpUtil.queryStringForPost(url,
											nameValuePair);
									Log.d("lx", "lx:" + aString);
									// The reply is parsed as JSON with "status" and "msg". A
									// status other than "1" keeps the server's msg for the failure
									// dialog. Unparseable text or a missing key lands in the catch
									// block with the regist_fail text.
									try {
										JSONObject jsonObj = new JSONObject(
												aString);
										String result = jsonObj
												.getString("status");
										msg = jsonObj.getString("msg");
										if (result.equals("1")) {
											dialog.dismiss();
											// The login key and the user info are saved before the
											// success signal is sent, so MainActivity, opened from
											// the dialog, finds them already stored.
											AppContext
													.updateLoginUserKey(
															RegistActivity.this,
															name);
											AppContext
													.setUserInfo(
															RegistActivity.this,
															NickName,
															sex,
															birthday);
											// 注册成功
											msg = getResources().getString(
													R.string.regist_success);
											handler.sendEmptyMessage(0);
										} else {
											// 注册失败
											handler.sendEmptyMessage(1);
										}
									} catch (JSONException e) {
										// 注册失败
										msg = getResources().getString(
												R.string.regist_fail);
										handler.sendEmptyMessage(1);
									}

								}

							}).start();

						}
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.pwd_info,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Created as a field during construction, so it is bound to the thread that builds the
	 * activity and runs handleMessage there. It reads the msg field, which the worker sets before
	 * each send.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On success the worker has already dismissed the progress dialog; pressing OK opens
			// MainActivity and finishes this screen.
			if (msg.what == 0) {
				OneButtonDialog dialog = new OneButtonDialog(
						RegistActivity.this, R.style.dialog);
				dialog.show();
				dialog.setDialogMsg(RegistActivity.this.msg);
				dialog.setDialogOnClickListener(new OneButtonDialog.dialogButtonClick() {
					
					@Override
					public void buttonOkClick() {
						Intent intent = new Intent(RegistActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
						
					}
				});
			} else if (msg.what == 1) {
				// On failure the progress dialog is dismissed here, and the user stays on the form
				// to try again.
				RegistActivity.this.dialog.dismiss();
				OneButtonDialog dialog = new OneButtonDialog(
						RegistActivity.this, R.style.dialog);
				dialog.show();
				dialog.setDialogMsg(RegistActivity.this.msg);
			}
		}
	};

	/**
	 * Text for the next result dialog; the worker overwrites it before every signal to handler.
	 */
	String msg = "";
}
