/*
 * The screen WeChat starts with its answer to a login or share request. The intent goes to WeChat's
 * API through WxPayResultHandler; the answer comes back in onResp, where a SendAuth response (login)
 * goes to WxPayResultHandler, which goes on with the token request, and any other response (share)
 * goes to WxEntryHandler, which tells the ShareCallback. The screen then finishes.
 */
package com.yumimobi.heatfootball.hw.wxapi;

import app.wechat.WxEntryHandler;
import app.wechat.WxPayResultHandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxPayResultHandler.initPayResult(this, getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WxPayResultHandler.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            WxPayResultHandler.handleLoginResponse(resp, this);
        } else {
            WxEntryHandler.handleShareResponse(resp, this);
        }
        finish();
    }
}
