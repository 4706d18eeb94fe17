/* Stand-in for the video SDK's definition listener: the definitions of a video (value -> name), or the failure. */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

import java.util.HashMap;

public interface OnProcessDefinitionListener {
    void onProcessDefinition(HashMap<Integer, String> definitions);

    void onProcessException(DreamwinException e);
}
