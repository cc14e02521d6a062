/*
 * Process-wide singleton that turns a parameter map into a GET query or a POST form body and runs
 * the request through HttpUtils on a new thread for each call.
 */
package util;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** 异步请求：在工作线程请求，结果通过 ReqCallBack 返回 */
public class RequestManager {
    private static RequestManager instance;

    public interface ReqCallBack {
        void onReqSuccess(Object result);

        void onReqFailed(String errorMsg);
    }

    /**
     * Created lazily; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /** requestType 0 为 GET，params 附加到地址后；其余为 POST，params 作表单内容 */
    public void requestAsyn(String actionUrl, int requestType, HashMap<String, String> params, final ReqCallBack callBack) {
        // params must not be null; each pair is appended as "&key=value" with the value
        // URL-encoded, e.g. {a: "1 2"} gives "&a=1+2".
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.append('&').append(e.getKey()).append('=').append(HttpUtils.encode(e.getValue()));
        }
        final String url = requestType == 0 ? actionUrl + form : actionUrl;
        final String post = requestType == 0 ? null : form.toString();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Both callbacks run on this background thread, not the main thread, so UI
                    // work must be posted; on success the body is passed as a String.
                    callBack.onReqSuccess(new String(HttpUtils.request(url, post), "UTF-8"));
                } catch (IOException e) {
                    callBack.onReqFailed(e.toString());
                }
            }
        }.start();
    }
}
