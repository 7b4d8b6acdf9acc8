package com.renvelor.callbunny1.googlelite;

import android.view.View;

/**
 * The microphone icon asks for the microphone, the photos icon for storage.
 */
class PermissionClickListener implements View.OnClickListener {

	final DialogPermission dialog;

	PermissionClickListener(DialogPermission dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.permission_microphone:
			dialog.requestMicrophonePermission();
			break;
		case R.id.permission_photos:
			dialog.requestStoragePermission();
			break;
		}
	}
}
