/*
 * Shows a title-less popup from the popup_dialog layout. Clicks on its close button and privacy
 * text go to one shared DialogClickListener, and checkbox changes go to a
 * DialogRecordCheckListener; both listeners are given this activity.
 */
package com.renvelor.callbunny1.googlelite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

public class Dialog extends Activity {
	ImageButton closeButton;
	TextView privacyLink;
	CheckBox recordCheckBox;
	
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Typeface typeface = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_dialog);

		// typeface starts null on every new instance, so the font asset is loaded once per
		// activity object.
		if (typeface == null) {
			typeface = Typeface.createFromAsset(getAssets(), "font/Muli-Regular.ttf");
		}

		closeButton = (ImageButton)findViewById(R.id.btn_dialog_close);
		privacyLink = (TextView)findViewById(R.id.url_dualverse_privacy);

		closeButton.setOnClickListener(clickListener);
		privacyLink.setOnClickListener(clickListener);

		recordCheckBox = (CheckBox)findViewById(R.id.tgg_record_popup);

		recordCheckBox.setOnCheckedChangeListener(new DialogRecordCheckListener(this));
	}

	/**
	 * Field initialisers run when the activity is constructed, before onCreate, so this listener
	 * already exists when onCreate registers it.
	 */
	View.OnClickListener clickListener = new DialogClickListener(this);
}
