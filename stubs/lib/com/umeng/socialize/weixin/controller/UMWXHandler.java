/* Stand-in for the social SDK's WeChat handler (see UMSsoHandler); setToCircle does nothing. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
        super(5670);
    }

    public void setToCircle(boolean toCircle) {
    }
}
