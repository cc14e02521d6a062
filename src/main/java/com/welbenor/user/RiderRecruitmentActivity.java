package com.welbenor.user;

import android.app.Activity;

/** 骑手招募 */
public class RiderRecruitmentActivity extends Activity {
}
