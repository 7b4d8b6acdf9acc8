/*
 * Shows a title-less permission notice on a transparent window, with its text picked by the
 * ALERT_NUM extra. It has a dismiss button and a button that opens this app's system settings
 * page. The activity finishes on either button press and whenever it stops.
 */
package com.renvelor.callbunny1.googlelite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogAlert extends Activity {

	RelativeLayout dismissButton;
	RelativeLayout settingsButton;
	TextView messageView;
	int alertNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.permission_alert);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dismissButton = (RelativeLayout) findViewById(R.id.permission_dismiss_btn);
		settingsButton = (RelativeLayout) findViewById(R.id.permission_settings_btn);

		dismissButton.setOnClickListener(clickListener);
		settingsButton.setOnClickListener(clickListener);

		messageView = (TextView) findViewById(R.id.permission_message);

		// A missing extra gives -1. Only 1 (microphone text) and 2 (storage text) change the
		// message, so any other value leaves the layout's own text.
		alertNum = getIntent().getIntExtra("ALERT_NUM", -1);
		if (alertNum == 1) {
			messageView.setText(getString(R.string.permission_microphone));
		} else if (alertNum == 2) {
			messageView.setText(getString(R.string.permission_storage));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.finish();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				// There is no break here: after openAppSettings the case falls through to finish,
				// so the notice closes once settings are launched.
				case R.id.permission_settings_btn:
					openAppSettings();
				case R.id.permission_dismiss_btn:
					DialogAlert.this.finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Builds an app-details settings intent whose data is a package: URI carrying this app's
	 * package name.
	 */
	final void openAppSettings() {
		Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", this.getPackageName(), null);
		intent.setData(uri);
		startActivity(intent);
	}
}
