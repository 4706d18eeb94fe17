/* Stand-in for the social SDK's Weibo SSO handler (see UMSsoHandler). */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(5659);
    }
}
