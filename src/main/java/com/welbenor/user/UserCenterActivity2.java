/*
 * Shows the account screen: it fills its views from the "userInfo" shared preferences, then
 * refreshes them from the server on background threads. getuerinfo and getshop run HTTP posts off
 * the main thread and report back by sending a Message to the Handler h, whose arg1 picks the
 * action (0 logged out, 1 toast of obj, 2 shop opened, 3 open ShopinActivity, 4 redraw the profile
 * from preferences, 5 shop under review). Login state is just a non-empty "uid" preference,
 * checked by checkLogin before most click targets. The fetched shopid, shoppass, is_show_fx,
 * sitephone and advimg fields are written by worker threads and read by the click and handler
 * code. onCreate must run initData and initView before it builds the Handler and the listeners
 * that use their results.
 */
package com.welbenor.user;

import Plugclass.HttpConn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fenxiao.FenXiaoActivity;
import com.location.BottomMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

import myapp.MyApp;
import myapp.Mylog;

import myview.MLImageView;

import org.json.JSONException;
import org.json.JSONObject;

import util.GlideRoundTransform;
import util.HttpUtils;
import util.SystemStatusManager;

public class UserCenterActivity2 extends Activity {
    private Context context;
    private BottomMenu bottomMenu;
    private Handler h;
    private MyApp m;
    private ImageLoader imageLoader;
    private TextView username;
    private TextView tv_coupon;
    private TextView tv_intergral;
    private TextView tv_balance;
    private ImageView im_setting;
    private ImageView im_notice;
    private MLImageView user_icon;
    private ImageView appset,imgadv;
    private LinearLayout ll_ee;
    private LinearLayout ll_balance, ll_coupon, ll_intergral, ll_myaddress, ll_collect, ll_exchange_gift, ll_sendmoney, ll_aboutus, ll_shopin;
    private LinearLayout llfenxiao,llpingjia,lldailijiameng,llqishouzhaomu,llyjjianfankui,llcallservice;
    /**
     * Containers for the integral, coupon and balance values; the logged-out branch of the Handler
     * hides them with INVISIBLE rather than GONE, so they keep their place in the layout.
     */
    private LinearLayout integral;
    private LinearLayout coupon;
    private LinearLayout balance;
    private TextView tv_go_wallet;
    /**
     * These defaults hold until a successful getuerinfo reply overwrites them; while shopid is
     * "0", a tap on the shop-entry row asks the server through getshop instead of showing a status
     * toast.
     */
    private String shopid = "0";
    private String shoppass = "0";
    private String is_show_fx = "0";
    /**
     * Stays "" until the first successful user-info reply, so a tap on the service row before that
     * opens the dialer with a bare "tel:" URI.
     */
    private String sitephone = "";
    /**
     * Filled with optString, so a reply without "advimg" gives "" and the Handler then hides the
     * banner.
     */
    private String advimg;
    /**
     * Passed when login is started for a result; onActivityResult does not inspect it, and the
     * screen is refreshed by onResume instead.
     */
    private static final int REQUEST_CODE = 999;

