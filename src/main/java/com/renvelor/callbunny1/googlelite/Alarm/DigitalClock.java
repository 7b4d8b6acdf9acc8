package com.renvelor.callbunny1.googlelite.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
 * daysOfWeek and label texts live inside it too. Not live unless setLive(true) is called before it
 * is attached; a live clock follows the current time minute by minute.
 */
public class DigitalClock extends LinearLayout {
	private static final String FORMAT_12 = "h:mm";
	private static final String FORMAT_24 = "HH:mm";

	private TextView timeDisplay;
	private TextView amView;
	private TextView pmView;
	private boolean live;
	private boolean receiverRegistered;
	private final BroadcastReceiver timeReceiver = new TimeChangedReceiver(this);

	public DigitalClock(Context context) {
		super(context);
	}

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

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (live && !receiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			getContext().registerReceiver(timeReceiver, filter);
			receiverRegistered = true;
			updateTime(Calendar.getInstance());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (receiverRegistered) {
			getContext().unregisterReceiver(timeReceiver);
			receiverRegistered = false;
		}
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

	public void setLive(boolean live) {
		this.live = live;
	}

	/**
	 * Moves a live clock on at each minute and when the time or zone is changed.
	 */
	static class TimeChangedReceiver extends BroadcastReceiver {
		private final DigitalClock clock;

		TimeChangedReceiver(DigitalClock clock) {
			this.clock = clock;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			clock.updateTime(Calendar.getInstance());
		}
	}
}
