/*
 * Third-party login runs as two asynchronous steps. The authorization answer supplies uid, which
 * is stored as openid, and platform info is then fetched with this same object as the data
 * listener. A 200 status with info sets nickname and avatar, and openLogin then posts them with
 * the tag given at creation. Any failure shows a toast and ends the chain.
 */
package com.elledor.wmt_education;

import android.os.Bundle;
import android.text.TextUtils;

import com.elledor.wmt_education.data.AppUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.UMAuthListener;
import com.umeng.socialize.controller.listener.UMDataListener;

import java.util.Map;

// 第三方登录：授权得到 openid（uid），再取昵称和头像，然后 openlogin
class OpenLoginListener implements UMAuthListener, UMDataListener {
    final LoginActivity activity;
    private final int tag;

    OpenLoginListener(LoginActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform) {
        // A missing bundle or an empty uid counts as a failed authorization.
        if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
            activity.openid = value.getString("uid");
            activity.socialService.getPlatformInfo(activity, platform, this);
        } else {
            AppUtil.showToast(activity, "授权失败");
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform) {
        AppUtil.showToast(activity, "授权失败");
    }

    @Override
    public void onComplete(int status, Map<String, String> info) {
        // Only status 200 with a non-null map continues. Missing keys just leave the nickname or
        // avatar null.
        if (status == 200 && info != null) {
            activity.nickname = info.get("screen_name");
            activity.avatarUrl = info.get("profile_image_url");
            activity.openLogin(tag);
        } else {
            AppUtil.showToast(activity, "获取用户信息失败");
        }
    }
}
