/*
 * Stand-in for the social SDK's share and third-party sign-in service. Nothing leaves the device.
 * Sharing: directShare/postShare record the content and target in the static fields lastShared and
 * lastMedia, which a test can read.
 * Sign-in: there is no identity unless a test's own call to setTestIdentity(media, info) gave one
 * for that target. doOauthVerify then calls onComplete with the info as a Bundle, and
 * getPlatformInfo calls onComplete(200, info); without one they call onError(media) and
 * onComplete(-1, null). Listeners are called at once, on the caller's thread.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.UMAuthListener;
import com.umeng.socialize.controller.listener.UMDataListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    /** The content of the last share made, and its target. */
    public static volatile BaseShareContent lastShared;
    public static volatile SHARE_MEDIA lastMedia;

    private static final Map<SHARE_MEDIA, Map<String, String>> identities =
            new HashMap<SHARE_MEDIA, Map<String, String>>();

    private final SocializeConfig config = new SocializeConfig();
    private BaseShareContent shareMedia;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
        shareMedia = content;
    }

    /** listener is not used (callers pass null). */
    public void directShare(Activity activity, SHARE_MEDIA media, Object listener) {
        lastShared = shareMedia;
        lastMedia = media;
    }

    /** listener is not used (callers pass null). */
    public void postShare(Activity activity, SHARE_MEDIA media, Object listener) {
        lastShared = shareMedia;
        lastMedia = media;
    }

    /**
     * activity is not used here. The SDK starts the target's app or a web page from it to sign in.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        Map<String, String> info = identity(media);
        if (info == null) {
            listener.onError(media);
        } else {
            Bundle value = new Bundle();
            for (Map.Entry<String, String> entry : info.entrySet()) {
                value.putString(entry.getKey(), entry.getValue());
            }
            listener.onComplete(value, media);
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMDataListener listener) {
        Map<String, String> info = identity(media);
        if (info == null) {
            listener.onComplete(-1, null);
        } else {
            listener.onComplete(200, info);
        }
    }

    /** For tests only: the identity the target gives on sign-in; null removes it. */
    public static void setTestIdentity(SHARE_MEDIA media, Map<String, String> info) {
        synchronized (identities) {
            if (info == null) {
                identities.remove(media);
            } else {
                identities.put(media, new HashMap<String, String>(info));
            }
        }
    }

    private static Map<String, String> identity(SHARE_MEDIA media) {
        synchronized (identities) {
            Map<String, String> info = identities.get(media);
            return info == null ? null : new HashMap<String, String>(info);
        }
    }
}
