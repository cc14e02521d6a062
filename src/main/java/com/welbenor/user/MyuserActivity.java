package com.welbenor.user;

import android.app.Activity;

/** 个人设置 */
public class MyuserActivity extends Activity {
}
