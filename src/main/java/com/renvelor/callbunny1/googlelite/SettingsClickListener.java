/*
 * Routes the alarm settings screen's three buttons: back goes to fragment 1, reserve opens
 * fragment 3 or, for non-premium users, the premium dialog, and connect starts the call activity.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
	private final AlarmSettingsFragment owner;

	SettingsClickListener(final AlarmSettingsFragment owner) {
		this.owner = owner;
	}

	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.btn_settings_back:
			owner.switchFragment(1, false);
			break;

		case R.id.btn_settings_reserve:
			// Only the exact status "NO" shows the dialog; unlike onItemClick, this path stores no
			// alarm id and sets no page 3 before switching.
			if (ConsentManager.getInstance().getPremiumStatus().equals("NO")) {
				final Intent intent = new Intent(owner.getContext(),
						DialogPremium.class);
				owner.startActivity(intent);
			} else {
				owner.switchFragment(3, true);
			}
			break;
		case R.id.btn_settings_connect:
			final Intent intent = new Intent(owner.getContext(),
					F4_CallActivity.class);
			owner.startActivity(intent);
			break;
		}
	}
}
