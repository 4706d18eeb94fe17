/* Stand-in for the social SDK's QQ zone SSO handler (see UMSsoHandler). */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(5669);
    }
}
