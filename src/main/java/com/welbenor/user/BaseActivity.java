/*
 * Helpers for a shared header view: one sets the title text, the other shows the left image and
 * attaches a click listener. Both look the ids up inside the given top view. If top lacks them,
 * findViewById returns null and the call throws.
 */
package com.welbenor.user;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** 带标题栏的页面 */
public class BaseActivity extends Activity {

    public void setHeaderTitle(View top, String title) {
        ((TextView) top.findViewById(R.id.tv_header_title)).setText(title);
    }

    public void setHeaderLeftImage(View top, View.OnClickListener listener) {
        ImageView left = (ImageView) top.findViewById(R.id.imv_header_left);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(listener);
    }
}
