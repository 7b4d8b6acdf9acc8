/*
 * Dialog click listener that holds a RecordPlayerFragment reference; its onClick body is empty, so
 * clicking runs none of this class's code.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final RecordPlayerFragment owner;

    CancelDialogListener(RecordPlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
    }
}
