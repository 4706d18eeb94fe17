/* Stand-in for the social SDK's QQ SSO handler (see UMSsoHandler). */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(5668);
    }
}
