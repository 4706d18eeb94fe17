/*
 * After a favourite is deleted, shows a toast, lowers the user's cached favourite count by one,
 * tells the home fragment, if one exists, through its result handler, and reloads the list from
 * page 1 with old rows cleared.
 */
package com.elledor.wmt_education;

import android.app.Activity;
import android.content.Intent;

import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.ApiRequest.ResultCallback;
import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.fragment.MainHomeFragment;

class MyFavDeleteCallback implements ResultCallback {
    final MyFavActivity activity;

    MyFavDeleteCallback(MyFavActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        AppUtil.showToast(activity, "删除成功！");
        // The count is held as a string, so it is parsed, decremented and stored back.
        Constants.currentUser.setFavNum(String.valueOf(Integer.parseInt(Constants.currentUser.getFavNum()) - 1));
        if (MainHomeFragment.getInstance() != null) {
            MainHomeFragment.getInstance().onActivityResult(1, Activity.RESULT_OK, new Intent());
        }
        activity.refreshing = true;
        // Mode -1 makes MyFavDataCallback stop neither list indicator.
        activity.loadMode = -1;
        activity.page = 1;
        activity.loadFavList();
    }

    @Override
    public void onError(int error) {
    }
}
