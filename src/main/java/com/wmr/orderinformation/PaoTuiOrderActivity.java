/*
 * Shows the signed-in user's orders in a list with pull-to-refresh and load-more, and sends order
 * actions once the user confirms them. Each fetch or action calls request, which posts to the
 * backend on a new thread and reports back to handler h through arg1: 1 for a server error, 3 for
 * a parsed page of orders, 4 for a finished action, 5 for an unreadable reply. The adapter gets h
 * in onCreate and sends it what == 6 to ask for a confirmation dialog. The page field is shared
 * state: onRefresh resets it to 1, onLoadMore increments it, and case 3 clears the list only on
 * page 1.
 */
package com.wmr.orderinformation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import bean.OrderListBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welbenor.user.LoginActivity;
import com.welbenor.user.R;
import com.wmr.Lstview.XListView;

import data.OrderListAdapter;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;

/**
 * 我的订单：分页加载，订单按钮的取消、确认收货、删除在这里确认后提交
 */
public class PaoTuiOrderActivity extends Activity implements XListView.IXListViewListener {
    private MyApp app;
    private XListView listView;
    private OrderListAdapter adapter;
    /**
     * The adapter is given this same list, and case 3 appends to it, so page 1 must clear it first
     * or a refresh would show every order twice.
     */
    private List<OrderListBean.MsgBean> orders = new ArrayList<OrderListBean.MsgBean>();
    private int page = 1;

    /**
     * Runs on the main thread. Messages with what 6 carry a Bundle and open a dialog. Every other
     * message comes from request and is routed by arg1.
     */
    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 6) {// 订单按钮：取消、确认收货、删除
                confirm(msg.getData());
                return;
            }
            switch (msg.arg1) {
                case 1:
                    onLoad();
                    // A "nologin" error text opens the login screen instead of showing the text in
                    // an alert.
                    if ("nologin".equals(msg.obj)) {
                        startActivity(new Intent(PaoTuiOrderActivity.this, LoginActivity.class));
                    } else {
                        Util.alertdialog(PaoTuiOrderActivity.this, getString(R.string.hint_msg), msg.obj.toString());
                    }
                    break;
                case 3:
                    onLoad();
                    // Say pages 1 to 3 are loaded and the user refreshes: page is 1 again, so the
                    // old rows are dropped. When page is 2, the new orders are appended instead.
                    if (page == 1) {
                        orders.clear();
                    }
                    orders.addAll((List<OrderListBean.MsgBean>) msg.obj);
                    adapter.setData(orders);
                    break;
                case 4:// 操作成功，重新加载
                    // A finished action reloads from page 1, so the list shows the changed order.
                    onRefresh();
                    break;
                case 5:
                    onLoad();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pao_tui_order);
        app = (MyApp) getApplicationContext();
        // The theme color comes from the "colors" preferences, or Util.defaultColor if none is
        // saved. It tints the header and is passed to the adapter along with the color name.
        SharedPreferences colors = getSharedPreferences("colors", MODE_PRIVATE);
        String color = colors.getString("color", Util.defaultColor);
        findViewById(R.id.top).setBackgroundColor(Color.parseColor(color));
        findViewById(R.id.closebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (XListView) findViewById(R.id.listView1);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new OrderListAdapter(this, orders, color, colors.getString("colorName", ""), h);
        listView.setAdapter(adapter);
    }

    /**
     * The first load starts here, and the list reloads each time the screen comes back to the
     * front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getorderlist();
    }

    @Override
    public void onLoadMore() {
        // page is incremented before the fetch, so the request asks for the next page.
        page++;
        getorderlist();
    }

    /**
     * Stops both the refresh and the load-more indicators. It runs on every reply except 4,
     * because 4 starts a new load that stops them itself.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /** 确认后提交 operation（closeorder、sureorder、delorder） */
    private void confirm(Bundle data) {
        // The Bundle carries operation, orderid and title. operation goes straight into the action
        // parameter: for example, delorder with order 12 sends "&action=delorder&orderid=12".
        final String operation = data.getString("operation");
        final String orderid = data.getString("orderid");
        new AlertDialog.Builder(this).setTitle(data.getString("title"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A successful reply comes back as arg1 4, which reloads the list.
                        request("&action=" + operation + "&orderid=" + orderid, 4);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void getorderlist() {
        request("&action=orderlist&page=" + page, 3);
    }

    /** 请求成功时发送 arg1 = success，订单列表附带解析后的订单 */
    private void request(final String query, final int success) {
        // The network call runs off the main thread, and its result reaches the UI only through h.
        // The URL is the web config, then "/index.php?ctrl=app", then the query, the stored uid
        // and datatype=json. The stored password is encoded and sent in the POST body.
        new Thread() {
            @Override
            public void run() {
                SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
                String url = app.getWebConfig() + "/index.php?ctrl=app" + query + "&uid=" + settings.getString("uid", "")
                        + "&datatype=json";
                String str = HttpUtils.doPost(url, "&pwd=" + HttpUtils.encode(settings.getString("pass", "")), app);
                Log.e("PaoTuiOrderActivity", query + " " + str);
                Message msg = new Message();
                try {
                    JSONObject obj = new JSONObject(str);
                    // The backend signals failure with error "true" and puts the message text in
                    // msg. Otherwise msg holds the order array for list requests.
                    if (obj.getString("error").equals("true")) {
                        msg.arg1 = 1;
                        msg.obj = obj.getString("msg");
                    } else {
                        msg.arg1 = success;
                        // Only order-list requests (success 3) parse msg into beans with Gson.
                        // Action replies carry no payload.
                        if (success == 3) {
                            msg.obj = new Gson().fromJson(obj.getJSONArray("msg").toString(),
                                    new TypeToken<List<OrderListBean.MsgBean>>() {
                                    }.getType());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or that lacks the expected fields, becomes arg1 5,
                    // which only stops the indicators.
                    msg.arg1 = 5;
                }
                h.sendMessage(msg);
            }
        }.start();
    }
}
