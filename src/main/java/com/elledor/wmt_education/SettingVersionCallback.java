/*
 * Handles the version-check reply: stores the update URL, description and latest version on
 * SettingActivity, then compares the latest version with the installed version name. versionText
 * is labelled either as a new version found, which also sets hasUpdate, or as up to date.
 */
package com.elledor.wmt_education;

import org.json.JSONObject;

import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.ApiRequest.ResultCallback;

class SettingVersionCallback implements ResultCallback {
    final SettingActivity activity;

    SettingVersionCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        try {
            if (object instanceof JSONObject) {
                JSONObject version = (JSONObject) object;
                activity.updateUrl = version.getString("url");
                activity.updateMessage = version.getString("desc");
                activity.latestVersion = version.getString("ver");
                // Only a result above zero sets hasUpdate; any other result leaves it as it was,
                // so a previous true is never cleared here.
                if (AppUtil.compareVersion(version.getString("ver"), activity.getVersionName()) > 0) {
                    activity.versionText.setTextColor(activity.getResources().getColor(R.color.title_bar_bg));
                    activity.versionText.setText("发现新版本");
                    activity.hasUpdate = true;
                } else {
                    activity.versionText.setTextColor(activity.getResources().getColor(R.color.rb_text_p_color));
                    activity.versionText.setText("已是最新版");
                }
            }
        } catch (Exception e) {
            // A missing field stops parsing, possibly after updateUrl was already set, and the
            // label keeps its old text.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int error) {
    }
}
