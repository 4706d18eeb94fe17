package com.elledor.wmt_education.fragment;

import android.content.DialogInterface;

/**
 * Confirming the network warning goes on to the definition choice.
 */
class DefinitionDialogClickListener implements DialogInterface.OnClickListener {
    final DefinitionMessageHandler handler;

    DefinitionDialogClickListener(DefinitionMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.fragment.showDefinitionDialog();
    }
}
