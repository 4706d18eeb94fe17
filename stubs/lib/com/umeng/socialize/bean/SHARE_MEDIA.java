/* Stand-in for the social SDK's SHARE_MEDIA: the share and sign-in targets the app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
