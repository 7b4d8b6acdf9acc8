/*
 * Shows the stored alarms in a list backed by one cursor, and lets the user toggle, delete or open
 * each alarm. onCreateView opens the cursor, reads the locale's AM/PM strings and builds the list
 * through setupList, whose AlarmAdapter gives each row's switch an AlarmSwitchListener. A long
 * press opens a context menu handled by onCreateContextMenu and onContextItemSelected. Tapping a
 * row stores its id in shared preferences, sets NavigationState page 3, which ReserveClickListener
 * checks to choose between update and save, and switches to screen 3. The cursor stays open until
 * onDestroy closes it and stops the alarm refresher.
 */
package com.renvelor.callbunny1.googlelite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.renvelor.callbunny1.googlelite.Alarm.AlarmData;
import com.renvelor.callbunny1.googlelite.Alarm.AlarmReceiver;
import com.renvelor.callbunny1.googlelite.Alarm.AlarmRefresher;
import com.renvelor.callbunny1.googlelite.Alarm.DigitalClock;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlarmSettingsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	// List of all alarms
	private ListView alarmList;
	// Cursor pointing to alarm List
	private Cursor alarmCursor;
	// Time formatting
	private String amText;
	private String pmText;

	// Layout inflator
	private LayoutInflater inflater;
	/**
	 * Bound to the looper of the thread that builds the fragment; used only to defer list rebuilds
	 * after a configuration change.
	 */
	private final Handler handler = new Handler();
	/**
	 * Preference file and key through which onItemClick hands the chosen alarm's row id on; the
	 * same key name also labels the intent extra for a newly added alarm.
	 */
	static final String PREFERENCES = "EditAlarms";
	static final String KEY_ALARM_ID = "alarm_id";
	TextView titleView;
	ImageButton backButton;
	ImageButton reserveButton;
	ImageButton connectButton;
	ImageView emptyView;
	AlarmReceiver alarmReceiver;
	GregorianCalendar calendar;
	FrameLayout loadingView;
	// Admob Ads
	AdView adView;
	// Preferences
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Closes the cursor opened once in onCreateView and shared by every adapter that setupList
		// builds.
		AlarmRefresher.stop();
		alarmCursor.close();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

		// The empty image follows the adapter's row count at resume time: zero stored alarms shows
		// it, one or more hides it.
		if (alarmList.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}

		// Page 2 marks this screen in the shared navigation state that other screens read.
		NavigationState.getInstance().setPage(2);

		updateAmPm();

	}

	protected void updateAmPm() {

		// findViewById on the root returns at most the first view with each id, and either result
		// may be null; list rows set their own labels in newView.
		TextView am = (TextView) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.am);
		TextView pm = (TextView) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.pm);
		if (am != null) {
			am.setText(amText);
		}
		if (pm != null) {
			pm.setText(pmText);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Posting defers the rebuild until this callback has returned; RefreshRunnable then
		// recreates the adapter and reapplies the AM/PM labels.
		handler.post(new RefreshRunnable(this));
	}

	View.OnClickListener menuClickListener = new SettingsClickListener(this);

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater menuInflater = getActivity().getMenuInflater();
		menuInflater.inflate(com.renvelor.callbunny1.googlelite.R.menu.context_menu, menu);

		// Use the current item to create a custom view for the header.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// CursorAdapter.getItem moves the shared cursor to this row and returns it, so AlarmData
		// reads the long-pressed alarm.
		Cursor cursor = (Cursor) alarmList.getAdapter().getItem(
				info.position);
		AlarmData alarm = new AlarmData(cursor);

		// Construct time details.
		final Calendar c = Calendar.getInstance();
		// Fields not set here, such as seconds, keep the current time's values; only the formatted
		// time is used, in the header.
		c.set(Calendar.YEAR, alarm.year);
		c.set(Calendar.MONTH, alarm.month);
		c.set(Calendar.DAY_OF_MONTH, alarm.day);
		c.set(Calendar.HOUR_OF_DAY, alarm.hour);
		c.set(Calendar.MINUTE, alarm.minutes);
		final String time = com.renvelor.callbunny1.googlelite.Alarm.AlarmUtils
				.formatTime(getContext(), c);
		final View v = inflater.inflate(com.renvelor.callbunny1.googlelite.R.layout.context_menu_header, null);
		final TextView textView = (TextView) v.findViewById(com.renvelor.callbunny1.googlelite.R.id.header_time);
		textView.setText(time);
		((TextView) v.findViewById(com.renvelor.callbunny1.googlelite.R.id.header_label))
				.setText(alarm.label);
		menu.setHeaderView(v);

		// Change the text based on the state of the alarm.
		if (alarm.enabled) {
			// A disabled alarm keeps the title defined in the menu resource.
			menu.findItem(com.renvelor.callbunny1.googlelite.R.id.enable_alarm).setTitle(
					com.renvelor.callbunny1.googlelite.R.string.disable_alarm);
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// For a CursorAdapter the menu info id is the row's _id column, narrowed to int for the
		// alarm utilities.
		final int id = (int) info.id;
		switch (item.getItemId()) {
		case com.renvelor.callbunny1.googlelite.R.id.delete_alarm:
			// Confirm that the alarm will be deleted.
			new AlertDialog.Builder(getContext())
					.setTitle(getString(com.renvelor.callbunny1.googlelite.R.string.delete_alarm))
					.setMessage(
							getString(com.renvelor.callbunny1.googlelite.R.string.delete_alarm_confirm))
					.setPositiveButton(android.R.string.ok,
							new DeleteAlarmListener(this, id))
					.setNegativeButton(android.R.string.cancel, null).show();
			return true;

		case com.renvelor.callbunny1.googlelite.R.id.enable_alarm:
			final Cursor c = (Cursor) alarmList.getAdapter().getItem(
					info.position);
			// alarm is read before the toggle, so its enabled flag is the old state and
			// enableAlarm writes the opposite.
			final AlarmData alarm = new AlarmData(c);
			com.renvelor.callbunny1.googlelite.Alarm.AlarmUtils.enableAlarm(getContext(), alarm.id,
					!alarm.enabled);

			// The alarm has just been switched on.
			if (!alarm.enabled) {
				com.renvelor.callbunny1.googlelite.Alarm.AlarmEditActivity
						.notifyAlarmSet(getContext(), alarm.year, alarm.month, alarm.day,
								alarm.hour, alarm.minutes, alarm.daysOfWeek);
			}
			return true;
		}

		return super.onContextItemSelected(item);
	}

	public void onItemClick(final AdapterView<?> parent, final View v,
			final int pos, final long id) {
		prefs = getActivity().getSharedPreferences(
				PREFERENCES, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The id is the row's _id from the adapter; commit writes synchronously, so the value is
		// stored before the fragment switch starts.
		prefsEditor.putInt(KEY_ALARM_ID, (int) id);
		prefsEditor.commit();

		NavigationState.getInstance().setPage(3);

		switchFragment(3, true);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		rootView = getActivity().getLayoutInflater().inflate(com.renvelor.callbunny1.googlelite.R.layout.f2_settingfragment, null);

		alarmReceiver = new AlarmReceiver();
		calendar = new GregorianCalendar();

		titleView = (TextView) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.txt_settings_title);
		titleView.setTypeface(typeface);

		backButton = (ImageButton) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.btn_settings_back);
		backButton.setOnClickListener(menuClickListener);
		reserveButton = (ImageButton) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.btn_settings_reserve);
		reserveButton.setOnClickListener(menuClickListener);
		connectButton = (ImageButton) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.btn_settings_connect);
		connectButton.setOnClickListener(menuClickListener);
		emptyView = (ImageView) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.img_no_list);
		loadingView = (FrameLayout) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.f2_loading_background);

		// Opened once here; every adapter built by setupList shares this cursor until onDestroy
		// closes it.
		alarmCursor = com.renvelor.callbunny1.googlelite.Alarm.AlarmUtils
				.getAlarmsCursor(getContext().getContentResolver());

		// Index 0 holds the AM string and index 1 the PM string for the default locale.
		String[] ampm = new DateFormatSymbols().getAmPmStrings();
		amText = ampm[0];
		pmText = ampm[1];

		// Kept for AlarmAdapter.newView and the context menu header view.
		inflater = LayoutInflater.from(getContext());

		setupList();
		setupAds();

		return rootView;
	}

	/*
	 * AlarmAdapter
	 */
	class AlarmAdapter extends CursorAdapter {
		// Owning fragment, reached from the switch listener
		final AlarmSettingsFragment fragment = AlarmSettingsFragment.this;

		public AlarmAdapter(Context context, Cursor cursor) {
			super(context, cursor);
		}

		public void bindView(View view, Context context, Cursor cursor) {
			final com.renvelor.callbunny1.googlelite.Alarm.AlarmData alarm = new com.renvelor.callbunny1.googlelite.Alarm.AlarmData(
					cursor);

			// Set the click listener for the toggle button.
			final Switch onoff = (Switch) view
					.findViewById(com.renvelor.callbunny1.googlelite.R.id.alarmButton);
			// Row views are recycled, so the checked state and the listener are reset on every
			// bind to match this row's alarm.
			onoff.setChecked(alarm.enabled);
			onoff.setOnClickListener(new AlarmSwitchListener(this, alarm));

			// Set the individual values in the list item.
			final DigitalClock digitalClock = (DigitalClock) view
					.findViewById(com.renvelor.callbunny1.googlelite.R.id.digitalClock);
			// Only hour and minute are set, because the clock shows the time of day; the line
			// below shows the stored date.
			final Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, alarm.hour);
			c.set(Calendar.MINUTE, alarm.minutes);
			digitalClock.updateTime(c);

			final TextView daysOfWeekView = (TextView) digitalClock
					.findViewById(com.renvelor.callbunny1.googlelite.R.id.daysOfWeek);

			// Calendar months are zero-based, so a stored month of 0 is shown as 1.
			final String doW = alarm.year + " - " + (alarm.month + 1) + " - "
					+ alarm.day;
			daysOfWeekView.setText(doW);

			final TextView labelView = (TextView) digitalClock
					.findViewById(com.renvelor.callbunny1.googlelite.R.id.label);
			final String label = alarm.label;
			// A null or empty label hides the view, so the row keeps no blank label line.
			if (label == null || label.length() == 0) {
				labelView.setVisibility(View.GONE);
			} else {
				labelView.setText(alarm.label);
				labelView.setVisibility(View.VISIBLE);
			}
		}

		/*
		 * Inflate a new list item view.
		 */
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View ret = inflater.inflate(com.renvelor.callbunny1.googlelite.R.layout.alarm_time, parent,
					false);
			((TextView) ret.findViewById(com.renvelor.callbunny1.googlelite.R.id.am)).setText(amText);
			((TextView) ret.findViewById(com.renvelor.callbunny1.googlelite.R.id.pm)).setText(pmText);
			DigitalClock digitalClock = (DigitalClock) ret
					.findViewById(com.renvelor.callbunny1.googlelite.R.id.digitalClock);
			digitalClock.setLive(false);
			return ret;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case com.renvelor.callbunny1.googlelite.R.id.menu_add_alarm:
			// addAlarm returns the new row's URI and its second path segment is parsed as the id,
			// e.g. a path of the form /table/7 gives segments [table, 7] and id 7; a segment that
			// is not a number makes parseInt throw.
			final Uri uri = com.renvelor.callbunny1.googlelite.Alarm.AlarmUtils
					.addAlarm(getContext().getContentResolver());
			// Get the alarm id.
			int alarmId = Integer.parseInt(uri.getPathSegments().get(1));

			// Open the editor for the new alarm.
			Intent intent = new Intent(getContext(),
					com.renvelor.callbunny1.googlelite.Alarm.AlarmEditActivity.class);
			// Unlike a row tap, the new alarm's id travels to the editor as an intent extra, not
			// through preferences.
			intent.putExtra(KEY_ALARM_ID, alarmId);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	private void setupAds() {

		RequestConfiguration.Builder requestConfiguration = MobileAds
				.getRequestConfiguration().toBuilder();

		// The child-directed tag is written to the global ads configuration before the premium
		// check, so it applies to later ad requests in the app.
		requestConfiguration.setTagForChildDirectedTreatment(
				RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);

		MobileAds.setRequestConfiguration(requestConfiguration.build());

		// Only the exact status "NO" loads the banner; any other value leaves the banner view
		// without a request.
		if (ConsentManager.getInstance().getPremiumStatus().equals("NO")) {
			adView = (AdView) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.admob_banner);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	/**
	 * Builds a fresh adapter over the same cursor on each call, both from onCreateView and from
	 * RefreshRunnable.
	 */
	final void setupList() {
		alarmList = (ListView) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.alarms_list);
		final AlarmAdapter adapter = new AlarmAdapter(getContext(),
				alarmCursor);
		alarmList.setAdapter(adapter);
		alarmList.setVerticalScrollBarEnabled(true);
		// This fragment handles row taps here and long presses through onCreateContextMenu and
		// onContextItemSelected.
		alarmList.setOnItemClickListener(this);
		alarmList.setOnCreateContextMenuListener(this);
	}
}
