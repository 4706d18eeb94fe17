/* Stand-in for the social SDK's WeChat moments share content (see BaseShareContent). */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