    /**
     * Binds every view field and sets up the bottom menu; the fields stay null until this runs, so
     * it must come before the Handler is built and before setoncliclistner.
     */
    private void initView() {
        llcallservice=(LinearLayout) findViewById(R.id.ll_call_service);
        lldailijiameng=(LinearLayout) findViewById(R.id.ll_dailijiameng);
        llqishouzhaomu=(LinearLayout) findViewById(R.id.ll_qishouzhomu);
        llyjjianfankui=(LinearLayout) findViewById(R.id.ll_yjjianfankui);
        llpingjia=(LinearLayout) findViewById(R.id.ll_pingjia);
        appset = (ImageView) findViewById(R.id.appset);
        user_icon = (MLImageView) findViewById(R.id.user_icon);
        username = (TextView) findViewById(R.id.username);
        im_setting = (ImageView) findViewById(R.id.im_setting);
        im_notice = (ImageView) findViewById(R.id.im_notice);
        ll_ee = (LinearLayout) findViewById(R.id.ll_ee);

        ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
        tv_go_wallet = (TextView) findViewById(R.id.tv_go_wallet);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        balance = (LinearLayout) findViewById(R.id.balance);

        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        coupon = (LinearLayout) findViewById(R.id.coupon);

        ll_intergral = (LinearLayout) findViewById(R.id.ll_intergral);
        tv_intergral = (TextView) findViewById(R.id.tv_intergral);
        integral = (LinearLayout) findViewById(R.id.integral);

        ll_myaddress = (LinearLayout) findViewById(R.id.ll_myaddress);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        ll_exchange_gift = (LinearLayout) findViewById(R.id.ll_exchange_gift);
        ll_sendmoney = (LinearLayout) findViewById(R.id.ll_sendmoney);
        ll_aboutus = (LinearLayout) findViewById(R.id.ll_aboutus);
        ll_shopin = (LinearLayout) findViewById(R.id.ll_shopin);
        llfenxiao = (LinearLayout) findViewById(R.id.ll_fenxiao_center);

        bottomMenu = (BottomMenu) findViewById(R.id.bottomMenu);
        // Marks the person tab as current, then hands the stored shangouisshow and paotuiisshow
        // values, "" when missing, to the menu.
        bottomMenu.SetOn("person");
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String shangouisshow = sp.getString("shangouisshow", "");
        String paotuiisshow = sp.getString("paotuiisshow", "");
        bottomMenu.shangouShow(shangouisshow);
        bottomMenu.runShow(paotuiisshow);
        imgadv=(ImageView)findViewById(R.id.img_adv);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", this.getClass().getName().toString());
        setContentView(R.layout.new_usercenter_2);
        MyApp.addDestoryActivity(UserCenterActivity2.this, "个人中心");
        setTranslucentStatus();
        // initData sets context and m first: the next lines read the money sign through m, and the
        // Handler and checkLogin read context, so calling it any later would throw
        // NullPointerException.
        initData();

        TextView tv = (TextView) findViewById(R.id.tv);
        tv.setText(m.getMoneysign());

        initView();
        // Created on the main thread with the no-argument constructor, so it is bound to the main
        // looper and messages sent from worker threads are handled where views may be touched. It
        // is built before getuerinfo runs, so the worker never finds h null.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 selects the action; a code not listed here falls through the switch and
                // does nothing.
                switch (msg.arg1) {
                    case 0:

                        // Sent when the server reports an error for the stored account; getuerinfo
                        // has already cleared uid, so the screen returns to the logged-out look
                        // with the login prompt and the default avatar.
                        llfenxiao.setVisibility(View.GONE);
                        username.setText(getString(R.string.at_once_login));
                        user_icon.setImageResource(R.mipmap.icon_my_head);

                        balance.setVisibility(View.INVISIBLE);
                        coupon.setVisibility(View.INVISIBLE);
                        integral.setVisibility(View.INVISIBLE);

                        break;
                    case 1:
                        // obj carries either the server's msg text from getshop or the data-format
                        // error string set in a catch block.
                        String mes = msg.obj.toString();
                        if (mes != null) {
                            Toast.makeText(context, mes, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2:
                        // Sent by getshop when is_pass is "1".
                        Toast.makeText(context, getString(R.string.open_shop_success), Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        // Sent by getshop when the reply's msg equals "waitopen".
                        Intent intent2 = new Intent();
                        intent2.setClass(context, ShopinActivity.class);
                        startActivity(intent2);
                        break;
                    case 4:
                        // is_show_fx was set by the worker thread before it sent this message; a
                        // value other than "0" or "1" leaves llfenxiao as it was.
                        if ("0".equals(is_show_fx)) {
                            llfenxiao.setVisibility(View.GONE);
                        } else if ("1".equals(is_show_fx)) {
                            llfenxiao.setVisibility(View.VISIBLE);
                        }
                        // Reads back the values getuerinfo has just committed, so the display
                        // follows the preferences rather than the JSON object.
                        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        String logo = sp.getString("logo", "");
                        String score = sp.getString("score", "0");
                        String cost = sp.getString("cost", "0");
                        String juancount = sp.getString("juancount", "0");
                        String name = sp.getString("username", "");
                        Log.e("logo----", logo);
                        Log.e("score----", score);
                        Log.e("cost----", cost);
                        Log.e("logo----", logo);
                        Log.e("juancount----", juancount);
                        Log.e("name----", name);
                        integral.setVisibility(View.VISIBLE);
                        balance.setVisibility(View.VISIBLE);
                        coupon.setVisibility(View.VISIBLE);
                        tv_balance.setText(cost);
                        tv_coupon.setText(juancount);
                        tv_intergral.setText(score);
                        username.setText(name);

                        if (!logo.contains("http://") && !logo.contains("https://")) {

                            imageLoader.displayImage(logo, user_icon, MyApp.getDefaultOptions());
                            sp.edit().putString("logo", m.getWebConfig() + "/" + logo).commit();
                        } else {
                            imageLoader.displayImage(logo, user_icon, MyApp.getDefaultOptions());
                        }
                        // advimg is "" when the reply lacked the key, which hides the banner;
                        // otherwise Glide loads it with defaultshop as placeholder and error
                        // image, center-cropped and then passed through GlideRoundTransform.
                        if(!"".equals(advimg)){
                            imgadv.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext()).load(advimg)
                                    .placeholder(R.drawable.defaultshop)
                                    .error(R.drawable.defaultshop)
                                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                                    .crossFade()
                                    .into(imgadv);
                        }else{
                            imgadv.setVisibility(View.GONE);
                        }


                        break;
                    case 5:
                        // Sent by getshop when is_pass is "0".
                        Toast.makeText(context, getString(R.string.in_review), Toast.LENGTH_LONG).show();
                        break;
                }

            }
        };
        // For a logged-in user the cached preference values are shown at once, so the screen is
        // filled while the request started by getuerinfo is still running; the Handler redraws
        // them when the reply arrives.
        if (checkLogin()) {


            getuerinfo();
            integral.setVisibility(View.VISIBLE);
            balance.setVisibility(View.VISIBLE);
            coupon.setVisibility(View.VISIBLE);
            SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            String logo = sp.getString("logo", "");
            String score = sp.getString("score", "0");
            String cost = sp.getString("cost", "0");
            String juancount = sp.getString("juancount", "0");
            String name = sp.getString("username", "");

            tv_balance.setText(cost);
            tv_coupon.setText(juancount);
            tv_intergral.setText(score);
            username.setText(name);
            imageLoader.displayImage(logo, user_icon, MyApp.getDefaultOptions());
        }
        // Must follow initView, since every listener is attached to a field that initView binds.
        setoncliclistner();
    }


