/*
 * Handles WeChat callback intents on the share side and reports share outcomes. initShareResult
 * builds the WeChat API for the app id, logs each intent extra with its value, and lets the SDK
 * dispatch the intent to the given event handler. handleShareResponse then maps a response code
 * onto WxShareManager.shareListener. The static api is assigned only in initShareResult, so it
 * must run before handleIntent.
 */
package app.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.heatmap.core.ChannelUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Iterator;

public class WxEntryHandler {
    public static IWXAPI api;

    public static void initShareResult(Context context, Intent intent, IWXAPIEventHandler eventHandler) {
        api = WXAPIFactory.createWXAPI(context, ChannelUtils.getWechatAppId(context));
        // Every extra key is logged, and its value is logged too when the value is not null.
        Iterator<String> it = intent.getExtras().keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Log.i("WXEntryActivity", "payresult activity " + key);
            Object value = intent.getExtras().get(key);
            if (value != null) {
                Log.i("WXEntryActivity", "bundle key " + key + " /  values " + value.toString());
            }
        }
        Log.e("wxtrace", "payresult activity intent component " + intent.getComponent().getClassName());
        api.handleIntent(intent, eventHandler);
    }

    public static void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        api.handleIntent(intent, eventHandler);
    }

    public static void handleShareResponse(BaseResp resp, Activity activity) {
        Log.e("---resp.code", "---resp.code=" + resp.errCode);
        Log.e("---resp.code", "---resp.errStr=" + resp.errStr);
        // Each branch acts only on a SendMessageToWX.Resp while a share listener is set; any other
        // response type returns without a callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendMessageToWX.Resp && WxShareManager.shareListener != null) {
                    WxShareManager.shareListener.onError("ERR_AUTH_DENIED");
                    return;
                }
                return;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendMessageToWX.Resp && WxShareManager.shareListener != null) {
                    WxShareManager.shareListener.onSuccess("wechat");
                    return;
                }
                return;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendMessageToWX.Resp && WxShareManager.shareListener != null) {
                    WxShareManager.shareListener.onCancel();
                    return;
                }
                return;
            // Any other code is reported through onError as its number in text, so an errCode of 5
            // becomes "5".
            default:
                if (resp instanceof SendMessageToWX.Resp && WxShareManager.shareListener != null) {
                    WxShareManager.shareListener.onError(resp.errCode + "");
                    return;
                }
                return;
        }
    }
}
