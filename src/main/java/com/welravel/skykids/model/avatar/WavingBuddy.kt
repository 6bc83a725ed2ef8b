/*
 * Pairs each buddy with two drawable resource ids, one for its body and one for its waving arm.
 * The getters hand out the raw ids, which callers resolve through Android resources.
 */
package com.welravel.skykids.model.avatar

import com.welravel.skykids.R

/**
 * The images of each buddy's waving animation: its body and its waving arm.
 */
enum class WavingBuddy(private val bodyDrawable: Int, private val armDrawable: Int) {
    /**
     * Each constant holds only compile-time resource ids, so adding a buddy needs both of its
     * drawables to exist.
     */
    BOUNCY(R.drawable.avatar_customisation_body_bouncy, R.drawable.avatar_entry_bouncy_arm),
    CHEEKY(R.drawable.avatar_customisation_body_cheeky, R.drawable.avatar_entry_cheeky_arm),
    COOL(R.drawable.avatar_customisation_body_cool, R.drawable.avatar_entry_cool_arm),
    CUTE(R.drawable.avatar_customisation_body_cute, R.drawable.avatar_entry_cute_arm),
    FRIENDLY(R.drawable.avatar_customisation_body_friendly, R.drawable.avatar_entry_friendly_arm),
    GEEK(R.drawable.avatar_customisation_body_geek, R.drawable.avatar_entry_geek_arm);

    fun getBodyDrawableRes(): Int = bodyDrawable

    fun getArmDrawableRes(): Int = armDrawable
}
