/*
 * Runs the account-and-password login screen: it reads a phone number and password, posts them to
 * the server on a worker thread, and on success stores the returned profile in the "userInfo"
 * preferences and closes. Worker threads never touch views; they report back through the Handler
 * built in onCreate, whose arg1 picks a toast with the server's text, the success path, or a
 * data-format toast. On start the screen also asks for phone-state permission to read a device
 * identifier, and fetches login app ids from the server. Every request builds its address from the
 * application object's getWebConfig(), so onCreate must assign that object before any request
 * runs.
 */
package com.welbenor.user;

import Plugclass.HttpConn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.HttpUtils;
import util.MD5;
import util.PermissionUtil;
import util.SystemStatusManager;

/**
 * Handles clicks for the agreement, login, register and forgot-password views itself; onClick
 * dispatches on the view id.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Holds this activity so anonymous listeners and the Handler can reach a Context without
     * qualifying this.
     */
    private Context mcontext;


    EditText etphonebypwd, etpwdbypwd;
    TextView tvloginbtnbypwd, tvforgetpwd, tvGoRegister,tvagreement;
    private String etpwd, phonenum, etcode, colorname, color;
    private Handler handler;
    MyApp m = null;
    private int time;

    /**
     * Initialised here and not changed anywhere in this class.
     */
    private int flaglogintype = 0;


    private String appid = "";
    private String qqappid = "";
    private String logintype = "0";
    IWXAPI api;
    /**
     * Stays empty until phone-state permission is granted, so requests built before then carry an
     * empty deviceId.
     */
    private String deviceId = "";
    /**
     * Set true once deviceId has been read; onRestart uses it to decide whether to ask for
     * permission again.
     */
    private boolean deviceFlag = false;

    /**
     * Action of the broadcast sent after a successful login.
     */
    public static final String action = "jason.broadcast.action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerApplication.addDestoryActivity(this, "LoginActivity");
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.activity_login_new);
        // The cast requires the application class to be MyApp; otherwise it throws
        // ClassCastException on launch.
        m = (MyApp) getApplicationContext();
        MyApp.addDestoryActivity(this, "登录页面");
        setTranslucentStatus();
        m.getActivity().add(this);

        mcontext = this;


        time = m.regtime;
        devicePermission();
        // initView must run before initColor and initListener, which both use the views it looks
        // up.
        initView();
        initColor();
        initListener();
        // Created on the main thread, so the default constructor binds it to the main Looper and
        // handleMessage runs where UI calls are allowed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dispatches on arg1, not what: 1 shows msg.obj as a toast, 2 is login success, 4
                // is a response that could not be parsed.
                switch (msg.arg1) {
                    case 1:
                        Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    // Success order: broadcast first so listeners learn of the login, then return
                    // result code 1 to a caller that used startActivityForResult, then close.
                    case 2:
                        Intent notificationIntent = new Intent(action);
                        sendBroadcast(notificationIntent);
                        Log.e("sendbraodcast----->>", "sendbraodcast");
                        setResult(1, new Intent());
                        finish();
                        break;
                    case 4:
                        Toast.makeText(mcontext, getString(R.string.data_format_erroe), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        // Must follow the handler assignment, because the worker thread started here posts to
        // handler and would hit a null field otherwise.
        getappid();
    }

    private void initView() {
        etphonebypwd = (EditText) findViewById(R.id.et_phone_quick);
        etpwdbypwd = (EditText) findViewById(R.id.et_pwd_bypwd);
        tvloginbtnbypwd = (TextView) findViewById(R.id.tv_loginbtn_by_pwd);
        tvforgetpwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tvGoRegister = (TextView) findViewById(R.id.tv_go_register);
        tvagreement = (TextView) findViewById(R.id.tv_agreement);
    }


    private void initListener() {
        tvagreement.setOnClickListener(this);
        tvloginbtnbypwd.setOnClickListener(this);
        tvGoRegister.setOnClickListener(this);
        tvforgetpwd.setOnClickListener(this);

        etphonebypwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = etphonebypwd.getText().toString().trim();
                String pwd = etpwdbypwd.getText().toString().trim();
            }
        });

        etpwdbypwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = etphonebypwd.getText().toString().trim();
                String pwd = etpwdbypwd.getText().toString().trim();

            }
        });
    }

    private void initColor() {
        // Uses the saved theme colour from the "colors" file, or Util.defaultColor when none was
        // saved.
        SharedPreferences sp = getSharedPreferences("colors", MODE_PRIVATE);
        color = sp.getString("color", Util.defaultColor);

        // Assumes the login button's background is a shape drawable; any other drawable type
        // throws ClassCastException here.
        GradientDrawable myGrad = (GradientDrawable) tvloginbtnbypwd.getBackground();
        Util.setShapeBg(myGrad, color);
    }

    public void setTranslucentStatus() {
        // 4.4版本及以上设置透明状态栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            WindowManager.LayoutParams winParams = window.getAttributes();
            // Only FLAG_TRANSLUCENT_STATUS is OR-ed in, so other window flags already set are
            // kept.
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }

        // 创建状态栏的管理实例
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 激活状态栏着色
        tintManager.setStatusBarTintEnabled(true);
        // Tint resource 0 is passed as given; the tint is enabled on every SDK level, even where
        // the translucent flag was not set.
        tintManager.setStatusBarTintResource(0);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //条款
            case R.id.tv_agreement:
                intent = new Intent(this, WaiMaiRenAgreementActivity.class);
                startActivity(intent);
                break;
            //账号密码登录按钮
            case R.id.tv_loginbtn_by_pwd:
                // Reads both fields at click time; the network call happens on a new thread, so
                // repeated taps start repeated requests.
                login(etphonebypwd, etpwdbypwd);
                Log.e("账号密码登录按钮", "--------");
                break;
            //注册
            case R.id.tv_go_register:
                intent = new Intent(this, RegisterActivityNew.class);
                startActivity(intent);
                break;
            //忘记密码
            case R.id.tv_forget_pwd:
                intent = new Intent(mcontext, ForgotPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks again when the user comes back, for example from system settings, as long as no
        // device identifier has been read yet.
        if (!deviceFlag) {
            devicePermission();
        }
    }

    public void devicePermission() {
        // From API 23 permissions are granted at run time; below that, the manifest grant is
        // enough to read the identifier directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否已有该权限
            if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                //如果没有该权限，则请求权限
                ActivityCompat.requestPermissions(LoginActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);       //自定义的code
            } else {
                // Reached only when READ_PHONE_STATE is already held, so getDeviceId can be called
                // without a permission error.
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();    //获取设备唯一识别码
                deviceFlag = true;
            }
        } else {
            //6.0以下无需动态申请权限，直接获取设备识别码
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            deviceFlag = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10 matches the request code passed in devicePermission.
        if (requestCode == 10) {
            // An empty or single-entry result, as on a cancelled request, goes to the permission
            // dialog; with two or more, only the first entry, READ_PHONE_STATE, decides the
            // outcome.
            if (grantResults.length > 1) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.showPermissionDialog(LoginActivity.this);
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = telephonyManager.getDeviceId();
                    deviceFlag = true;
                }
            } else {
                PermissionUtil.showPermissionDialog(LoginActivity.this);
            }
        }
    }


    //获取短信验证码
    private void getPhoneAuthCode() {
        // Needs phonenum set beforehand. The token is the MD5 of deviceId followed by the phone,
        // so with deviceId "" and phone "123" it is the MD5 of "123".
        String geturl = m.getWebConfig()
                + "/index.php?ctrl=app&action=sendregphone&datatype=json&type=4&phone=" + phonenum + "&deviceId=" + deviceId + "&token=" + MD5.MD5Encode(deviceId + phonenum);
        Log.e("getAuthCode", geturl);
        final String url = geturl;
        new Thread(new Runnable() {

            @Override
            public void run() {
                String data = HttpConn.getStr(url, m);
                Log.e("getPhoneAuthCode", data);
                Message msg = new Message();
                try {
                    JSONObject json = new JSONObject(data);
                    String iferror = json.getString("error");
                    if (iferror.equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        // sendEmptyMessage sets what to 3 and leaves arg1 at 0, which is the field
                        // handleMessage switches on.
                        handler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    // Any failure, including unparsable data, is only printed here; no message
                    // reaches the handler.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //账号密码登录
    private void login(final EditText phoneNumber, final EditText verificationCode) {

        // Trims, then removes every '%' and space: " 12 34% " becomes "12 34%", then "12 34", then
        // "1234". The password gets the same cleaning.
        final String name = phoneNumber.getText().toString().trim().replaceAll("%", "").replace(" ", "");
        final String pwd = verificationCode.getText().toString().trim().replaceAll("%", "").replace(" ", "");

        new Thread() {


            public void run() {
                super.run();
                String geturl = m.getWebConfig();
                String url = geturl + "/index.php?ctrl=app&action=appMemlogin&userid=&datatype=json";
                // 日志中不输出密码
                Log.e("login()----", url);
                // Credentials go in the POST body, not the URL, which is why the logged URL holds
                // no password.
                String data = HttpUtils.doPost(url, "&uname=" + HttpUtils.encode(name) + "&pwd=" + HttpUtils.encode(pwd), m);
                Message msg = new Message();

                try {
                    JSONObject json = new JSONObject(data);
                    String iferror = json.getString("error");

                    if (iferror.equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        // On success "msg" is an object with the profile; if it is a string
                        // instead, getJSONObject throws and the user sees the data-format toast.
                        JSONObject datajson = json.getJSONObject("msg");
                        Log.e("((((((", "uid=" + datajson.optString("uid"));
                        SharedPreferences sp = getSharedPreferences("userInfo", mcontext.MODE_PRIVATE);
                        // Each value gets its own edit and commit. getString throws on a missing
                        // key, which stops the writes part way, leaving earlier keys stored, and
                        // ends in code 4.
                        sp.edit().putString("uid", datajson.getString("uid")).commit();
                        sp.edit().putString("username", datajson.getString("username")).commit();

                        sp.edit().putString("score", datajson.getString("score")).commit();
                        sp.edit().putString("cost", datajson.getString("cost")).commit();
                        sp.edit().putString("pass", pwd).commit();
                        sp.edit().putString("phone", datajson.getString("phone")).commit(); //电话号码
                        sp.edit().putString("logo", datajson.getString("logo")).commit();//头像
                        sp.edit().putString("juancount", datajson.getString("juancount")).commit();//用户优惠券个数
                        sp.edit().putString("temppassword", datajson.getString("temp_password")).commit();//临时密码
                        // A JSON null is stored as "" so readers of these two keys always get a
                        // string.
                        sp.edit().putString("is_bdqq", datajson.isNull("is_bdqq") ? "" : datajson.getString("is_bdqq")).commit();//是否绑定qq
                        sp.edit().putString("is_bdwx", datajson.isNull("is_bdwx") ? "" : datajson.getString("is_bdwx")).commit();//是否绑定微信
                        // "0" marks a password login; the two following keys are reset to empty
                        // for this login type.
                        sp.edit().putString("logintype", "0").commit();//登录方式
                        sp.edit().putString("login","").commit();
                        sp.edit().putString("loginphone","").commit();
                        // arg1 2 triggers the broadcast, result code and finish on the main
                        // thread.
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Code 4 shows the data-format toast; msg.obj stays null.
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                }
            }

            // Only calls super.start(); synchronized adds nothing beyond Thread.start's own
            // checks.
            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }


    /*--------------------------------------通过接口获得微信的appid--------------------------------------*/
    private void getappid() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String geturl = m.getWebConfig();
                String url = geturl + "/index.php?ctrl=app&action=loginapi&datatype=json";
                // Logged with the "login()" label although this request fetches app ids.
                Mylog.d("Loginactivity", "login() " + url);

                String data = HttpConn.getStr(url, m);
                Log.e("Loginactivity", "data() " + data);
                Message msg = new Message();
                try {
                    JSONObject json = new JSONObject(data);
                    String iferror = json.getString("error");
                    if (iferror.equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        // An empty "msg" means no ids are configured; the thread returns without
                        // posting anything.
                        if (json.getString("msg").equals("")) {
                            return;
                        }

                        // "msg" may be an object with wxappid and qqappid, or a bare string;
                        // getJSONObject throws on a string, and the catch below takes the string
                        // path.
                        try {
                            JSONObject datajson = json.getJSONObject("msg");
                            appid = datajson.getString("wxappid");
                            Log.e("微信登录APPID", appid + "    222");
                            qqappid = datajson.getString("qqappid");
                            msg.obj = appid;
                            // Posts code 5 with the app id in obj; appid and qqappid have already
                            // been written to the fields from this worker thread.
                            msg.arg1 = 5;
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            // msg 不是对象时，直接作为 appid 使用
                            String appid = json.getString("msg");
                            // getString never returns null, so in practice only the empty check
                            // can end the thread here.
                            if (appid == null || appid.equals("")) {
                                return;
                            }
                            // The local appid shadows the field, so the field is written through
                            // LoginActivity.this.
                            LoginActivity.this.appid = appid;
                            msg.obj = LoginActivity.this.appid;
                            msg.arg1 = 5;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    /*--------------------------------------查询是否显示邀请码--------------------------------------*/
    private void getYaoQingData(final String phone) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String geturl = m.getWebConfig();
                // The phone is appended to the query string as given, with no encoding.
                String url = geturl + "/index.php?ctrl=app&action=checkshowinvitecode&datatype=json&phone=" + phone;
                Mylog.d("检查是否显示邀请码", "login() " + url);

                String data = HttpConn.getStr(url, m);
                Log.e("检查是否显示邀请码", "data() " + data);
                Message msg = new Message();
                try {
                    JSONObject json = new JSONObject(data);
                    String iferror = json.getString("error");
                    if (iferror.equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        // On success "msg" must be an object holding showinvitecode; otherwise
                        // JSONException leads to code 4.
                        JSONObject datajson = json.getJSONObject("msg");
                        msg.obj = datajson.getString("showinvitecode");
                        // Posts code 7 with the showinvitecode value as a string in obj.
                        msg.arg1 = 7;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }

}
