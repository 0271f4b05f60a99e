/*
 * Shares a bitmap to a WeChat chat or to the timeline. shareImage runs on the UI thread: it stores
 * the callback in the static shareListener that WxEntryHandler reports to, registers the API on
 * first use, attaches a half-size thumbnail and sends the request. api and shareListener are
 * static and shared by every caller, so a second share replaces the first one's listener.
 */
package app.wechat;

import android.app.Activity;
import android.graphics.Bitmap;

import app.heatmap.core.ChannelUtils;
import app.heat.sdk.wechat.callback.ShareCallback;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareManager {
    public static ShareCallback shareListener;
    public static IWXAPI api;

    public static class SingletonHolder {
        public static final WxShareManager instance = new WxShareManager();

        public static WxShareManager getInstance() {
            return instance;
        }
    }

    public static final WxShareManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public static IWXAPI getApi() {
        return api;
    }

    public static IWXAPI setApi(IWXAPI api) {
        WxShareManager.api = api;
        return WxShareManager.api;
    }

    public final String buildTransactionId(String type) {
        // The id is the type followed by the current time in milliseconds, such as "img" plus the
        // millis; a null type gives just the millis.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static String makeTransaction(WxShareManager instance, String type) {
        return instance.buildTransactionId(type);
    }

    public void initApi(Activity activity) {
        if (api == null) {
            // registerApp posts through runOnUiThread, which runs the action at once when already
            // on the UI thread; shareImage calls this from the UI thread, so api is set before its
            // sendReq.
            getInstance().registerApp(activity);
        }
    }

    public void shareImage(final Activity activity, final boolean toTimeline, final Bitmap bitmap, final ShareCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareListener = callback;
                initApi(activity);
                WXImageObject imgObj = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // A 1080×1920 bitmap yields a 540×960 thumbnail, which ImageCompressor then cuts
                // down against a 32-byte limit.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, (int) (width / 2.0f), (int) (height / 2.0f), true);
                msg.thumbData = ImageCompressor.compressToSize(thumbBmp, 32);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = makeTransaction(WxShareManager.this, "img");
                req.message = msg;
                req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                getApi().sendReq(req);
            }
        });
    }

    public void registerApp(final Activity host) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setApi(WXAPIFactory.createWXAPI(host, ChannelUtils.getWechatAppId(host)));
                getApi().registerApp(ChannelUtils.getWechatAppId(host));
            }
        });
    }
}