    /**
     * 设置点击响应
     */
    private void setoncliclistner() {
        // Each view gets its own mOncliclister; the class keeps no state and dispatches only on
        // the view id, so all of them behave the same.
        ll_balance.setOnClickListener(new mOncliclister());
        tv_go_wallet.setOnClickListener(new mOncliclister());
        ll_coupon.setOnClickListener(new mOncliclister());
        ll_intergral.setOnClickListener(new mOncliclister());
        ll_myaddress.setOnClickListener(new mOncliclister());
        ll_collect.setOnClickListener(new mOncliclister());
        ll_exchange_gift.setOnClickListener(new mOncliclister());
        ll_sendmoney.setOnClickListener(new mOncliclister());
        ll_aboutus.setOnClickListener(new mOncliclister());
        ll_shopin.setOnClickListener(new mOncliclister());
        llfenxiao.setOnClickListener(new mOncliclister());
        lldailijiameng.setOnClickListener(new mOncliclister());
        llqishouzhaomu.setOnClickListener(new mOncliclister());
        llyjjianfankui.setOnClickListener(new mOncliclister());
        llpingjia.setOnClickListener(new mOncliclister());
        llcallservice.setOnClickListener(new mOncliclister());
        ll_ee.setOnClickListener(new mOncliclister());
        im_setting.setOnClickListener(new mOncliclister());
        im_notice.setOnClickListener(new mOncliclister());
    }

