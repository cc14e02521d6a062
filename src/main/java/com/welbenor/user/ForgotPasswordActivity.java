/*
 * Resets a forgotten password by phone: the user requests a verification code from the server,
 * then posts the new password, its confirmation and the code. The inner click listener checks
 * input on the UI thread, and the network calls run on plain background threads. Those threads
 * report back through numbered messages to the Handler h, which shows toasts and closes the screen
 * on success. The device ID, read once the phone-state permission allows it, goes into the code
 * request together with an MD5 token. A 60-second CountDownTimer kept in timer blocks repeated
 * code requests.
 */
package com.welbenor.user;

import Plugclass.HttpConn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;
import util.MD5;
import util.PermissionUtil;
import util.SystemStatusManager;

@SuppressLint("NewApi")
public class ForgotPasswordActivity extends Activity {

    private ImageView closebtn;
    private Context context;
    private MyApp m;
    private EditText et_phone, et_code, et_pwd_bypwd, et_pwd_bypwd_two;
    private TextView tv_loginbtn_by_pwd, tv_get_code;


    /**
     * Starts empty and is filled only by devicePermission or onRequestPermissionsResult; a code
     * request sent earlier carries whatever value it holds then.
     */
    private String deviceId = "";
    /**
     * Set to true once the device ID has been read; onRestart checks it to decide whether to ask
     * for the permission again.
     */
    private boolean deviceFlag = false;

    /**
     * The backgrounds are cast to GradientDrawable, so the layout must give both buttons shape
     * backgrounds or this throws ClassCastException.
     */
    private void initView() {
        closebtn = (ImageView) findViewById(R.id.closebtn);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd_bypwd = (EditText) findViewById(R.id.et_pwd_bypwd);
        et_pwd_bypwd_two = (EditText) findViewById(R.id.et_pwd_bypwd_two);
        tv_loginbtn_by_pwd = (TextView) findViewById(R.id.tv_loginbtn_by_pwd);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);

        //顶部标题栏颜色
        SharedPreferences preferences = getSharedPreferences("colors",
                MODE_PRIVATE);
        // Falls back to Util.defaultColor when no color has been saved under "colors"; the same
        // color tints the top bar and both buttons.
        String color = preferences.getString("color", Util.defaultColor);
        findViewById(R.id.top).setBackgroundColor(Color.parseColor(color));
        GradientDrawable myGrad = (GradientDrawable) findViewById(
                R.id.tv_loginbtn_by_pwd).getBackground();
        Util.setShapeBg(myGrad, color);

