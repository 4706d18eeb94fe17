/* Stand-in for the video SDK's download listener (status 100 wait, 200 downloading, 300 paused, 400 finished). */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {
    void handleProcess(long downloaded, long total, String vid);

    void handleException(DreamwinException e, int status);

    void handleStatus(String vid, int status);

    void handleCancel(String vid);
}
