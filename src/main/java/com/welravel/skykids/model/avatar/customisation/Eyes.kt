/*
 * Maps each selectable eye style to its drawable resource and a seasonal flag, and converts
 * between styles and resource ids in both directions. Gson reads and writes each constant as the
 * string in its SerializedName rather than its Kotlin name, so stored data depends on those
 * strings staying unchanged. A picker gets its ids from getDrawableResources, and find turns a
 * chosen id back into a constant.
 */
package com.welravel.skykids.model.avatar.customisation

import android.support.annotation.DrawableRes
import com.welravel.skykids.R
import com.google.gson.annotations.SerializedName

enum class Eyes(@DrawableRes val drawableResource: Int, val isSeasonalAsset: Boolean) {
    @SerializedName("bouncy_eyes")
    BOUNCY_EYES(R.drawable.avatar_customisation_eyes_bouncy_eyes, false),
    @SerializedName("cheeky_eyes")
    CHEEKY_EYES(R.drawable.avatar_customisation_eyes_cheeky_eyes, false),
    @SerializedName("cute_eyes")
    CUTE_EYES(R.drawable.avatar_customisation_eyes_cute_eyes, false),
    @SerializedName("cool_eyes")
    COOL_EYES(R.drawable.avatar_customisation_eyes_cool_eyes, false),
    @SerializedName("friendly_eyes")
    FRIENDLY_EYES(R.drawable.avatar_customisation_eyes_friendly_eyes, false),
    @SerializedName("geek_eyes")
    GEEK_EYES(R.drawable.avatar_customisation_eyes_geek_eyes, false),
    @SerializedName("heart_eyes")
    HEART_EYES(R.drawable.avatar_customisation_eyes_heart_eyes, false),
    @SerializedName("visor_eyes")
    VISOR_EYES(R.drawable.avatar_customisation_eyes_visor_eyes, false),
    @SerializedName("patch_eyes")
    PATCH_EYES(R.drawable.avatar_customisation_eyes_patch_eyes, false),
    @SerializedName("bats_eyes")
    BATS_EYES(R.drawable.avatar_customisation_eyes_bats_eyes, false),
    @SerializedName("fluffy_eyes")
    FLUFFY_EYES(R.drawable.avatar_customisation_christmas_eyes_fluffy, true),
    @SerializedName("red_nose_eyes")
    RED_NOSE_EYES(R.drawable.avatar_customisation_christmas_eyes_red_nose, true)
    ;
    companion object {
        @JvmStatic
        fun find(@DrawableRes drawableResource: Int) = values().find { it.drawableResource == drawableResource } ?: throw IllegalArgumentException("No eyes matches resource id $drawableResource")
        @JvmStatic
        fun getDrawableResources(withSeasonalAssets: Boolean)
                = values().filter { withSeasonalAssets || !it.isSeasonalAsset }.map { it.drawableResource }
    }
}
