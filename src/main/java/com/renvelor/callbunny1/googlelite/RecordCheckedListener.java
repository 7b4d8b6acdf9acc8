/*
 * Saves the record switch's new checked state through ParentsFragment.saveRecordStatus, which
 * writes the preference and updates ParentalControl.
 */
package com.renvelor.callbunny1.googlelite;

import android.widget.CompoundButton;

class RecordCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ParentsFragment parents;

    RecordCheckedListener(ParentsFragment parents) {
        this.parents = parents;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        parents.saveRecordStatus(b);
    }
}
