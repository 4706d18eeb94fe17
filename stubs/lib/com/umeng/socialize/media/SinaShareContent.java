/* Stand-in for the social SDK's Weibo share content (see BaseShareContent). */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
