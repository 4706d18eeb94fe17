/*
 * Restarts the favourites load from page 1 when the retry view is tapped, in mode -1 with the list
 * set to be cleared first.
 */
package com.elledor.wmt_education;

import android.view.View;

class MyFavRetryListener implements View.OnClickListener {
    final MyFavDataCallback parent;

    MyFavRetryListener(MyFavDataCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        //重新请求
        parent.activity.loadMode = -1;
        parent.activity.page = 1;
        parent.activity.refreshing = true;
        parent.activity.loadFavList();
    }
}
