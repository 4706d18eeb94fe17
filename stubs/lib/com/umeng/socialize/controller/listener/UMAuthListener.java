/* Stand-in for the social SDK's sign-in (authorisation) listener; see UMSocialService.doOauthVerify. */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMAuthListener {
    void onComplete(Bundle value, SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform);
}
