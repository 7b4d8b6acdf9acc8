/*
 * Rebuilds the alarm list adapter and reapplies the AM/PM labels of the owning fragment.
 */
package com.renvelor.callbunny1.googlelite;

class RefreshRunnable implements Runnable {
	private final AlarmSettingsFragment owner;

	RefreshRunnable(final AlarmSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setupList();
		owner.updateAmPm();
	}
}
