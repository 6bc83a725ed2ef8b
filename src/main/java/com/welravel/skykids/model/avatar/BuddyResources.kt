/*
 * Enumerates the six buddies. Each constant carries resource ids for its sound and its drawables
 * in the mix, the buddy picker and the persona picker. The player's scrubber drawable is chosen by
 * a when over the constant instead of being stored with the rest.
 */
package com.welravel.skykids.model.avatar

import com.welravel.skykids.R

/**
 * Each buddy's sound, its image on the mix screen, its selected state in the buddy picker and its
 * profile glass in the persona picker (normal and selected).
 */
enum class BuddyResources(val sound: Int, val mixDrawable: Int, val selectedState: Int, val glassNormalState: Int,
                          val glassSelectedState: Int) {
    /**
     * Arguments follow the constructor order: sound, mix image, picker selected state, glass
     * normal, glass selected. All are Int, so two swapped ids would still compile.
     */
    BOUNCY(R.raw.buddy_bouncy, R.drawable.mix_buddy_bouncy, R.drawable.buddy_picker_selected_bouncy,
            R.drawable.profile_avatar_bouncy, R.drawable.persona_glass_selected_bouncy),
    CHEEKY(R.raw.buddy_cheeky, R.drawable.mix_buddy_cheeky, R.drawable.buddy_picker_selected_cheeky,
            R.drawable.profile_avatar_cheeky, R.drawable.persona_glass_selected_cheeky),
    COOL(R.raw.buddy_cool, R.drawable.mix_buddy_cool, R.drawable.buddy_picker_selected_cool,
            R.drawable.profile_avatar_cool, R.drawable.persona_glass_selected_cool),
    CUTE(R.raw.buddy_cute, R.drawable.mix_buddy_cute, R.drawable.buddy_picker_selected_cute,
            R.drawable.profile_avatar_cute, R.drawable.persona_glass_selected_cute),
    FRIENDLY(R.raw.buddy_friendly, R.drawable.mix_buddy_friendly, R.drawable.buddy_picker_selected_friendly,
            R.drawable.profile_avatar_friendly, R.drawable.persona_glass_selected_friendly),
    GEEK(R.raw.buddy_geek, R.drawable.mix_buddy_geek, R.drawable.buddy_picker_selected_geek,
            R.drawable.profile_avatar_geek, R.drawable.persona_glass_selected_geek);

    /** The buddy's handle on the player's seek bar. */
    val seekBarDrawable: Int
        get() = when (this) {
            // The when names every constant and has no else, so a new constant fails to compile
            // until it gets a scrubber here.
            BOUNCY -> R.drawable.player_scrubber_bouncy
            CHEEKY -> R.drawable.player_scrubber_cheeky
            COOL -> R.drawable.player_scrubber_cool
            CUTE -> R.drawable.player_scrubber_cute
            FRIENDLY -> R.drawable.player_scrubber_friendly
            GEEK -> R.drawable.player_scrubber_geek
        }
}
