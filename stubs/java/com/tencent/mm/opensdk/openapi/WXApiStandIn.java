// Stands in for the WeChat app behind the OpenSDK (com.tencent.mm.opensdk): it answers each request
// at once by starting the app's <package>.wxapi.WXEntryActivity with the response, as WeChat does.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.UUID;

final class WXApiStandIn implements IWXAPI {
    private static final String PREFS = "wechat_standin";
    private static final String KEY_ACCOUNT = "account_id";
    private static final String KEY_AUTH_COUNT = "auth_count";
    private static final String EXTRA_TYPE = "wx_standin_resp_type";
    private static final String EXTRA_ERR_CODE = "wx_standin_err_code";
    private static final String EXTRA_CODE = "wx_standin_auth_code";
    private static final String EXTRA_STATE = "wx_standin_auth_state";
    private static final int TYPE_AUTH = 1;
    private static final int TYPE_SEND_MESSAGE = 2;

    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean registerApp(String appId) {
        return appId != null && appId.length() > 0;
    }

    /**
     * A sign-in request is answered with a code for this device's WeChat account; a share request
     * that carries content is answered as sent. Anything else is refused, as an invalid request is.
     */
    @Override
    public boolean sendReq(BaseReq req) {
        Intent answer;
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            if (auth.scope == null || auth.scope.length() == 0) return false;
            answer = answer(TYPE_AUTH);
            answer.putExtra(EXTRA_CODE, newAuthCode());
            answer.putExtra(EXTRA_STATE, auth.state);
        } else if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req send = (SendMessageToWX.Req) req;
            if (send.message == null || send.message.mediaObject == null) return false;
            answer = answer(TYPE_SEND_MESSAGE);
        } else {
            return false;
        }
        context.startActivity(answer);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) return false;
        BaseResp resp;
        if (intent.getIntExtra(EXTRA_TYPE, 0) == TYPE_AUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_CODE);
            auth.state = intent.getStringExtra(EXTRA_STATE);
            resp = auth;
        } else {
            resp = new SendMessageToWX.Resp();
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        handler.onResp(resp);
        return true;
    }

    private Intent answer(int type) {
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        return intent;
    }

    /**
     * "wxcode_" + the device's account id (32 hex digits, made once and kept) + "_" + the number of
     * this sign-in on the device, so every code differs but names the same account.
     */
    private String newAuthCode() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String account = prefs.getString(KEY_ACCOUNT, null);
        if (account == null) account = UUID.randomUUID().toString().replace("-", "");
        int count = prefs.getInt(KEY_AUTH_COUNT, 0) + 1;
        prefs.edit().putString(KEY_ACCOUNT, account).putInt(KEY_AUTH_COUNT, count).apply();
        return "wxcode_" + account + "_" + count;
    }
}
