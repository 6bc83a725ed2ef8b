/*
 * Two genders, written to and read from JSON by Gson as male and female.
 */
package com.welravel.skykids.model.persona;

import com.google.gson.annotations.SerializedName;

public enum Gender {

	@SerializedName("male") MALE,
	@SerializedName("female") FEMALE
}
