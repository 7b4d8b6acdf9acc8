/*
 * Any click on the view this listener is set on closes the permission dialog activity.
 */
package com.renvelor.callbunny1.googlelite;

import android.view.View;

class PermissionCloseListener implements View.OnClickListener {

	final DialogPermission dialog;

	PermissionCloseListener(DialogPermission dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.finish();
	}
}
