/*
 * Save button of the title dialog: it reads the owner's titleInput and falls back to "Untitled"
 * when the text is empty. It shows the title in parentsText and stores it through
 * updateRecordTitle for recordDirPath.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.DialogInterface;

class TitleSaveListener implements DialogInterface.OnClickListener {
    final RecordPlayerFragment owner;

    TitleSaveListener(RecordPlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, int with) {
        this.owner.titleText = this.owner.titleInput.getText().toString();

        // Only an empty string falls back; a title made of spaces is kept as typed.
        if (this.owner.titleText.isEmpty() == true) {
            this.owner.parentsText.setText("Untitled");
            this.owner.updateRecordTitle(this.owner.recordDirPath, "Untitled");
        } else {
            // The title is bound as a parameter, so it is stored as typed, single quotes and all.
            String newTitle = this.owner.titleText;
            this.owner.parentsText.setText(this.owner.titleText);

            this.owner.updateRecordTitle(this.owner.recordDirPath, newTitle);
        }
    }
}