        GradientDrawable myGrad2 = (GradientDrawable) findViewById(
                R.id.tv_get_code).getBackground();
        Util.setShapeBg(myGrad2, color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.activity_forgot_password_new);
        devicePermission();
        // initData must run before any network call because getAuthCode and changecode read m for
        // the server base address.
        initData();
        initView();
        setTranslucentStatus();
        setoncliclistener();
        // Built on the main thread, so handleMessage runs on the UI thread and the worker threads
        // can post toasts and finish() through it.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // What codes 1 to 4 mean: 1 means the code was sent, 2 means the reset
                    // succeeded and closes the screen, 3 means the reset failed, and 4 shows the
                    // text in msg.obj.
                    case 1:
                        Toast.makeText(context,
                                getString(R.string.errcode_success),
                                Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(context,
                                getString(R.string.revise_data),
                                Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    case 3:
                        Toast.makeText(context,
                                getString(R.string.revise_fail),
                                Toast.LENGTH_LONG).show();
                        break;
                    case 4:
                        Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    private void setoncliclistener() {
        closebtn.setOnClickListener(new moncliclitener());
        tv_get_code.setOnClickListener(new moncliclitener());
        tv_loginbtn_by_pwd.setOnClickListener(new moncliclitener());

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks again on return to the activity, for example after the user denied the permission
        // and came back from elsewhere.
        if (!deviceFlag){
            devicePermission();
        }
    }
    /**
     * From API 23 on, only READ_PHONE_STATE is checked, but three permissions are requested with
     * request code 10. Below API 23 permissions are granted at install time, so the ID is read
     * directly.
     */
    public void devicePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            }else{
                TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                deviceId = mTelephonyManager.getDeviceId();
                deviceFlag = true;
            }
        }else{
            TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            deviceId = mTelephonyManager.getDeviceId();
            deviceFlag = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10){
            // Needs more than one result. An empty array, as when the request is cancelled, goes
            // to the dialog. Only entry 0 is checked, which is READ_PHONE_STATE given the order of
            // the request.
            if (grantResults.length>1){
                if(grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                    PermissionUtil.showPermissionDialog(this);
                }else{
                    TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    deviceId = mTelephonyManager.getDeviceId();
                    deviceFlag = true;
                }
            }else{
                PermissionUtil.showPermissionDialog(this);
            }
        }
    }

    private void getAuthCode(String phone) {
        // The phone is appended unencoded; the token is the MD5 of deviceId followed by phone, so
        // both must match what the server expects.
        final String url = m.getWebConfig() + "/index.php?ctrl=app&action=sendregphone&datatype=json&type=2&phone=" + phone + "&deviceId=" + deviceId+"&token="+MD5.MD5Encode(deviceId+phone);
        Log.e("getAuthCode", url);
        // HttpConn.getStr blocks, so it runs off the UI thread and reports only through h.
        new Thread(new Runnable() {
            public void run() {
                String str = HttpConn.getStr(url, m);
                Log.e("shop--list--result", str);
                try {
                    JSONObject obj = new JSONObject(str);
                    // Only the string "true" counts as an error. Any other value of "error" is
                    // taken as success and posts message 1.
                    if (obj.getString("error").equals("true")) {
                        h.obtainMessage(4, obj.getString("msg")).sendToTarget();
                    } else {
                        h.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    h.obtainMessage(4, getString(R.string.data_format_erroe)).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Non-null only while a countdown is running; countDown uses it as the guard against sending a
     * second code request.
     */
    CountDownTimer timer;
    private Handler h;

    private void initData() {
        context = this;
        m = (MyApp) getApplicationContext();
    }

    /**
     * One instance is made per button, and onClick tells the buttons apart by view id.
     */
    private class moncliclitener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.closebtn:
                    finish();
                    break;
                case R.id.tv_get_code:
                    String phone = et_phone.getText().toString();
                    // Only the length is checked: exactly 11 characters, with no check that they
                    // are digits.
                    if (phone == null || phone.equals("") || phone.length() != 11) {
                        Toast.makeText(ForgotPasswordActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    countDown(phone);
                    break;

                // The checks run in this order and stop at the first failure: phone, new password
                // (at least 6 characters), confirmation (at least 6), match, and code (at least 4
                // characters).
                case R.id.tv_loginbtn_by_pwd:
                    String phone3 = et_phone.getText().toString();
                    if (phone3 == null || phone3.equals("") || phone3.length() != 11) {
                        Toast.makeText(ForgotPasswordActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String newpwd = et_pwd_bypwd.getText().toString();
                    if (newpwd == null || newpwd.equals("") || newpwd.length() < 6) {
                        Toast.makeText(ForgotPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String surepwd = et_pwd_bypwd_two.getText().toString();
                    if (surepwd == null || surepwd.equals("") || surepwd.length() < 6) {
                        Toast.makeText(ForgotPasswordActivity.this, "请确认密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!newpwd.equals(surepwd)) {
                        Toast.makeText(ForgotPasswordActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String auth_code = et_code.getText().toString();
                    if (auth_code == null || auth_code.equals("") || auth_code.length() < 4) {
                        Toast.makeText(ForgotPasswordActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    changecode(phone3, newpwd, surepwd, auth_code);
                    break;

                default:
                    break;
            }
        }

        /**
         * Phone and code travel in the query string, while both passwords go URL-encoded in the
         * POST body.
         */
        private void changecode(final String phone, final String newpwd, final String surepwd, final String auth_code) {
            new Thread(new Runnable() {
                public void run() {
                    String url = m.getWebConfig() + "/index.php?ctrl=app&action=findpwd&datatype=json&phone=" + phone + "&code=" + auth_code;
                    // This log leaves out the code and the passwords and shows only the base URL
                    // with the phone.
                    Log.e(".............fsfds", m.getWebConfig() + "/index.php?ctrl=app&action=findpwd&datatype=json&phone=" + phone);
                    String str = HttpUtils.doPost(url, "&newpwd=" + HttpUtils.encode(newpwd) + "&surepwd=" + HttpUtils.encode(surepwd), m);
                    Log.e("结果.............str", str);
                    try {
                        JSONObject obj = new JSONObject(str);
                        String error = obj.optString("error");
                        String msg = obj.optString("msg");
                        // Success needs both "error" equal to "false" and "msg" equal to
                        // "success". optString returns an empty string for a missing key, so a
                        // partial reply falls through to message 3.
                        if (error.equals("false") && msg.equals("success")) {
                            h.sendEmptyMessage(2);
                        } else {
                            h.sendEmptyMessage(3);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        h.sendEmptyMessage(3);
                    }

                }
            }).start();
        }

    }


    /**
     * From KitKat on, the translucent-status flag lets content draw under the status bar, and
     * SystemStatusManager then tints that area with resource 0.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);// 通知栏所需颜色
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Does nothing while a countdown is running. Otherwise it sends the request and starts a
     * 60-second timer that ticks every second.
     */
    private void countDown(String phone_c) {
        if (timer == null) {
            getAuthCode(phone_c);

            timer = new CountDownTimer(60 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    tv_get_code.setEnabled(false);
                    // Integer division gives whole seconds; for example, 59,980 ms left shows 59.
                    // The button stays disabled until onFinish.
                    tv_get_code.setText("已发送(" + (millisUntilFinished) / 1000
                            + ")");
                }

                @Override
                public void onFinish() {
                    tv_get_code.setEnabled(true);
                    tv_get_code.setText("获取验证码");
                    // Clearing the field re-arms countDown so that the next tap can request a new
                    // code.
                    timer = null;
                }
            }.start();
        }
    }
}
