package com.renvelor.callbunny1.googlelite;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;

import java.io.File;

/**
 * Confirm button of the delete dialog; it deletes the selected recordings' rows, files and list
 * items.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ParentsFragment parents;

    DeleteConfirmListener(ParentsFragment parents) {
        this.parents = parents;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SparseBooleanArray selected = parents.listAdapter.getSelectedItems();
        // From the last position down, so each removal leaves the positions still to go in place.
        for (int w = selected.size() - 1; w >= 0; w--) {
            RecordItem item = parents.listAdapter.getItem(selected.keyAt(w));
            File file = new File(item.getFilePath());
            parents.deleteRecord(file.getName());
            file.delete();
            parents.listAdapter.remove(item);
        }
        parents.listAdapter.clearSelection();
        // ListItemClickListener reads the parallel arrays by position: refill them to match.
        parents.loadRecords();
    }
}
