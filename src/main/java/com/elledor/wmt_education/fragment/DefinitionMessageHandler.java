/*
 * Reacts to messages from DefinitionCallback. For dialogMessage it shows the definition choice at
 * once, or first a confirm dialog when isNetworkAllowed reports false. Both buttons share
 * DefinitionDialogClickListener, which tells them apart by its which argument. Messages with other
 * strings are ignored.
 */
package com.elledor.wmt_education.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class DefinitionMessageHandler extends Handler {
    final CourseFragment fragment;

    DefinitionMessageHandler(CourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a non-null String; another type throws ClassCastException.
        if (((String) msg.obj).equals("dialogMessage")) {
            // 可以弹出窗口时就弹出视频清晰度Dialog
            if (!fragment.isNetworkAllowed()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle("提示");
                builder.setMessage("您正在使用非WIFI网络环境下载，是否继续？");
                builder.setPositiveButton("确定", new DefinitionDialogClickListener(this));
                builder.setNegativeButton("取消", new DefinitionDialogClickListener(this));
                builder.create().show();
            } else {
                fragment.showDefinitionDialog();
            }
        }
    }
}
