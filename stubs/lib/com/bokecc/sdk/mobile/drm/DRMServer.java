/* Stand-in for the video SDK's DRM server: no server runs, start and stop only set a flag. */
package com.bokecc.sdk.mobile.drm;

public class DRMServer {
    private volatile boolean running;

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
