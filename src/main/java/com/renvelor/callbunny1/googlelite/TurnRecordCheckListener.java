/*
 * Saves the record prompt's don't-show box as soon as it changes, so the choice holds without any
 * other button press. The dialog's preference fields are reopened and refilled on each change.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * Stores the checkbox as "call_dontshow_status", which F4_CallActivity reads before prompting.
 */
class TurnRecordCheckListener implements CompoundButton.OnCheckedChangeListener {

    final DialogTurnRecord dialog;

    TurnRecordCheckListener(DialogTurnRecord dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        dialog.appPrefs = dialog.getSharedPreferences(dialog.getString(R.string.call_dontshow_preference), Context.MODE_PRIVATE);
        dialog.appPrefsEditor = dialog.appPrefs.edit();
        dialog.appPrefsEditor.putBoolean("call_dontshow_status", checked);
        // commit writes at once, so the next call screen reads the new value.
        dialog.appPrefsEditor.commit();
    }
}
