/*
 * Logs a user in against a remote service and, on success, stores the login id and profile before
 * opening the main screen. A click on the login button checks that both fields are filled, shows a
 * cancelable progress dialog and starts a worker thread. The worker fetches a server timestamp and
 * signs the request with an MD5 over a fixed prefix, the login id, the MD5 of the password and
 * that timestamp. It then posts the three values and parses the JSON reply. Error text goes into
 * the shared msg field and is shown by the handler on the main thread; the register button only
 * opens the registration screen.
 */
package com.syravan.xuxukou.act;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.ui.utils.OneButtonDialog;
import com.syravan.xuxukou.utils.HttpUtil;
import com.syravan.xuxukou.utils.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	private Button login_btn, regist_btn;
	private EditText username;
	private EditText password;
	/**
	 * Progress dialog for the current attempt; the worker dismisses it on success, on a status
	 * other than "1" and on a JSON error.
	 */
	Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	public void init() {

		regist_btn = (Button) findViewById(R.id.regst_btn);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);

		regist_btn.setOnClickListener(this);
		username = ((EditText) findViewById(R.id.account_username));
		password = ((EditText) findViewById(R.id.pwd_edt));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_btn:

			final String loginId = username.getText().toString().trim();
			final String pwd = password.getText().toString().trim();

			// The check runs after trimming, so input of only spaces is rejected with a prompt and
			// no request is sent.
			if (loginId.equals("") || pwd.equals("")) {
				Toast.makeText(LoginActivity.this, R.string.input_name_pwd,
						Toast.LENGTH_SHORT).show();
			} else {
				dialog = ProgressDialog.show(this, "", this.getResources()
						.getString(R.string.loging), true, true);
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						//密码取MD5
						String pwds = MD5Util.string2MD5(pwd);
						BasicNameValuePair loginIDPair = new BasicNameValuePair(
								"LoginID", loginId);	
						BasicNameValuePair pwdPair = new BasicNameValuePair(
								"Password", pwds);
						
						
						// The sign depends on this server-issued value, so its request must
						// complete before the login request is built; a reply without a timeStamp
						// key ends the attempt with the generic failure message.
						String timestamp=getTimeStamp();
						String tm=null;
						try {
							JSONObject jsonObj = new JSONObject(timestamp);
							tm = jsonObj.getString("timeStamp");
						} catch (JSONException e) {
							e.printStackTrace();
							msg=getResources().getString(R.string.login_fail);
							handler.sendEmptyMessage(0);
							dialog.dismiss();
							return;
						}
						// The password enters the sign already hashed, and the whole sign string
						// is hashed again, so the password itself is sent only as its MD5 digest.
						String signInfo="YOUR_SIGN_SALT"+loginId+pwds+tm;
						Log.d("lx", "timestamp:"+timestamp);
						
						BasicNameValuePair signInfoPair = new BasicNameValuePair(
								"signInfo", MD5Util.string2MD5(signInfo));
						List<NameValuePair> dataPair = new ArrayList<NameValuePair>();
						dataPair.add(loginIDPair);
						dataPair.add(pwdPair);
						dataPair.add(signInfoPair);
				
						String url = "http://api.service.example/user/login";
						String aString = HttpUtil.queryStringForPost(url, dataPair);
						Log.d("lx","aString:"+ aString);
						
						try {
							JSONObject jsonObj = new JSONObject(aString);
							String result = jsonObj.getString("status");
							// msg is set from the reply before the status is checked, so a
							// rejected login shows the server's own message.
							msg=jsonObj.getString("msg");
							// Only status "1" counts as success; any other value is treated as a
							// rejection.
							if (result.equals("1")) {
								dialog.dismiss();
								AppContext.updateLoginUserKey(LoginActivity.this,loginId);
								// The user value is read as a string and parsed again as its own
								// JSON object to reach the profile fields.
								String user=jsonObj.getString("user");
								JSONObject jsonObj1 = new JSONObject(user);
								String nick = jsonObj1.getString("NickName");
								String sex = jsonObj1.getString("Sex");
								String day = jsonObj1.getString("Day");
								String year = jsonObj1.getString("Year");
								String month = jsonObj1.getString("Month");
								// The three server fields are joined as year-month-day exactly as
								// received, without padding.
								String birthday=year+"-"+month+"-"+day;
								
								AppContext.setUserInfo(LoginActivity.this, nick, sex, birthday);
								
								Log.d("lx",nick+" sex:"+sex+birthday);
								Intent login_intent = new Intent(	LoginActivity.this,MainActivity.class);
								startActivity(login_intent);
								// Finishing removes the login screen, so going back from the main
								// screen does not return here.
								finish();
							} else {
								handler.sendEmptyMessage(0);
								dialog.dismiss();
							}
						} catch (JSONException e) {
							msg=getResources().getString(R.string.login_fail);
							handler.sendEmptyMessage(0);
							dialog.dismiss();
						}
					}
				}).start();
				
				
			}
			break;

		case R.id.regst_btn:
			Intent regst_intent = new Intent(this, RegistActivity.class);
			startActivity(regst_intent);
			break;
		}

	}

	/**
	 * Performs a network post on the calling thread; onClick calls it only from the worker thread.
	 * Returns the raw reply text, which the caller parses as JSON.
	 */
	public String getTimeStamp(){
		
		BasicNameValuePair id = new BasicNameValuePair("Id", "1");
		List<NameValuePair> dataPair = new ArrayList<NameValuePair>();
		dataPair.add(id);
		
		String url="http://api.service.example/user/GetTimeStamp";
		return HttpUtil.queryStringForPost(url,dataPair);
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message message) {
			// 0 is the only message sent; it shows msg in a one-button dialog, and this local
			// dialog shadows the progress-dialog field.
			if(message.what==0){
				OneButtonDialog dialog = new OneButtonDialog(LoginActivity.this, R.style.dialog);
				dialog.show();
				dialog.setDialogMsg(msg);
			}
		}
	};
	/**
	 * Written by the worker thread and read by the handler; each write comes before the matching
	 * sendEmptyMessage.
	 */
	String msg="";
}
