/* Stand-in for the social SDK's QQ zone share content (see BaseShareContent). */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
