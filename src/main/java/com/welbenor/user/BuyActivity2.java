package com.welbenor.user;

import android.app.Activity;

/** 帮我买 */
public class BuyActivity2 extends Activity {
}
