package com.renvelor.callbunny1.googlelite;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.renvelor.callbunny1.googlelite.Alarm.AlarmData;
import com.renvelor.callbunny1.googlelite.Alarm.AlarmEditActivity;
import com.renvelor.callbunny1.googlelite.Alarm.AlarmUtils;

/**
 * Scheduled-call editor (page 3): a date and a time picker. Opened from a list row (page already
 * 3, set by AlarmSettingsFragment.onItemClick) it shows and saves that alarm, whose id is in the
 * "EditAlarms" preferences; opened from the reserve button (page still 2) it saves a new alarm.
 * ReserveClickListener chooses between updateAlarm and saveAlarm by the same page number.
 */
public class ReserveFragment extends BaseFragment {
	ImageButton backButton;
	ImageButton saveButton;
	DatePicker datePicker;
	TimePicker timePicker;

	View.OnClickListener clickListener = new ReserveClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.f3_reservefragment, container,
				false);

		backButton = (ImageButton) rootView.findViewById(R.id.btn_reserve_back);
		backButton.setOnClickListener(clickListener);
		saveButton = (ImageButton) rootView.findViewById(R.id.btn_reserve_save);
		saveButton.setOnClickListener(clickListener);

		datePicker = (DatePicker) rootView.findViewById(R.id.reserve_datepicker);
		timePicker = (TimePicker) rootView.findViewById(R.id.reserve_timepicker);
		timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));

		// Opened for a list row: start from that alarm's values instead of now.
		if (NavigationState.getInstance().getPage() == 3) {
			AlarmData alarm = AlarmUtils.getAlarm(getContext().getContentResolver(),
					editedAlarmId());
			if (alarm != null) {
				datePicker.updateDate(alarm.year, alarm.month, alarm.day);
				timePicker.setCurrentHour(alarm.hour);
				timePicker.setCurrentMinute(alarm.minutes);
			}
		}

		return rootView;
	}

	/**
	 * Adds a new alarm, on, at the picked date and time.
	 */
	void saveAlarm() {
		Uri uri = AlarmUtils.addAlarm(getContext().getContentResolver());
		int alarmId = Integer.parseInt(uri.getPathSegments().get(1));
		setPickedTime(alarmId);
	}

	/**
	 * Moves the alarm opened from the list to the picked date and time, and turns it on.
	 */
	void updateAlarm() {
		setPickedTime(editedAlarmId());
	}

	/**
	 * Stores the pickers' values in the alarm (which reschedules the next call), says when the
	 * call comes and goes back to the list. clearFocus commits a value typed into a picker.
	 */
	private void setPickedTime(int alarmId) {
		datePicker.clearFocus();
		timePicker.clearFocus();
		int year = datePicker.getYear();
		int month = datePicker.getMonth();
		int day = datePicker.getDayOfMonth();
		int hour = timePicker.getCurrentHour();
		int minutes = timePicker.getCurrentMinute();

		AlarmUtils.setAlarmTime(getContext(), alarmId, year, month, day, hour, minutes);
		AlarmEditActivity.notifyAlarmSet(getContext(), year, month, day, hour, minutes, 0);

		new NavigateRunnable(this).run();
	}

	/**
	 * The id AlarmSettingsFragment stored when its row was tapped; -1 if none.
	 */
	private int editedAlarmId() {
		return getActivity().getSharedPreferences(AlarmSettingsFragment.PREFERENCES, Context.MODE_PRIVATE).getInt(AlarmSettingsFragment.KEY_ALARM_ID, -1);
	}
}
