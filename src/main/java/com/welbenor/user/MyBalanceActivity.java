package com.welbenor.user;

import android.app.Activity;

/** 我的余额 */
public class MyBalanceActivity extends Activity {
}
