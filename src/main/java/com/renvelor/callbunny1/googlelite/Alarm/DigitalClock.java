package com.renvelor.callbunny1.googlelite.Alarm;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvelor.callbunny1.googlelite.R;

import java.util.Calendar;

/**
 * Time display of an alarm row (layout alarm_time): its own time text (timeDisplay) and the am
 * and pm labels, of which only the one that applies shows, and neither in 24-hour format. The row's
 * daysOfWeek and label texts live inside it too. It shows the time it is given, never the clock's.
 */
public class DigitalClock extends LinearLayout {
	private static final String FORMAT_12 = "h:mm";
	private static final String FORMAT_24 = "HH:mm";

	private TextView timeDisplay;
	private TextView amView;
	private TextView pmView;

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		timeDisplay = (TextView) findViewById(R.id.timeDisplay);
		amView = (TextView) findViewById(R.id.am);
		pmView = (TextView) findViewById(R.id.pm);
	}

	/**
	 * Shows the hour and minute of c, and which of am or pm it is.
	 */
	public void updateTime(Calendar c) {
		boolean is24Hour = DateFormat.is24HourFormat(getContext());
		timeDisplay.setText(DateFormat.format(is24Hour ? FORMAT_24 : FORMAT_12, c));

		boolean morning = c.get(Calendar.AM_PM) == Calendar.AM;
		amView.setVisibility(!is24Hour && morning ? View.VISIBLE : View.GONE);
		pmView.setVisibility(!is24Hour && !morning ? View.VISIBLE : View.GONE);
	}

	/**
	 * The list turns live mode off; nothing turns it on, so there is no live mode to keep.
	 */
	public void setLive(boolean live) {
	}
}
