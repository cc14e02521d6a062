/*
 * Passes debug messages unchanged to android.util.Log.d.
 */
package myapp;

import android.util.Log;

public class Mylog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
