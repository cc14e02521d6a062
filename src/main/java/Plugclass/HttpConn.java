/*
 * Fetches a URL through HttpUtils.request with no body and decodes the response bytes as UTF-8
 * text. Any IOException is logged and turned into an empty string, so callers get "" rather than
 * an exception on failure.
 */
package Plugclass;

import android.util.Log;

import java.io.IOException;

import myapp.MyApp;
import util.HttpUtils;

public class HttpConn {
    /** GET 请求，失败返回 "" */
    public static String getStr(String url, MyApp app) {
        try {
            return new String(HttpUtils.request(url, null), "UTF-8");
        } catch (IOException e) {
            Log.e("HttpConn", "getStr " + e);
            return "";
        }
    }
}
