/*
 * Drives the four-digit passcode entry on MainFragment by filtering each edit to its field. A
 * digit fills the next indicator and raises the count. The fourth digit either saves a new
 * passcode to the database or checks it against the stored one, depending on isSettingPasscode.
 * Any other input, including the empty source of a backspace, blanks the last indicator and is
 * rejected.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.ContentValues;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PasscodeInputFilter implements InputFilter {
	
	final MainFragment mainFragment;
	
	PasscodeInputFilter(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// matches needs the whole source to be digits, so an empty source from a deletion fails
		// and takes the else branch. There, returning "" still lets the deletion happen and drops
		// any other characters.
		Pattern p = Pattern.compile("^[0-9]+$"); // allow only numbers
		Matcher m = p.matcher(source);
		if (m.matches()) {
			// enteredCount is both the index of the next indicator to fill and the number of
			// digits entered so far.
			mainFragment.passcodeDigits[mainFragment.enteredCount]
					.setImageResource(R.drawable.f1_passcode_fill);
			mainFragment.enteredCount++;
			if (mainFragment.enteredCount == 4) {
				
				// This function will run if the user has just set a new
				// passcode
				if (mainFragment.isSettingPasscode) {
					// While the filter runs, the fourth digit is not yet in the field, so it is
					// appended from source: field "123" plus "4" gives "1234".
					mainFragment.newPasscode = mainFragment.passcodeEdit.getText()
							.toString()
							+ source;
					Log.e(MainFragment.TAG, "Pass -> changed");
					mainFragment.titleText.setText(R.string.change_passcode);
					
					ContentValues values = new ContentValues();
					values.put("Passcode",
							mainFragment.newPasscode);
					
					// Overwrites the row with _id 1 in the passcode table.
					mainFragment.passcodeDb.update("passcode",
							values, "_id=1", null);
					
					Toast toast = Toast.makeText(mainFragment.getActivity(), "Saved",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					mainFragment.showPasswordPage();
					
					mainFragment.isSettingPasscode = false;
					
				} else {
					Log.i(MainFragment.TAG, "Passcode Set State -- False");
					// This if statement will run if the user is entering a
					// passcode to unlock the app
					String enteredPasscode = mainFragment.passcodeEdit.getText().toString()
							+ source;
					// An exact string match on the four digits; a mismatch clears the indicators
					// so entry can start over.
					if (mainFragment.storedPasscode.equals(enteredPasscode)) {
						mainFragment.showMainView();
						mainFragment.openSettingsPage();
					} else {
						Log.i(MainFragment.TAG, "Not match passcode.");
						mainFragment.shakePasscodeImage();
						mainFragment.clearPasscodeDigits();
					}
				}
			}
		} else {
			if (mainFragment.enteredCount > 0) { // backspace or others
				mainFragment.enteredCount--;
				mainFragment.passcodeDigits[mainFragment.enteredCount]
						.setImageResource(R.drawable.f1_passcode_blank);
			}
			return "";
		}
		// Returning null accepts the digit unchanged.
		return null;
	}
}
