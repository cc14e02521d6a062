package com.welbenor.user;

import android.app.Activity;

/** 我的地址 */
public class AddressListActivity extends Activity {
}
