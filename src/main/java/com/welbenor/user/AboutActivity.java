package com.welbenor.user;

import android.app.Activity;

/** 关于我们 */
public class AboutActivity extends Activity {
}
