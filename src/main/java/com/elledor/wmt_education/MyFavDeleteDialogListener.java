/*
 * Confirms a delete dialog by asking MyFavActivity to delete the favourite at the row position
 * captured when the dialog was built; which button was pressed is ignored.
 */
package com.elledor.wmt_education;

import android.content.DialogInterface;

class MyFavDeleteDialogListener implements DialogInterface.OnClickListener {
    final MyFavActivity activity;
    private final int position;

    MyFavDeleteDialogListener(MyFavActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteFav(position);
    }
}
