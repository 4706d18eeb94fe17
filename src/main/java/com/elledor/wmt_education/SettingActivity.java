/*
 * Settings screen. It restores the download-reminder and Wi-Fi toggles from preferences and writes
 * each change back in onToggle. onCreate also requests the latest client version through
 * SettingVersionCallback. hasUpdate, latestVersion and updateMessage are only read here: the
 * check-update row opens showUpdateDialog only while hasUpdate is true. Logout deletes the stored
 * login keys, nulls Constants.currentUser and opens LoginActivity with a "flag" extra. The
 * change-password row opens LoginActivity instead of UpdatePassActivity when no user is set.
 */
package com.elledor.wmt_education;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.Constants;
import com.zcw.togglebutton.ToggleButton;

import java.util.HashMap;

// 设置界面（Activity）
public class SettingActivity extends BaseActivity implements ToggleButton.OnToggleChanged {
    private ToggleButton downloadToggle;
    private ToggleButton wifiToggle;
    TextView versionText;
    /**
     * While this stays false, tapping the check-update row does nothing.
     */
    boolean hasUpdate = false;
    String updateUrl;
    String updateMessage;
    String latestVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        query.id(R.id.title).text("设置");
        query.id(R.id.left).visible().clicked(this);
        query.id(R.id.logout).clicked(this);
        query.id(R.id.update).clicked(this);
        query.id(R.id.download_manager).clicked(this);
        query.id(R.id.jc).clicked(this);
        versionText = (TextView) findViewById(R.id.gx);
        downloadToggle = (ToggleButton) findViewById(R.id.xiazaitixing);
        wifiToggle = (ToggleButton) findViewById(R.id.wifi);

        // 恢复开关状态
        if (preferences.getBoolean("is_xiazai", true)) {
            downloadToggle.setToggleOn();
        } else {
            downloadToggle.setToggleOff();
        }
        if (preferences.getBoolean("is_wifi", true)) {
            wifiToggle.setToggleOn();
        } else {
            wifiToggle.setToggleOff();
        }

        // Listeners are attached only after the stored states are applied, so the restore above
        // cannot reach onToggle and rewrite the preferences.
        downloadToggle.setOnToggleChanged(this);
        wifiToggle.setOnToggleChanged(this);
        requestClientVersion(); // 检查客户端版本
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.logout) {
            // 登出：清除用户登录信息
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("password");
            editor.remove("mobile");
            editor.remove("token");
            editor.remove("uid");
            editor.remove("openid");
            // commit writes synchronously, so the keys are gone before the login screen starts.
            editor.commit();
            // A null currentUser is what the change-password branch below tests to send the user
            // to login.
            Constants.currentUser = null;
            Intent intent = new Intent();
            intent.putExtra("flag", true);
            intent.setClass(this, LoginActivity.class);
            // This activity is not finished, so it stays on the back stack under the login screen.
            startActivity(intent);
        } else if (v.getId() == R.id.update) {
            // 修改密码入口
            if (Constants.currentUser == null) {
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, UpdatePassActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.jc) {
            // 检查更新
            if (hasUpdate) {
                showUpdateDialog();
            }
        } else if (v.getId() == R.id.download_manager) {
            // 进入下载管理界面
            Intent intent = new Intent();
            intent.setClass(this, DownloadManagerActivity.class);
            startActivity(intent);
        }
    }

    // 显示版本更新对话框
    private void showUpdateDialog() {
        AlertDialog.Builder updateDialog = new AlertDialog.Builder(this, R.style.apk_loading_dialog);
        // If latestVersion is still null, string concatenation shows the title as "V(null)".
        updateDialog.setTitle("新版本更新V(" + latestVersion + ")");
        updateDialog.setMessage(updateMessage);
        updateDialog.setPositiveButton("确定", new SettingCacheDialogListener(this));
        // A null listener means "取消" only dismisses the dialog.
        updateDialog.setNegativeButton("取消", null);
        updateDialog.create().show();
    }

    // 获取当前版本号
    final String getVersionName() {
        // Returns null if the package lookup throws, because the exception is swallowed.
        String version = null;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(),
                    0).versionName;
        } catch (Exception ex) {
        }
        return version;
    }

    // 请求客户端最新版本信息
    private void requestClientVersion() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("a", "getclientver");
        map.put("type", "1");
        map.put("show_loading", "");
        ApiRequest.request(this, map, query, new SettingVersionCallback(this));
    }

    @Override
    public void onToggle(boolean isEnabled, ToggleButton toggle) {
        // Listeners are told apart by reference, and each toggle writes its own key: "is_xiazai"
        // or "is_wifi".
        if (toggle == downloadToggle) {
            preferences.edit().putBoolean("is_xiazai", isEnabled).commit();
        } else if (toggle == wifiToggle) {
            preferences.edit().putBoolean("is_wifi", isEnabled).commit();
        }
    }
}
