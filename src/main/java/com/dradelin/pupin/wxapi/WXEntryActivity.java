/*
 * Receives the WeChat SDK's answer, reposts it on EventBus and closes. A login answer,
 * SendAuth.Resp, is posted unchanged; any other answer becomes PaymentResultEvent type 2 carrying
 * errCode and errStr. WXPayEntryActivity inherits exactly this behavior.
 */
package com.dradelin.pupin.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dradelin.pupin.event.PaymentResultEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/** 微信登录、支付的回调 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the SDK does not accept the intent, the activity finishes here instead of in onResp.
        if (!WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            EventBus.getDefault().post(baseResp);
        } else {
            Map<String, String> result = new HashMap<>();
            // The code becomes text, e.g. ERR_USER_CANCEL gives "-2".
            result.put("errCode", String.valueOf(baseResp.errCode));
            result.put("errStr", baseResp.errStr);
            EventBus.getDefault().post(new PaymentResultEvent(2, result));
        }
        finish();
    }
}
