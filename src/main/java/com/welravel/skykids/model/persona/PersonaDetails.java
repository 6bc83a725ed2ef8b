/*
 * Carries a persona's gender, avatar, date of birth and channel restriction; the date is kept in
 * seconds and named dateOfBirth in JSON by Gson.
 */
package com.welravel.skykids.model.persona;

import com.welravel.skykids.model.avatar.Avatar;
import com.google.gson.annotations.SerializedName;

public class PersonaDetails {

	private final Gender gender;
	private final Avatar avatar;
	/**
	 * Seconds, not the milliseconds Persona keeps, so values moved between the two differ by a
	 * factor of 1000.
	 */
	@SerializedName("dateOfBirth")
	private final long dateOfBirthSeconds;
	private final boolean restrictChannels;

	public PersonaDetails(Gender gender, Avatar avatar, long dateOfBirthSeconds, boolean restrictChannels) {
		this.gender = gender;
		this.avatar = avatar;
		this.dateOfBirthSeconds = dateOfBirthSeconds;
		this.restrictChannels = restrictChannels;
	}

	public Gender getGender() {
		return gender;
	}

	public Avatar getAvatar() {
		return avatar;
	}

	public long getDateOfBirthSeconds() {
		return dateOfBirthSeconds;
	}

	public boolean hasRestrictChannels() { return restrictChannels; }
}
