/* Stand-in for the video SDK's DRM server: no server runs, start and stop do nothing. */
package com.bokecc.sdk.mobile.drm;

public class DRMServer {
    public void start() {
    }

    public void stop() {
    }
}
