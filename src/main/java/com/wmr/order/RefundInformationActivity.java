package com.wmr.order;

import android.app.Activity;

/** 退款信息 */
public class RefundInformationActivity extends Activity {
}
