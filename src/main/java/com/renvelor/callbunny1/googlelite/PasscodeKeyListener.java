/*
 * On an Enter key-down with any count of entered digits other than four, shows a centred warning,
 * returns to the main view and consumes the key. Every other key event passes on.
 */
package com.renvelor.callbunny1.googlelite;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

class PasscodeKeyListener implements View.OnKeyListener {
	
	final MainFragment mainFragment;
	
	PasscodeKeyListener(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
			if (mainFragment.enteredCount != 4) {
				Toast toast = Toast.makeText(mainFragment.getActivity(),
						"Please Insert 4 Digits", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				mainFragment.showMainView();
				return true;
			}
		}
		return false;
	}
}
