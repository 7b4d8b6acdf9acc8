package com.renvelor.callbunny1.googlelite;

/**
 * Whether calls are recorded, and whether the recording info popup was asked not to show again.
 */
public class ParentalControl {
	private static ParentalControl instance = new ParentalControl();
	private boolean recordEnabled;
	private boolean dontShow;

	static public ParentalControl getInstance() {
		return instance;
	}

	private ParentalControl() {}

	public boolean isRecordEnabled() {
		return recordEnabled;
	}

	public void setRecordEnabled(boolean enabled) {
		recordEnabled = enabled;
	}

	public boolean isDontShow() {
		return dontShow;
	}

	public void setDontShow(boolean dontShow) {
		this.dontShow = dontShow;
	}
}
