/*
 * Share screen. onCreate registers WeChat, WeChat Moments, QQ and QZone handlers with the social
 * SDK and sets a Sina SSO handler on the service config. The share data is requested once, on
 * first window focus, through ShareInfoCallback. Each platform button builds that platform's
 * content object from shareTitle, shareContent, shareImageUrl and shareTargetUrl, sets it on the
 * service and starts the share. These four fields are never assigned in this class and are read
 * only at click time. onActivityResult passes SSO authorization results back to the handler
 * registered for the request code.
 */
package com.elledor.wmt_education;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elledor.wmt_education.data.ApiRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;

// 应用分享界面（Activity）
public class ShareActivity extends BaseActivity {
    /**
     * One service, keyed by the "com.umeng.share" descriptor, is shared by setup, every share
     * method and onActivityResult.
     */
    private UMSocialService socialService;
    String shareTitle;
    String shareContent;
    String shareImageUrl;
    String shareTargetUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout);
        query.id(R.id.left).visible().clicked(this);
        query.id(R.id.title).text("分享应用");
        query.id(R.id.weibo).clicked(this);
        query.id(R.id.weixin).clicked(this);
        query.id(R.id.qq).clicked(this);
        query.id(R.id.qzone).clicked(this);
        query.id(R.id.circle).clicked(this);

        socialService = UMServiceFactory.getUMSocialService("com.umeng.share");

        String wxAppId = "YOUR_WX_APP_ID";
        String wxAppSecret = "YOUR_WX_APP_SECRET";

        // 微信分享配置
        new UMWXHandler(ShareActivity.this, wxAppId, wxAppSecret).addToSocialSDK();
        // 微信朋友圈分享配置
        UMWXHandler wxCircleHandler = new UMWXHandler(ShareActivity.this, wxAppId, wxAppSecret);
        // Both WeChat handlers use the same id and secret; only setToCircle(true) makes this
        // second one the Moments target.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // QQ分享配置
        String qqAppId = "YOUR_QQ_APP_ID";
        String qqAppKey = "YOUR_QQ_APP_KEY";
        // QQ and QZone register with the same app id and key.
        new UMQQSsoHandler(ShareActivity.this, qqAppId, qqAppKey).addToSocialSDK();
        // QQ空间分享配置
        new QZoneSsoHandler(ShareActivity.this, qqAppId, qqAppKey).addToSocialSDK();

        // 新浪微博配置
        SinaSsoHandler sinaSso = new SinaSsoHandler();
        // Sina is set on the service config rather than added with addToSocialSDK;
        // onActivityResult reads it back from that config.
        socialService.getConfig().setSsoHandler(sinaSso);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns null for request codes that belong to no SSO handler, so results from other
        // activities are ignored.
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    // 分享到微信
    private void shareWeixin() {
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(shareTitle);
        weixinContent.setShareContent(shareContent);
        weixinContent.setTargetUrl(shareTargetUrl);
        weixinContent.setShareImage(new UMImage(this, shareImageUrl));
        // setShareMedia replaces the service's current content, so each method sets it just before
        // sharing to avoid sending another platform's content.
        socialService.setShareMedia(weixinContent);
        // The null listener means no success or failure callback reaches this activity.
        socialService.directShare(this, SHARE_MEDIA.WEIXIN, null);
    }

    // 分享到QQ
    private void shareQq() {
        QQShareContent qqContent = new QQShareContent();
        qqContent.setShareContent(shareContent);
        qqContent.setTitle(shareTitle);
        qqContent.setShareImage(new UMImage(this, shareImageUrl));
        qqContent.setTargetUrl(shareTargetUrl);
        socialService.setShareMedia(qqContent);
        socialService.directShare(this, SHARE_MEDIA.QQ, null);
    }

    // 分享到微信朋友圈
    private void shareWeixinCircle() {
        CircleShareContent circleContent = new CircleShareContent();
        circleContent.setShareContent(shareContent);
        circleContent.setTitle(shareTitle);
        circleContent.setShareImage(new UMImage(this, shareImageUrl));
        circleContent.setTargetUrl(shareTargetUrl);
        socialService.setShareMedia(circleContent);
        socialService.directShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, null);
    }

    // 分享到QQ空间
    private void shareQzone() {
        QZoneShareContent qzoneContent = new QZoneShareContent();
        qzoneContent.setShareContent(shareContent);
        qzoneContent.setTargetUrl(shareTargetUrl);
        qzoneContent.setTitle(shareTitle);
        qzoneContent.setShareImage(new UMImage(this, shareImageUrl));
        socialService.setShareMedia(qzoneContent);
        socialService.directShare(this, SHARE_MEDIA.QZONE, null);
    }

    // 分享到新浪微博
    private void shareWeibo() {
        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setTitle(shareTitle);
        sinaContent.setShareContent(shareContent);
        sinaContent.setShareImage(new UMImage(this, shareImageUrl));
        sinaContent.setTargetUrl(shareTargetUrl);
        socialService.setShareMedia(sinaContent);
        // Unlike the other four platforms, Weibo is shared through postShare instead of
        // directShare.
        socialService.postShare(this, SHARE_MEDIA.SINA, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // firstFocus is inherited; clearing it before the request keeps later focus gains, such as
        // returning from a share app, from fetching again.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            requestShareInfo();
        }
    }

    // 请求分享信息
    private void requestShareInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "getShare");
        params.put("show_loading", "");
        ApiRequest.request(this, params, query, new ShareInfoCallback(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.qq) {
            shareQq();
        } else if (v.getId() == R.id.qzone) {
            shareQzone();
        } else if (v.getId() == R.id.circle) {
            shareWeixinCircle();
        } else if (v.getId() == R.id.weibo) {
            shareWeibo();
        } else if (v.getId() == R.id.weixin) {
            shareWeixin();
        }
    }
}
