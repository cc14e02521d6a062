package com.welbenor.user;

import android.app.Activity;

/** 积分兑换 */
public class IntegralExchangeGift2 extends Activity {
}
