/*
 * Response wrapper whose profile field holds the parsed Profile.
 */
package com.welravel.service.profile.model;

public class ProfileResponse {

    public Profile profile;

}
