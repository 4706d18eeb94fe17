/*
 * Splash screen with two paths. On first launch it clears "is_first" and requests splash data with
 * action "getjiazai", and StartSplashPicsCallback handles what comes next. On later launches it
 * posts a SplashDelayRunnable for this activity after 3000 ms. onDestroy removes that pending
 * runnable.
 */
package com.elledor.wmt_education;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.elledor.wmt_education.data.ApiRequest;

import java.util.HashMap;

/**
 * 启动页面（Activity）
 */
public class StartSplashActivity extends BaseActivity {
    /**
     * Created only on the delayed path, so it is null after a first launch; onDestroy checks for
     * that.
     */
    private Handler splashHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏显示
        // 首次启动时记录状态并请求启动数据
        if (preferences.getBoolean("is_first", true)) {
            // The flag is committed before the request, so a failed fetch still counts as the
            // first launch being done.
            preferences.edit().putBoolean("is_first", false).commit();
            fetchSplashData();
        } else {
            // 非首次启动延时 3 秒后执行
            splashHandler = new Handler();
            splashHandler.postDelayed(new SplashDelayRunnable(this), 3000L);
        }
    }

    @Override
    protected void onDestroy() {
        // A splash left before its 3 s opens nothing.
        if (splashHandler != null) {
            // A null token matches every pending callback and message on this handler.
            splashHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void fetchSplashData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "getjiazai");
        params.put("show_loading", "");
        ApiRequest.request(this, params, query, new StartSplashPicsCallback(this));
    }
}
