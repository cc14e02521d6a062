/*
 * Static UI helpers: fill a shape with a parsed color, show an alert with only an OK button, and
 * manage one shared progress dialog.
 */
package myapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class Util {
    /** 默认主题色 */
    public static final String defaultColor = "#ff6e6e";
    /**
     * Only one progress dialog is tracked. Calling showDialog again replaces the reference, so
     * dismisDialog closes only the latest dialog.
     */
    private static ProgressDialog dialog;

    public static void setShapeBg(GradientDrawable drawable, String color) {
        drawable.setColor(Color.parseColor(color));
    }

    /** 提示框 */
    public static void alertdialog(Context context, String title, String msg) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** 显示等待框，由 dismisDialog 关闭 */
    public static void showDialog(Context context, String title, String msg) {
        dialog = ProgressDialog.show(context, title, msg);
    }

    public static void dismisDialog() {
        // The null check and reset make a second dismisDialog call do nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
