/*
 * Mutable sleep-mode options: an on/off flag plus wake-up and sleep times.
 */
package com.welravel.skykids.model.persona;

import java.io.Serializable;

public class SleepModeSettings implements Serializable {

	/**
	 * Defaults, also kept by the no-argument constructor: off, wake-up Time(8, 0) and sleep
	 * Time(19, 0).
	 */
	private boolean enabled = false;
	private Time wakeUpTime = new Time(8, 0);
	private Time sleepTime = new Time(19, 0);

	public SleepModeSettings() {
	}

	/**
	 * Stores the times as given, so null times are kept.
	 */
	public SleepModeSettings(boolean enabled, Time wakeUpTime, Time sleepTime) {
		this.enabled = enabled;
		this.wakeUpTime = wakeUpTime;
		this.sleepTime = sleepTime;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Time getWakeUpTime() {
		return wakeUpTime;
	}

	public void setWakeUpTime(Time wakeUpTime) {
		this.wakeUpTime = wakeUpTime;
	}

	public Time getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(Time sleepTime) {
		this.sleepTime = sleepTime;
	}
}
