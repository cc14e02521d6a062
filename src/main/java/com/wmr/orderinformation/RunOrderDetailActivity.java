package com.wmr.orderinformation;

import android.app.Activity;

/** 跑腿订单详情 */
public class RunOrderDetailActivity extends Activity {
}
