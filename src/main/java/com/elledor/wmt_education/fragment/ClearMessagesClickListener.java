/*
 * Positive-button handler of the dialog built in MessageFragment.showClearDialog; pressing it
 * sends the clear-all request through clearAllMessages.
 */
package com.elledor.wmt_education.fragment;

import android.content.DialogInterface;

class ClearMessagesClickListener implements android.content.DialogInterface.OnClickListener {
    final MessageFragment fragment;

    ClearMessagesClickListener(MessageFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        fragment.clearAllMessages();
    }
}
