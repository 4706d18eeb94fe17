/*
 * Builds the swipe menu shown for each favourites row: a single delete item with the button colour
 * and the delete icon.
 */
package com.elledor.wmt_education;

import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

class MyFavSwipeMenuCreator implements SwipeMenuCreator {
    final MyFavActivity activity;

    MyFavSwipeMenuCreator(MyFavActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        deleteItem.setBackground(new ColorDrawable(activity.getResources().getColor(R.color.btn_color)));
        deleteItem.setIcon(R.drawable.delete_back);
        // The item's width is taken from the activity's itemHeight value, so the button is as wide
        // as that row height.
        deleteItem.setWidth(activity.itemHeight);
        menu.addMenuItem(deleteItem);
    }
}
