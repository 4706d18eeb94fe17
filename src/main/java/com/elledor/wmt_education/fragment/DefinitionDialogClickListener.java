package com.elledor.wmt_education.fragment;

import android.content.DialogInterface;

/**
 * Confirming the network warning goes on to the definition choice; cancelling it sets
 * downloadLessonId back to 0, so the next row click can pick a lesson again.
 */
class DefinitionDialogClickListener implements DialogInterface.OnClickListener {
    final DefinitionMessageHandler handler;

    DefinitionDialogClickListener(DefinitionMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            handler.fragment.downloadLessonId = 0;
        } else {
            handler.fragment.showDefinitionDialog();
        }
    }
}
