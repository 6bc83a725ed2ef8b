package com.welravel.skykids.model.avatar

import com.welravel.skykids.R

/**
 * Each buddy's sound and its image on the mix screen.
 */
enum class BuddyResources(val sound: Int, val mixDrawable: Int) {
    BOUNCY(R.raw.buddy_bouncy, R.drawable.mix_buddy_bouncy),
    CHEEKY(R.raw.buddy_cheeky, R.drawable.mix_buddy_cheeky),
    COOL(R.raw.buddy_cool, R.drawable.mix_buddy_cool),
    CUTE(R.raw.buddy_cute, R.drawable.mix_buddy_cute),
    FRIENDLY(R.raw.buddy_friendly, R.drawable.mix_buddy_friendly),
    GEEK(R.raw.buddy_geek, R.drawable.mix_buddy_geek)
}
