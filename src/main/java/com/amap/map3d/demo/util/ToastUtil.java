/*
 * Posts a short toast to the main looper so callers on any thread can show a message. The toast
 * appears once the main thread runs the posted runnable, which may be after this method returns.
 */
package com.amap.map3d.demo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    /** 任意线程弹出提示 */
    public static void showToastByThread(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
