package com.welbenor.user;

import android.app.Activity;

/** 分享有礼 */
public class ShareActivity extends Activity {
}
