/*
 * Receives the download library's answer to getDefinitionMap and passes it to the fragment's
 * handler as a Message whose obj string names the outcome. A non-null map is stored in
 * definitionNames and asks for the choice dialog; an exception sends getDefinitionError.
 */
package com.elledor.wmt_education.fragment;

import android.os.Message;
import android.util.Log;

import com.bokecc.sdk.mobile.download.OnProcessDefinitionListener;
import com.bokecc.sdk.mobile.exception.DreamwinException;

import java.util.HashMap;

class DefinitionCallback implements OnProcessDefinitionListener {
    final CourseFragment fragment;

    DefinitionCallback(CourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProcessDefinition(HashMap<Integer, String> definitions) {
        fragment.definitionNames = definitions;
        if (fragment.definitionNames != null) {
            // 发送消息弹出视频清晰度选择列表
            Message msg = new Message();
            msg.obj = "dialogMessage";
            fragment.handler.sendMessage(msg);
        } else {
            Log.e("get definition error", "视频清晰度获取失败");
        }
    }

    @Override
    public void onProcessException(DreamwinException e) {
        Log.i("get definition exception", e.getErrorCode().Value() + " : " + fragment.videoId);
        Message msg = new Message();
        msg.obj = "getDefinitionError";
        fragment.handler.sendMessage(msg);
    }
}
