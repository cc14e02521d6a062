/*
 * Shows the logged-in user's reviews. getEvaluate posts the stored credentials to mycomment on a
 * background thread and sends the outcome to the handler. The handler runs on the main thread and
 * opens login, shows an error dialog, or swaps in the parsed list and refreshes the adapter. The
 * adapter reads the evaluates field on every call, so replacing that field is how new data reaches
 * the list.
 */
package com.welbenor.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bean.MyEvaluteBean;

import com.google.gson.Gson;

import data.PingImgsAdapter2;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;

import xlgridview.MyGridView;

/**
 * 我的评价：每条评价的店铺、内容、时间和图片
 */
public class MyEvaluateActivity extends Activity {
    private MyApp m;
    /**
     * Starts empty so the adapter reports zero rows before the request returns. The handler
     * replaces this reference rather than filling the list.
     */
    private List<MyEvaluteBean.MsgBean.ListBean> evaluates = new ArrayList<MyEvaluteBean.MsgBean.ListBean>();
    private EvaluateAdapter adapter = new EvaluateAdapter();

    /**
     * Created in a field initialiser on the main thread, so it is bound to the main looper and
     * handleMessage may touch views.
     */
    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 1 marks a server error. The Message default of 0 means obj holds the parsed
            // list.
            if (msg.arg1 == 1) {
                // The server text "nologin" sends the user to the login screen instead of showing
                // it in a dialog.
                if ("nologin".equals(msg.obj)) {
                    startActivity(new Intent(MyEvaluateActivity.this, LoginActivity.class));
                } else {
                    Util.alertdialog(MyEvaluateActivity.this, getString(R.string.hint_msg), msg.obj.toString());
                }
            } else {
                // The reference is reassigned before notifyDataSetChanged, so getCount sees the
                // new size when the list redraws.
                evaluates = (List<MyEvaluteBean.MsgBean.ListBean>) msg.obj;
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_evaluate);
        m = (MyApp) getApplicationContext();
        findViewById(R.id.closebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ListView) findViewById(R.id.lv_evaluate)).setAdapter(adapter);
        // Called only here, so the list loads once per activity creation.
        getEvaluate();
    }

    private void getEvaluate() {
        new Thread() {
            @Override
            public void run() {
                // Credentials come from the userInfo preferences. Missing values become empty
                // strings and are still sent.
                String uid = getSharedPreferences("userInfo", MODE_PRIVATE).getString("uid", "");
                String pwd = getSharedPreferences("userInfo", MODE_PRIVATE).getString("pass", "");
                // uid travels in the query string, while pwd is encoded and sent in the POST body.
                String str = HttpUtils.doPost(m.getWebConfig() + "/index.php?ctrl=app&action=mycomment&uid=" + uid
                        + "&datatype=json", "&pwd=" + HttpUtils.encode(pwd), m);
                Message msg = new Message();
                try {
                    JSONObject obj = new JSONObject(str);
                    // error is read as text and compared with "true". A missing error key or an
                    // unparsable body throws JSONException, which is only printed, so no message
                    // reaches the handler and the list stays as it was.
                    if (obj.getString("error").equals("true")) {
                        msg.arg1 = 1;
                        msg.obj = obj.getString("msg");
                    } else {
                        // Parses the same response a second time with Gson to get msg.list as
                        // typed beans.
                        msg.obj = new Gson().fromJson(str, MyEvaluteBean.class).getMsg().getList();
                    }
                    // Sending from the worker thread hands the result to the main thread through
                    // the handler.
                    h.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private class EvaluateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return evaluates.size();
        }

        @Override
        public Object getItem(int position) {
            return evaluates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. Every field is set again below, so a recycled row never
            // keeps an older entry's text.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_my_evaluate, parent, false);
            }
            MyEvaluteBean.MsgBean.ListBean bean = evaluates.get(position);
            ((TextView) convertView.findViewById(R.id.tv_shopname)).setText(bean.getShopname());
            ((TextView) convertView.findViewById(R.id.tv_message)).setText(bean.getContent());
            ((TextView) convertView.findViewById(R.id.tv_evaluating_time)).setText(bean.getAddtime());
            ((MyGridView) convertView.findViewById(R.id.gridview)).setAdapter(
                    new PingImgsAdapter2(MyEvaluateActivity.this, bean.getImgList()));
            return convertView;
        }
    }
}
