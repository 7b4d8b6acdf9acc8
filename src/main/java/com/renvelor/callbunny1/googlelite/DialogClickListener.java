/*
 * Handles clicks on the Dialog activity's views. The close button finishes it, and the privacy
 * link opens the policy URL string resource through ACTION_VIEW; any other id is ignored.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DialogClickListener implements View.OnClickListener {

	final Dialog dialog;

	DialogClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_dialog_close:
			dialog.finish();
			break;
		case R.id.url_dualverse_privacy:
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(dialog.getString(R.string.dualverse_privacypolicy_url)));
			dialog.startActivity(intent);
			break;
		}
	}
}
