/*
 * Blocking HTTP helpers over HttpURLConnection: request does the transfer, while doPost,
 * returnBitMap and encode wrap it for text, images and form values. request must run off the main
 * thread, since it blocks until the whole body is read.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {
    /**
     * Used as both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 10000;

    /** POST 表单 params（"&k=v..."），失败返回 "" */
    public static String doPost(String url, String params, Context context) {
        try {
            // The body is decoded as UTF-8, and any IOException, including a non-200 status,
            // yields "".
            return new String(request(url, params), "UTF-8");
        } catch (IOException e) {
            Log.e("HttpUtils", "doPost " + e);
            return "";
        }
    }

    /** 表单或地址参数值的 URL 编码（UTF-8） */
    public static String encode(String value) {
        try {
            // Spaces become '+', e.g. "a b" encodes to "a+b"; on failure the raw value is
            // returned.
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            return value;
        }
    }

    /** 下载图片，失败返回 null */
    public static Bitmap returnBitMap(String url) {
        try {
            byte[] data = request(url, null);
            // decodeByteArray returns null for data that is not an image, so null covers both
            // kinds of failure.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException | RuntimeException e) {
            Log.e("HttpUtils", "returnBitMap " + e);
            return null;
        }
    }

    /** GET（post 为 null）或 POST，返回响应内容 */
    public static byte[] request(String url, String post) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            // Any non-null post, even an empty one, switches the request to POST with a form body.
            if (post != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(post.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200 is thrown as an IOException carrying the code.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads the whole body into memory in 4 KB chunks.
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            // Runs on both success and failure, releasing the connection.
            conn.disconnect();
        }
    }
}
