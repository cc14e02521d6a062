package com.welbenor.user;

import android.app.Activity;

/** 代理加盟 */
public class AgencyActivity extends Activity {
}
