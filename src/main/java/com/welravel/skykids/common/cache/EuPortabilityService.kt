package com.welravel.skykids.common.cache

import com.welravel.skykids.extensions.containsIgnoreCase
import com.welravel.skykids.localstorage.LocalStorage
import java.util.concurrent.TimeUnit

/**
 * Decides whether the user is allowed to download content, based on the device location, the home
 * territories and the EU portability timer.
 */
class EuPortabilityService {

    private val localStorage : LocalStorage
    private val euCountries : List<String>
    private val daysThreshold : Int
    private val timeSrc: () -> Long
    private val homeTerritories : List<String>

    constructor (localStorage : LocalStorage,
                 euCountries : List<String>,
                 daysThreshold : Int,
                 timeSrc : () -> Long,
                 homeTerritories: List<String>) {
        this.localStorage = localStorage
        this.euCountries = euCountries
        this.daysThreshold = daysThreshold
        this.timeSrc = timeSrc
        this.homeTerritories = homeTerritories
    }

    /**
     * Determines if the device location is part of the European Union
     *
     * @param location territory code of the device location
     * @return [Boolean] indicating whether the parameter [location] is a EU location
     */
    fun isLocationInEu(location: String) = euCountries.containsIgnoreCase(location)

    /**
     * Starts the timer that records how long the user has been abroad, by storing the current time
     */
    fun startTimer() {
            // The start time is stored as epoch milliseconds from timeSrc. A stored value of 0
            // means no timer is running.
            localStorage.putLong("eu_portability.prefs", "EU_PORTABILITY_PREFS_TIMER_KEY", timeSrc.invoke())
    }


    /**
     * Stops the timer that records how long the user has been abroad, by resetting the stored time
     */
    fun stopTimer() {
            // Writing 0 clears the timer rather than removing the key, because 0 is the "not set"
            // sentinel used by the readers.
            localStorage.putLong("eu_portability.prefs", "EU_PORTABILITY_PREFS_TIMER_KEY", 0L)
    }


    /**
     * Determines if the days threshold for downloading content while abroad has been exceeded.
     *
     * @return true if the timer is set and the days threshold for downloading content while abroad has been exceeded
     */
    fun isOverDaysThreshold() = (currentTimeInDays() - getTimerInDays() >= daysThreshold && getTimerInDays() != 0L)

    /**
     * Determines if the timer has been started.
     *
     * @return true if the timer has been started
     */
    fun isTimerSet() = localStorage.getLong("eu_portability.prefs", "EU_PORTABILITY_PREFS_TIMER_KEY", 0L) != 0L


    /**
     * Determines if the user is entitled to download the content. The user is entitled when:
     *      1. The content is playable in all territories or in the current location, or
     *      2. The user is in a home territory and the content is playable in a home territory, or
     *      3. The user is abroad within the EU, the days threshold has not been exceeded and the content
     *         is playable in a home territory
     *
     *
     * @param playableTerritories the list of territory codes that denotes where this content can be played
     * @param currentLocation the territory code that denotes the location of the device
     * @param accountHomeTerritory the territory code that denotes the home country of the user account
     * @return true if the user is entitled to download the content, false otherwise
     */
    fun isUserEntitledToDownload (playableTerritories: List<String>,
                                         currentLocation: String,
                                         accountHomeTerritory : String) : Boolean {

        // "ALL" is matched case-insensitively. Home-territory membership below uses contains, so
        // it is case-sensitive.
        val playableAll = playableTerritories.any{ it.equals("ALL", true) }

        // These lazy values are evaluated only if the branches below reach them, so the cheap
        // "ALL" or current-location match skips the other lookups.
        val userInHomeTerritory : Boolean by lazy { isUserInHomeTerritory(currentLocation) }

        val gameAvailableInHomeTerritories : Boolean by lazy { playableTerritories.any { homeTerritories.contains(it) } }

        val userEligibleForEuPortability : Boolean by lazy { isUserAbroad(currentLocation, accountHomeTerritory)}

        val gameAvailableInCurrentLocation : Boolean by lazy { playableTerritories.any { it.equals(currentLocation,ignoreCase = true) } }

        return if (playableAll || gameAvailableInCurrentLocation) {
            true
        } else {
            if (userInHomeTerritory && gameAvailableInHomeTerritories) {
                true
            } else if (userEligibleForEuPortability && !isOverDaysThreshold() && gameAvailableInHomeTerritories) {
                true
            } else {
                false
            }
        }


    }

    /**
     * Checks the user's EU portability state for the current location.
     *
     *
     * When the user is abroad within the EU, the result tells whether the days threshold has been exceeded
     * or the current location is outside the EU; otherwise it tells whether the user is outside their
     * home territory.
     *
     * @param currentLocation the territory code that denotes the location of the device
     * @param accountHomeTerritory the territory code of the users home territory
     * @return the result described above
     */
    fun isUserEligibleForEuPortability(currentLocation: String, accountHomeTerritory: String): Boolean {
        // This is true when the user should be treated as outside portability: the threshold has
        // passed or the location is outside the EU. When the user is not abroad, it is true
        // whenever the user is away from home.
        return if (isUserAbroad(currentLocation, accountHomeTerritory)) {
            isOverDaysThreshold() || !isLocationInEu(currentLocation)
        } else {
            !isUserInHomeTerritory(currentLocation)
        }
    }

    /**
     * Determines is user is currently abroad. If the device's current location is not a home territory, is
     * within the European Union and their home territory is also in the European Union, the user is
     * determined to be abroad.
     *
     * @param currentLocation the territory code that denotes the location of the device
     * @param accountHomeTerritory the territory code that denotes the home country of the user account
     * @return true if user is currently abroad
     */
    private fun isUserAbroad(currentLocation: String, accountHomeTerritory: String) : Boolean {
        // Both the account home and the current location must be EU territories. Being in a home
        // territory always means not abroad.
        return if (isUserInHomeTerritory(currentLocation)) false else isLocationInEu(accountHomeTerritory) && isLocationInEu(currentLocation)
    }

    private fun isUserInHomeTerritory(currentLocation: String) = homeTerritories.containsIgnoreCase(currentLocation)

    private fun currentTimeInDays() = TimeUnit.MILLISECONDS.toDays(timeSrc.invoke())

    private fun getTimerInDays() = TimeUnit.MILLISECONDS.toDays(localStorage.getLong("eu_portability.prefs", "EU_PORTABILITY_PREFS_TIMER_KEY", 0L))

}
