/*
 * Picks an age band from an age in whole years.
 */
package com.welravel.skykids.model.persona

/**
 * The age bracket of a persona, by whole years of age.
 */
enum class AgeBand(val label: String, private val fromYears: Int) {
    UNDER_THREE("Under 3", 0),
    THREE_TO_FOUR("3-4", 3),
    FIVE_TO_SIX("5-6", 5),
    SEVEN_PLUS("7+", 7);

    companion object {
        /**
         * The last band whose lower bound the age reaches wins, so the constants must stay in
         * rising order. For example, 4 gives THREE_TO_FOUR, and a negative age falls to
         * UNDER_THREE.
         */
        fun fromInt(years: Int): AgeBand = values().last { years >= it.fromYears || it == UNDER_THREE }
    }
}
