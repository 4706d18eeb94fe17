/* Stand-in for the social SDK's user-info listener; see UMSocialService.getPlatformInfo (status 200 = success). */
package com.umeng.socialize.controller.listener;

import java.util.Map;

public interface UMDataListener {
    void onComplete(int status, Map<String, String> info);
}
