package com.renvelor.callbunny1.googlelite.Alarm;

/**
 * The alarm list follows changes through its cursor, so no refresher is ever started; stop() is
 * kept for the list page, which calls it when it goes away, and has nothing to stop.
 */
public class AlarmRefresher {

	private AlarmRefresher() {
	}

	public static void stop() {
	}
}
