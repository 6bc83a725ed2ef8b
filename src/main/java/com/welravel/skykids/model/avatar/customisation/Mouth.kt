/*
 * Maps each mouth style to its drawable resource and a seasonal flag, and converts between styles
 * and resource ids. Gson serialises each constant as its SerializedName value, so persisted
 * avatars depend on those strings. getDrawableResources supplies the ids for display, and find
 * maps a selected id back to its constant.
 */
package com.welravel.skykids.model.avatar.customisation

import android.support.annotation.DrawableRes
import com.welravel.skykids.R
import com.google.gson.annotations.SerializedName

enum class Mouth(@DrawableRes val drawableResource: Int, val isSeasonalAsset: Boolean) {
    @SerializedName("bouncy_mouth")
    BOUNCY_MOUTH(R.drawable.avatar_customisation_mouth_bouncy_mouth, false),
    @SerializedName("cheeky_mouth")
    CHEEKY_MOUTH(R.drawable.avatar_customisation_mouth_cheeky_mouth, false),
    @SerializedName("cute_mouth")
    CUTE_MOUTH(R.drawable.avatar_customisation_mouth_cute_mouth, false),
    @SerializedName("cool_mouth")
    COOL_MOUTH(R.drawable.avatar_customisation_mouth_cool_mouth, false),
    @SerializedName("friendly_mouth")
    FRIENDLY_MOUTH(R.drawable.avatar_customisation_mouth_friendly_mouth, false),
    @SerializedName("geek_mouth")
    GEEK_MOUTH(R.drawable.avatar_customisation_mouth_geek_mouth, false),
    @SerializedName("giggles_mouth")
    GIGGLES_MOUTH(R.drawable.avatar_customisation_mouth_giggles_mouth, false),
    @SerializedName("moustache_mouth")
    MOUSTACHE_MOUTH(R.drawable.avatar_customisation_mouth_moustache_mouth, false),
    @SerializedName("rabbit_mouth")
    RABBIT_MOUTH(R.drawable.avatar_customisation_mouth_rabbit_mouth, false),
    @SerializedName("halloween_mouth")
    HALLOWEEN_MOUTH(R.drawable.avatar_customisation_mouth_halloween_mouth, false),
    @SerializedName("christmas_mouth")
    CHRISTMAS_MOUTH(R.drawable.avatar_customisation_christmas_mouth_christmas, true),
    @SerializedName("christmas_beard")
    CHRISTMAS_BEARD(R.drawable.avatar_customisation_christmas_mouth_christmas_beard, true)
    ;
    companion object {
        @JvmStatic
        fun find(@DrawableRes drawableResource: Int) = values().find { it.drawableResource == drawableResource } ?: throw IllegalArgumentException("No mouth matches resource id $drawableResource")
        @JvmStatic
        fun getDrawableResources(withSeasonalAssets: Boolean)
                = values().filter { withSeasonalAssets || !it.isSeasonalAsset }.map { it.drawableResource }
    }
}
