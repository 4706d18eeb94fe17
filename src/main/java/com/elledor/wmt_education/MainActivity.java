/*
 * A SlidingMenu with LeftMenuFragment on the left and MessageFragment on the right wraps the
 * content area. With no token, CourseSelectFragment fills the content at once. With a token,
 * getuserinfo is posted and its answer goes to MainUserCallback. Every start also posts
 * getclientver with type 1 for UpdateCheckCallback, and the back key closes an open menu before it
 * can leave the screen.
 */
package com.elledor.wmt_education;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.fragment.CourseSelectFragment;
import com.elledor.wmt_education.fragment.LeftMenuFragment;
import com.elledor.wmt_education.fragment.MessageFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;

// 主界面（Activity）：左侧菜单、右侧消息菜单，内容为学习首页或选课
public class MainActivity extends BaseActivity {
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 边缘手势留给左右菜单，主界面不滑动返回
        getSwipeBackLayout().setEdgeTrackingEnabled(0);
        setContentView(R.layout.activity_main);

        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        slidingMenu.setMenu(R.layout.memu);
        slidingMenu.setSecondaryMenu(R.layout.memu_right);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // Both menu fragments are added in one transaction into the menu layouts set just above.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu, new LeftMenuFragment())
                .replace(R.id.menu_right, new MessageFragment())
                .commit();

        // 已登录显示学习首页（MainUserCallback），否则显示选课
        if (TextUtils.isEmpty(token)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new CourseSelectFragment()).commit();
        } else {
            loadUserInfo();
        }
        checkClientVersion();
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    // 获取当前版本号（同 SettingActivity.getVersionName）
    final String getVersionName() {
        // Returns null when the package info cannot be read.
        String version = null;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ex) {
        }
        return version;
    }

    // 获取用户信息
    private void loadUserInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "getuserinfo");
        params.put("token", token);
        ApiRequest.request(this, params, query, new MainUserCallback(this));
    }

    // 检查客户端新版本
    private void checkClientVersion() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "getclientver");
        params.put("type", "1");
        ApiRequest.request(this, params, query, new UpdateCheckCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 菜单打开时返回键先关闭菜单
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
