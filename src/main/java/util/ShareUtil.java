/*
 * Builds share requests for QQ and QQ Zone through the Tencent SDK, and for WeChat chats and
 * Moments through the WeChat OpenSDK. Both QQ paths share one Bundle of title, summary, target URL
 * and image URL, and both WeChat paths share one webpage message that differs only in scene.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;

import myapp.MyApp;

/** QQ、QQ空间、微信好友、朋友圈分享 */
public class ShareUtil {

    /**
     * Default QQ listener that only logs completion, error or cancel.
     */
    public static IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.e("qq分享", "分享成功");
        }

        @Override
        public void onError(UiError e) {
            Log.e("qq分享", "分享失败 " + e.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.e("qq分享", "取消分享");
        }
    };

    /** 分享给 QQ 好友 */
    public static void qqfx(Activity activity, String link, String title, String descr, String logo,
                            Tencent tencent, IUiListener listener, String appName) {
        Bundle params = qqParams(link, title, descr, logo);
        // Only the QQ friend share adds appName to the shared bundle.
        params.putString("appName", appName);
        tencent.shareToQQ(activity, params, listener);
    }

    /** 分享到 QQ 空间 */
    public static void shareToQzone(Activity activity, String link, String title, String descr, String logo,
                                    Tencent tencent, IUiListener listener) {
        tencent.shareToQzone(activity, qqParams(link, title, descr, logo), listener);
    }

    private static Bundle qqParams(String link, String title, String descr, String logo) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", descr);
        params.putString("targetUrl", link);
        // The logo is passed through MyApp.ImgUrl before being used as the image URL.
        params.putString("imageUrl", MyApp.ImgUrl(logo));
        return params;
    }

    /** 微信好友 */
    public static void shareToweixin(Context context, String link, String title, String descr, Bitmap thumb, String appid) {
        shareWx(context, link, title, descr, thumb, appid, SendMessageToWX.Req.WXSceneSession);
    }

    /** 微信朋友圈 */
    public static void shareToweixinp(Context context, String link, String title, String descr, Bitmap thumb, String appid) {
        shareWx(context, link, title, descr, thumb, appid, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void shareWx(Context context, String link, String title, String descr, Bitmap thumb, String appid, int scene) {
        // The API object is created and registered for appid on every share.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = descr;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // thumb must be non-null; it is scaled to 100x100 and saved as JPEG at quality 80 to keep
        // thumbData small.
        Bitmap.createScaledBitmap(thumb, 100, 100, true).compress(Bitmap.CompressFormat.JPEG, 80, out);
        msg.thumbData = out.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each transaction string distinct, so responses can be matched to
        // requests.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // scene selects either a chat (WXSceneSession) or Moments (WXSceneTimeline).
        req.scene = scene;
        api.sendReq(req);
    }
}