    /**
     * Routes every tap by view id. Most targets need a logged-in uid and otherwise open
     * LoginActivity: gotoLogin starts it plainly, while ll_ee, im_setting, im_notice,
     * ll_yjjianfankui and ll_pingjia start it for a result with REQUEST_CODE. ll_fenxiao_center,
     * ll_aboutus, ll_dailijiameng, ll_qishouzhomu and ll_call_service open without a login check.
     */
    private class mOncliclister implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_fenxiao_center:
                    Intent fenxiaointent = new Intent(context, FenXiaoActivity.class);
                    startActivity(fenxiaointent);
                    break;
                case R.id.ll_intergral:
                    if (checkLogin()) {
                        Intent integralintent = new Intent(context, IntegralParticularActivity.class);
                        startActivity(integralintent);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_coupon:
                    if (checkLogin()) {
                        Intent couponintent = new Intent(context, QuanActivity.class);
                        startActivity(couponintent);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_balance:
                // The balance row and the wallet link fall through to the same balance screen.
                case R.id.tv_go_wallet:
                    if (checkLogin()) {
                        Intent gotobalance = new Intent(context, MyBalanceActivity.class);
                        startActivity(gotobalance);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_myaddress:
                    if (checkLogin()) {
                        Intent gotoaddresslist = new Intent(context, AddressListActivity.class);
                        startActivity(gotoaddresslist);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_collect:
                    if (checkLogin()) {
                        Intent gotomycollect = new Intent(context, MyCollectActivity.class);
                        startActivity(gotomycollect);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_exchange_gift:
                    if (checkLogin()) {
                        Intent gotoexgift = new Intent(context, IntegralExchangeGift2.class);
                        startActivity(gotoexgift);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_sendmoney:
                    if (checkLogin()) {
                        Intent gotoshare = new Intent(context, ShareActivity.class);
                        startActivity(gotoshare);
                    } else {
                        gotoLogin();
                    }
                    break;
                //入驻商家，代理加盟，骑手招募，意见建议，商品评价，联系客服
                case R.id.ll_shopin:
                    if (checkLogin()) {
                        Log.e("shopid", shopid);
                        // shopid "0", the default or the server's value, leads to a getshop query;
                        // otherwise shoppass "0" shows the already-submitted toast and "1" the
                        // success toast, and any other shoppass shows nothing.
                        if (shopid.equals("0")) {
                            getshop();
                        } else {
                            if (shoppass.equals("0")) {
                                ToastUtil.showToastByThread(context, getString(R.string.already_submit));
                            } else if (shoppass.equals("1")) {
                                ToastUtil.showToastByThread(context, getString(R.string.entry_success));
                            }
                        }
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_aboutus:
                    Intent gotoabout = new Intent(context, AboutActivity.class);
                    startActivity(gotoabout);
                    break;

                case R.id.ll_ee:
                    // Once logged in, a tap on this header does nothing.
                    if (!checkLogin()) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    break;
                case R.id.im_setting:

                    if (checkLogin()) {

                        startActivity(new Intent(context, MyuserActivity.class));
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    }

                    break;
                case R.id.im_notice:
                    if (checkLogin()) {

                        startActivity(new Intent(context, NoticlistActivity.class));
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    }

                    break;
                case R.id.ll_call_service://拨打电话给客服
                    // ACTION_DIAL only fills in the dialer and does not place the call; sitephone
                    // comes from the last successful getuerinfo reply.
                    Intent intentTel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sitephone));
                    intentTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentTel);
                    break;
                case R.id.ll_dailijiameng:
                    Intent intent_dlio = new Intent(context, AgencyActivity.class);
                    startActivity(intent_dlio);
                    break;

                case R.id.ll_qishouzhomu://骑手招募
                    Intent intent_qishou = new Intent(context, RiderRecruitmentActivity.class);
                    startActivity(intent_qishou);
                    break;
                case R.id.ll_yjjianfankui://意见建议
                    if (!checkLogin()) {
                        Intent intent_yj = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent_yj, REQUEST_CODE);
                    } else {
                        Intent intent = new Intent(context, FeedBackActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_pingjia://商品评价
                    if (!checkLogin()) {
                        Intent intent_pingjia = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent_pingjia, REQUEST_CODE);
                    } else {
                        Intent intent_evaluate = new Intent(context, MyEvaluateActivity.class);
                        startActivity(intent_evaluate);
                    }

                    break;
            }
        }

    }


    /**
     * Runs the user-info request on a new thread so the HTTP post does not block the main thread,
     * and reports through h. A reply with error "true" clears the stored account values and sends
     * arg1 0; any other reply copies the msg object into fields and preferences and sends arg1 4.
     * Text that is not JSON, or a missing key read with getString, throws JSONException and sends
     * arg1 1 with the format-error string. It is called from onCreate, onRestart and onResume.
     */
    private void getuerinfo() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                String pass = sp.getString("pass", "");
                Message msg = new Message();
                // The uid travels in the query string, while the password, passed through
                // HttpUtils.encode, and the app version go in the POST body.
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=appuserinfo&uid=" + uid + "&datatype=json";
                String conn = "&pwd=" + HttpUtils.encode(pass) + "&version=" + m.getVersion();
                Log.e("getuerinfo-------------", url);
                String str = HttpUtils.doPost(url, conn, context);

                Log.e("getuerinfo---str------", str);
                try {
                    JSONObject obj = new JSONObject(str);
                    if (obj.getString("error").equals("true")) {

                        msg.arg1 = 0;
                        // Each value is committed on its own; uid is cleared last, so from then on
                        // checkLogin reports the user as logged out.
                        SharedPreferences sp1 = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        sp1.edit().putString("score", "").commit();
                        sp1.edit().putString("cost", "").commit();
                        sp1.edit().putString("username", "").commit();
                        sp1.edit().putString("juancount", "").commit();
                        sp1.edit().putString("uid", "").commit();
                        h.sendMessage(msg);
                    } else {

                        JSONObject jobj = obj.getJSONObject("msg");
                        // These fields are written on this worker thread and read later on the
                        // main thread by the Handler and the click listener; the message is sent
                        // only after all of them are set.
                        advimg=jobj.optString("advimg");
                        shopid = jobj.getString("shopid");
                        shoppass = jobj.getString("shoppass");
                        is_show_fx = jobj.getString("is_show_fx");
                        sitephone = jobj.getString("sitephone");
                        SharedPreferences sp1 = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        sp1.edit().putString("score", jobj.getString("score")).commit();
                        sp1.edit().putString("cost", jobj.getString("cost")).commit();
                        sp1.edit().putString("username", jobj.getString("username")).commit();
                        sp1.edit().putString("juancount", jobj.getString("juancount")).commit();
                        //绑定状态
                        //qq
                        sp1.edit().putString("is_bdqq", jobj.getString("is_bdqq")).commit();
                        //微信
                        sp1.edit().putString("is_bdwx", jobj.getString("is_bdwx")).commit();

                        String logo = jobj.getString("logo");
                        if (!logo.contains("http://") && !logo.contains("https://")) {
                            sp1.edit().putString("logo", m.getWebConfig() + logo).commit();
                        } else {
                            sp1.edit().putString("logo", logo).commit();
                        }
                        msg.arg1 = 4;

                        h.sendMessage(msg);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // Any JSON failure, including a missing key in the msg object, ends here and
                    // shows the format-error toast.
                    msg.arg1 = 1;
                    msg.obj = getString(R.string.data_format_erroe);
                    h.sendMessage(msg);
                }


            }
        }.start();
    }

    /**
     * Logged in means a non-empty "uid" in the userInfo preferences; it is "" when it was never
     * set or after getuerinfo clears it on a server error.
     */
    private boolean checkLogin() {

        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", "");
        if (uid.equals("")) {

            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts login without a request code; when login closes, onResume refreshes this screen
     * through getuerinfo.
     */
    private void gotoLogin() {
        Intent gotologin = new Intent(context, LoginActivity.class);
        startActivity(gotologin);
    }

    /**
     * Sets context and m and takes the image loader from m.getInstance(); these fields must be set
     * before any other method here uses them.
     */
    private void initData() {
        context = this;
        m = (MyApp) context.getApplicationContext();
        imageLoader = m.getInstance();
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String shangouisshow = sp.getString("shangouisshow", "0");
        String paotuiisshow = sp.getString("paotuiisshow", "0");


    }

    /**
     * Asks the server about the user's shop on a new thread and maps the reply to Handler codes:
     * error "true" shows the server's msg (1), msg "waitopen" opens ShopinActivity (3), and
     * otherwise msg is read as an object whose is_pass "1" gives 2 and "0" gives 5. Any other
     * is_pass sends no message, and a JSON failure sends 1 with the format-error string.
     */
    private void getshop() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                String pass = sp.getString("pass", "");
                Message msg = new Message();
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=checkopen&uid=" + uid + "&datatype=json";
                // Unlike getuerinfo, the body carries only the encoded password and no version.
                String conn = "&pwd=" + HttpUtils.encode(pass);
                String str = HttpUtils.doPost(url, conn, context);
                // log the request without the password
                Mylog.d(">>>>>>>>>>", m.getWebConfig() + "/index.php?ctrl=app&action=checkopen&uid=" + uid + "&datatype=json");

                try {
                    JSONObject obj = new JSONObject(str);
                    if (obj.getString("error").equals("true")) {
                        msg.obj = obj.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {

                        // A msg that holds an object is turned into its JSON text by getString, so
                        // it fails this comparison and is then parsed as an object below.
                        if (obj.getString("msg").equals("waitopen")) {
                            msg.arg1 = 3;
                            h.sendMessage(msg);


                        } else {
                            JSONObject jobj = obj.getJSONObject("msg");
                            if (jobj.getString("is_pass").equals("1")) {
                                msg.arg1 = 2;
                                h.sendMessage(msg);
                            } else if (jobj.getString("is_pass").equals("0")) {
                                msg.arg1 = 5;
                                h.sendMessage(msg);
                            }

                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    msg.arg1 = 1;
                    msg.obj = getString(R.string.data_format_erroe);
                    h.sendMessage(msg);
                }

            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Results from the login screens are not handled here beyond super; when the activity comes
     * back, onResume runs getuerinfo and that redraws the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On KitKat and later this sets FLAG_TRANSLUCENT_STATUS on the window so content is drawn
     * under the status bar, then turns on SystemStatusManager tinting with resource 0. It is
     * called in onCreate after setContentView.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus() {
        //使状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(UserCenterActivity2.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    /**
     * onRestart is followed by onStart and onResume, so returning to this activity from the
     * stopped state starts two getuerinfo threads, each ending in its own Handler message.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("UserCenterActivity2", "onRestart()-----");
        getuerinfo();
    }

    /**
     * Also runs on first launch right after onCreate, so a logged-in start fetches twice; with no
     * uid it still posts, with an empty uid in the URL.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getuerinfo();
    }
}
