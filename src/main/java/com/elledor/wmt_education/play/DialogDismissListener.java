/*
 * Finishes the activity that owns the error handler when the error dialog's button is clicked,
 * whichever button it is.
 */
package com.elledor.wmt_education.play;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
  final ErrorDialogHandler handler;

  DialogDismissListener(ErrorDialogHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    handler.activity.finish();
  }
}
