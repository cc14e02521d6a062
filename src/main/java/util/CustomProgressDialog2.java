/*
 * Dialog whose whole content is a TextView showing msg in the given theme; touching outside does
 * not close it.
 */
package util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** 文字加载对话框 */
public class CustomProgressDialog2 extends Dialog {
    public CustomProgressDialog2(Context context, String msg, int theme) {
        super(context, theme);
        TextView tv = new TextView(context);
        tv.setText(msg);
        setContentView(tv);
        setCanceledOnTouchOutside(false);
    }
}
