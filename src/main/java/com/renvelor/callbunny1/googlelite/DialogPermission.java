/*
 * Asks for microphone and storage runtime permissions and closes itself once both RECORD_AUDIO and
 * READ_EXTERNAL_STORAGE are granted. onCreate sets each icon to a done image or a request image
 * from the current grant state, and finishes at once if nothing is left to ask. The request
 * methods run on API 23 and later and send their answers to onRequestPermissionsResult. That
 * method marks the icon done and rechecks, or opens DialogAlert with ALERT_NUM 1 or 2 when a
 * denial can no longer be prompted for. A background bitmap decoded in onCreate is recycled in
 * onDestroy.
 */
package com.renvelor.callbunny1.googlelite;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

public class DialogPermission extends Activity {
	ImageButton closeButton;
	CheckBox recordCheckBox;
	ImageView microphoneIcon, storageIcon;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	public final int requestCodeExtra = 102;
	/**
	 * These codes are final ints set from constants, which lets the switch in
	 * onRequestPermissionsResult use them as case labels to tell the two requests apart.
	 */
	public final int requestCodeMicrophone = 100;
	public final int requestCodeStorage = 101;

	ImageView backgroundImage;

	/**
	 * Write storage is not part of this check; only microphone and read storage must both be
	 * granted for the dialog to close.
	 */
	private void finishIfPermitted() {
		int microphonePermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
		int storagePermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (microphonePermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
			this.finish();
		}
	}

	private void updatePermissionIcons() {
		int microphonePermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
		int storagePermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

		if (microphonePermission == PackageManager.PERMISSION_GRANTED) {
			microphoneIcon.setBackgroundResource(R.drawable.f1_btn_permission_done);
		} else {
			microphoneIcon.setBackgroundResource(R.drawable.f1_btn_permission_microphone);
		}

		if (storagePermission == PackageManager.PERMISSION_GRANTED) {
			storageIcon.setBackgroundResource(R.drawable.f1_btn_permission_done);
		} else {
			storageIcon.setBackgroundResource(R.drawable.f1_btn_permission_storage);
		}
	}

	/**
	 * Below API 23 this does nothing. If the microphone is already granted, the icon turns done
	 * and the dialog may close; otherwise the system prompt is shown with code 100.
	 */
	@TargetApi(23)
	public void requestMicrophonePermission() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

				if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
					microphoneIcon.setBackgroundResource(R.drawable.f1_btn_permission_microphone);
				}
				requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestCodeMicrophone);
			} else {
				microphoneIcon.setBackgroundResource(R.drawable.f1_btn_permission_done);
				finishIfPermitted();
			}
		}
	}

	@TargetApi(23)
	public void requestStoragePermission() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// Asks again if either read or write storage is missing. Both go in one request, READ
			// first and WRITE second, which is the order the result handler relies on when it
			// reads grantResults[0] and [1].
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

				if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					storageIcon.setBackgroundResource(R.drawable.f1_btn_permission_storage);
				}
				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodeStorage);
			} else {
				storageIcon.setBackgroundResource(R.drawable.f1_btn_permission_done);
				finishIfPermitted();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.permission_dialog);

		closeButton = (ImageButton)findViewById(R.id.btn_permissiondialog_close);
		closeButton.setOnClickListener(new PermissionCloseListener(this));

		recordCheckBox = (CheckBox)findViewById(R.id.tgg_permission_popup);

		recordCheckBox.setOnCheckedChangeListener(new PermissionCheckListener(this));

		microphoneIcon = (ImageView)findViewById(R.id.permission_microphone);
		storageIcon = (ImageView)findViewById(R.id.permission_photos);
		microphoneIcon.setOnClickListener(clickListener);
		storageIcon.setOnClickListener(clickListener);

		backgroundImage = (ImageView)findViewById(R.id.img_permission_popup);
        // Wrapping the decoded bitmap in a BitmapDrawable is what lets recycleBackground cast the
        // background back and recycle it.
        backgroundImage.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.f1_img_popup_permissionrequest)));

        updatePermissionIcons();

        // Runs after the icons are set up, so a user who already granted both permissions sees the
        // dialog close straight away.
        finishIfPermitted();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		recycleBackground(findViewById(R.id.img_permission_popup));
	}

	View.OnClickListener clickListener = new PermissionClickListener(this);

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case requestCodeMicrophone: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					microphoneIcon.setBackgroundResource(R.drawable.f1_btn_permission_done);
					finishIfPermitted();
				} else {
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						// After a denial, a false rationale means the system will not show the
						// prompt again, so DialogAlert is opened, which offers the app settings
						// page.
						if (!shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
							Intent intent = new Intent(this, DialogAlert.class);
							intent.putExtra("ALERT_NUM",1);
							startActivity(intent);
						}
					}
				}
				break;
			}
			case requestCodeStorage: {
				// Both entries must be granted, checked in request order: index 0 for read storage
				// and index 1 for write storage.
				if(grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED
				&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					storageIcon.setBackgroundResource(R.drawable.f1_btn_permission_done);
					finishIfPermitted();
				} else {
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							Intent intent = new Intent(this, DialogAlert.class);
							intent.putExtra("ALERT_NUM",2);
							startActivity(intent);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Clears the drawable's callback, frees the bitmap's pixels, then detaches the drawable so the
	 * view never draws a recycled bitmap. The cast holds because onCreate set a BitmapDrawable.
	 */
	private void recycleBackground(View view) {
		if(view != null) {
			Drawable background =  view.getBackground();
			if(background != null) {
				background.setCallback(null);
				((BitmapDrawable)background).getBitmap().recycle();
				view.setBackgroundDrawable(null);
			}
		}
	}
}
