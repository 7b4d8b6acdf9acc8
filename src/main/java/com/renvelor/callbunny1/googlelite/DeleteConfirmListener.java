package com.renvelor.callbunny1.googlelite;

import android.content.DialogInterface;

/**
 * Confirm button of the delete dialog; pressing it currently has no effect.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ParentsFragment parents;

    DeleteConfirmListener(ParentsFragment parents) {
        this.parents = parents;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
