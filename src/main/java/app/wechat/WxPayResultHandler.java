package app.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.heatmap.core.ChannelUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Iterator;

public class WxPayResultHandler {
    public static IWXAPI api;

    public static void initPayResult(Context context, Intent intent, IWXAPIEventHandler eventHandler) {
        api = WXAPIFactory.createWXAPI(context, ChannelUtils.getWechatAppId(context));
        Iterator<String> it = intent.getExtras().keySet().iterator();
        while (it.hasNext()) {
            String key1 = it.next();
            Log.e("wxtrace", "payresult activity " + key1);
            Object vLue = intent.getExtras().get(key1);
            if (vLue != null) {
                // values may carry the auth code, so only the key is logged
                Log.e("wxtrace", "bundle key " + key1);
            }
        }
        Log.e("wxtrace", "payresult activity intent component " + intent.getComponent().getClassName());
        api.handleIntent(intent, eventHandler);
    }

    public static void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        api.handleIntent(intent, eventHandler);
    }

    public static void handleLoginResponse(BaseResp resp, Activity activity) {
        switch (resp.errCode) {
            default:
                if (resp instanceof SendAuth.Resp && WxLoginManager.loginState.equals("heatfootballlogin") && WxLoginManager.loginListener != null) {
                    WxLoginManager.loginListener.onFailure(resp.errCode + "", resp.errStr);
                    return;
                }
                return;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp code1 = (SendAuth.Resp) resp;
                    if (!TextUtils.isEmpty(code1.code) && code1.state.equals("heat_wechat_login")) {
                        new WxUserInfoFetcher().fetchAccessToken(activity, code1.code);
                        return;
                    }
                    return;
                }
                return;
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                if (resp instanceof SendAuth.Resp) {
                    if (WxLoginManager.loginState.equals("heatfootballlogin") && WxLoginManager.loginListener != null) {
                        WxLoginManager.loginListener.onCancel();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
