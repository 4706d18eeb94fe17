/*
 * Answers a dialog button by sliding shut the swipe menu of the one list row given at
 * construction, so the row goes back to its normal look and nothing is deleted.
 */
package com.elledor.wmt_education;

import android.content.DialogInterface;

class MenuCancelDialogListener implements DialogInterface.OnClickListener {
    final MyFavActivity activity;
    private final com.baoyz.swipemenulistview.SwipeMenuLayout menuLayout;

    MenuCancelDialogListener(MyFavActivity activity, com.baoyz.swipemenulistview.SwipeMenuLayout menuLayout) {
        this.activity = activity;
        this.menuLayout = menuLayout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        menuLayout.smoothCloseMenu();
    }
}
