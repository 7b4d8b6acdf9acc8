/*
 * Keeps the adapter's selection in step with the list's checked items while the contextual action
 * mode is up. The selection is cleared when the mode starts, and each check change flips one
 * position.
 */
package com.renvelor.callbunny1.googlelite;

import android.app.AlertDialog;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

/**
 * Long-press selection of recordings; its delete action asks to confirm, and DeleteConfirmListener
 * deletes the selected ones. The selection outlives the action mode until the dialog is answered.
 */
class RecordMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    final ParentsFragment parents;

    RecordMultiChoiceListener(ParentsFragment parents) {
        this.parents = parents;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // This toggles rather than setting the value from checked, so it relies on the adapter and
        // the list agreeing, which the clear in onCreateActionMode sets up.
        parents.listAdapter.toggleSelection(position);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        parents.listAdapter.clearSelection();
        menu.add(Menu.NONE, R.id.delete_alarm, Menu.NONE, R.string.delete_alarm);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returns false because the single delete item added at creation never changes.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Any other item returns false, leaving the click unhandled.
        if (item.getItemId() != R.id.delete_alarm) {
            return false;
        }
        new AlertDialog.Builder(parents.getContext()).setTitle(parents.getString(R.string.delete_alarm))
                .setMessage(parents.getString(R.string.delete_alarm_confirm)).setPositiveButton(android.R.string.ok, new DeleteConfirmListener(parents))
                .setNegativeButton(android.R.string.cancel, null).show();
        // The mode closes before the dialog is answered. Since onDestroyActionMode is empty, the
        // adapter's selection is not touched here.
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
