package com.welbenor.user;

import android.app.Activity;

/** 商家入驻 */
public class ShopinActivity extends Activity {
}
