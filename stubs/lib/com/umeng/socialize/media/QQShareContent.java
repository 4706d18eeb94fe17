/* Stand-in for the social SDK's QQ share content (see BaseShareContent). */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
