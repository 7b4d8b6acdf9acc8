/*
 * Holds a single boolean in a private preference file, false when never set. The file and editor
 * are static and are loaded by the first getInstance call, so getInstance must be called with a
 * context before setEnabled or isEnabled.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.Context;
import android.content.SharedPreferences;

/*  stores whether the activity is enabled */
public class EnablePrefs {
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	private static EnablePrefs instance = new EnablePrefs();
	
	static public EnablePrefs getInstance(Context ctx) {
		if (prefs == null) {
			prefs = ctx.getSharedPreferences("enable_activity_preference", Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
		return instance;
	}
	
	private EnablePrefs () {}

	public void setEnabled(boolean isEnabled)
	{
		editor.putBoolean("enable_activity_preference", isEnabled);
		editor.commit();
	}
	
	public boolean isEnabled()
	{
		return prefs.getBoolean("enable_activity_preference", false);
	}
}
