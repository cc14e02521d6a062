/*
 * Registers and signs in a user by phone and SMS code. Tapping tv_get_code checks for an
 * 11-character phone and calls countDown, which requests the code through getPhone and runs a
 * 60-second timer. tv_loginbtn_by_pwd validates phone, code, account and password, then getData
 * posts them to the fastlogin action. Both worker threads report to `handler` through `arg1`: 1
 * shows the server text, 2 confirms the code was sent, 3 signals an unparsable reply, and 4, sent
 * only after the user fields are saved to "userInfo", opens UserCenterActivity2.
 */
package com.welbenor.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;
import util.SystemStatusManager;

/**
 * 快捷登录注册页面
 */
public class RegisterActivityNew extends Activity implements View.OnClickListener {
	private EditText et_phone, et_code, et_account, et_password;
	private TextView tv_get_code, tv_agree, tv_loginbtn_by_pwd;
	private Context context;
	private MyApp m;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new);
		context = this;
		m = (MyApp) context.getApplicationContext();
		setTranslucentStatus();
		initView();
		initLin();
	}

	private void initView() {
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		tv_loginbtn_by_pwd = (TextView) findViewById(R.id.tv_loginbtn_by_pwd);

		SharedPreferences sharedPreferences = getSharedPreferences("colors",
				MODE_PRIVATE);
		// Util.defaultColor is used when no theme color is saved. Both backgrounds must be
		// GradientDrawable shapes, or the casts throw ClassCastException.
		String color = sharedPreferences.getString("color", Util.defaultColor);
		Util.setShapeBg((GradientDrawable) findViewById(R.id.tv_loginbtn_by_pwd)
				.getBackground(), color);
		Util.setShapeBg(
				(GradientDrawable) findViewById(R.id.tv_get_code).getBackground(),
				color);
	}

	private void initLin() {
		tv_get_code.setOnClickListener(this);
		tv_agree.setOnClickListener(this);
		tv_loginbtn_by_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping tv_agree closes the screen without sending anything.
		case R.id.tv_agree:
			finish();
			break;
		case R.id.tv_get_code:
			String phone = et_phone.getText().toString();
			if (phone == null || phone.equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {
				// Only the character count is checked. A 10-character entry gets the same prompt
				// as an empty one, and no requirement that the characters be digits is enforced.
				if (phone.length() == 11) {
					countDown(phone);
				} else {
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Checks run in order and stop at the first failure, with a toast. Phone and code must be
		// non-empty, and account and password need at least 6 characters, so the account "abc12"
		// (5 characters) is rejected. The phone length is not rechecked here.
		case R.id.tv_loginbtn_by_pwd:
			String phone1 = et_phone.getText().toString();
			if (phone1 == null || phone1.equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			String code = et_code.getText().toString();
			if (code == null || code.equals("")) {
				Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
				break;
			}
			String account = et_account.getText().toString();
			if (account == null || account.equals("") || account.length() < 6) {
				Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
				break;
			}
			String password = et_password.getText().toString();
			if (password == null || password.equals("") || password.length() < 6) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				break;
			}
			getData(phone1,code,account,password);
			break;
		default:
			break;
		}
	}

	/**
	 * 快捷登录
	 */
	private void getData(final String phone, final String code, final String name, final String pwd) {
		// Phone and code are sent unencoded, while username and password go through
		// HttpUtils.encode. A JSONException anywhere in parsing or saving becomes code 3.
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String szBuff = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=fastlogin&datatype=json";
				String szBufftmp = "&phone=" + phone + "&code=" + code + "&username=" + HttpUtils.encode(name) + "&password=" + HttpUtils.encode(pwd);
				Log.e("getfenxiao-------------", szBuff);
				String str = HttpUtils.doPost(szBuff, szBufftmp,
						RegisterActivityNew.this);
				Log.e("getfenxiao---str------", str);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					if (jsonObject.getString("error").equals("true")) {
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						JSONObject uidObJSONObject = jsonObject
								.getJSONObject("msg");
						Log.e("((((((", uidObJSONObject.optString("uid"));
						SharedPreferences userShare = getSharedPreferences(
								"userInfo", MODE_PRIVATE);
						// Each key is committed separately and synchronously in this order. If a
						// later field such as "juancount" is missing, getString throws after the
						// earlier keys are already saved.
						userShare.edit().putString("uid", uidObJSONObject.getString("uid")).commit();// 用户id
						userShare.edit()
								.putString("username",
										uidObJSONObject.getString("username"))
								.commit();
						userShare.edit()
								.putString("score",
										uidObJSONObject.getString("score"))
								.commit();
						userShare.edit()
								.putString("cost",
										uidObJSONObject.getString("cost"))
								.commit();
						// This saves the password the user typed, not a server value; QuanActivity
						// later reads it as "pass" and posts it as pwd.
						userShare.edit().putString("pass", pwd).commit();
						userShare.edit()
								.putString("phone",
										uidObJSONObject.getString("phone"))
								.commit();
						userShare.edit()
								.putString("logo",
										uidObJSONObject.getString("logo"))
								.commit();
						userShare.edit()
								.putString(
										"juancount",
										uidObJSONObject.getString("juancount"))
								.commit();
						userShare.edit()
								.putString(
										"temppassword",
										uidObJSONObject
												.getString("temp_password"))
								.commit();// 用户登陆密码
						// is_bdqq and is_bdwx may be absent or null in the reply; they are then
						// stored as empty strings instead of throwing.
						userShare.edit()
								.putString(
										"is_bdqq",
										uidObJSONObject.isNull("is_bdqq") ? ""
												: uidObJSONObject
														.getString("is_bdqq"))
								.commit();
						userShare.edit()
								.putString(
										"is_bdwx",
										uidObJSONObject.isNull("is_bdwx") ? ""
												: uidObJSONObject
														.getString("is_bdwx"))
								.commit();
						// These keys mark the session as this login type and clear the login and
						// loginphone entries.
						userShare.edit().putString("logintype", "0").commit();
						userShare.edit().putString("login", "").commit();
						userShare.edit().putString("loginphone", "").commit();

						// Code 4 is sent only after every preference write succeeded.
						msg.arg1 = 4;
						handler.sendMessage(msg);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}

			}
		}.start();

	}

	/**
	 * 快捷登录获取验证码
	 */
	private void getPhone(final String phone) {
		// The server's "error" flag decides between code 1 (server text) and code 2 (code sent);
		// the countdown in countDown runs regardless of the outcome.
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String szBuff = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=sendregphone&datatype=json";
				String szBufftmp = "&phone=" + phone + "&type=" + 4;
				Log.e("getfenxiao-------------", szBuff + szBufftmp);
				String str = HttpUtils.doPost(szBuff, szBufftmp,
						RegisterActivityNew.this);
				Log.e("getfenxiao---str------", str);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					Log.e("获取验证码结果---json------", str);
					if (jsonObject.getString("error").equals("true")) {
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:// 提示信息
				String hintmsg = (String) msg.obj;
				Toast.makeText(context, hintmsg, Toast.LENGTH_LONG).show();
				break;
			case 2:
				String result1 = RegisterActivityNew.this
						.getString(R.string.errcode_success);
				Toast.makeText(context, result1, Toast.LENGTH_LONG).show();
				break;
			case 3:
				String result2 = RegisterActivityNew.this
						.getString(R.string.http_exception);
				Toast.makeText(context, result2, Toast.LENGTH_LONG).show();
				break;
			case 4:
				Intent intent = new Intent();
				intent.setClass(RegisterActivityNew.this, UserCenterActivity2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;

			default:
				break;
			}
		};
	};

	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			Window window = getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(attributes);

		}

		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

	/**
	 * The timer is non-null exactly while a countdown is active. countDown sets it, and onFinish
	 * clears it.
	 */
	CountDownTimer timer;

	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick and onFinish calls from updating views after the screen
		// is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Taps while a timer exists do nothing, so at most one code request is sent per 60-second
	 * window.
	 */
	private void countDown(String phone) {
		if (timer == null) {
			getPhone(phone);
			// The timer runs 60000 ms with 1000 ms ticks. Integer division truncates, so 59400 ms
			// remaining shows 59.
			timer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// The first onTick fires right after start, which disables the button almost
					// immediately.
					tv_get_code.setEnabled(false);
					tv_get_code
							.setText("已发送(" + millisUntilFinished / 1000 + ")");
				}

				@Override
				public void onFinish() {
					tv_get_code.setEnabled(true);
					tv_get_code.setText("获取验证码");
					timer = null;
				}
			};
			timer.start();
		}
	}
}
