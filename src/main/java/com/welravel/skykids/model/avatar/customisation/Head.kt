/*
 * Maps each head accessory to its drawable resource and a seasonal flag, and resolves resource ids
 * back to constants. The SerializedName strings, not the constant names, are what Gson writes and
 * expects in JSON, so renaming a constant is harmless but changing a string breaks existing data.
 * Callers take the id list from getDrawableResources to show choices, then call find with the
 * picked id.
 */
package com.welravel.skykids.model.avatar.customisation

import android.support.annotation.DrawableRes
import com.welravel.skykids.R
import com.google.gson.annotations.SerializedName

enum class Head(@DrawableRes val drawableResource: Int, val isSeasonalAsset: Boolean) {
    @SerializedName("bald_head")
    BALD_HEAD(R.drawable.avatar_customisation_head_bald_head, false),
    @SerializedName("sunglasses")
    SUNGLASSES(R.drawable.avatar_customisation_head_sunglasses, false),
    @SerializedName("pirate_hat")
    PIRATE_HAT(R.drawable.avatar_customisation_head_pirate_hat, false),
    @SerializedName("baseball_cap")
    BASEBALL_CAP(R.drawable.avatar_customisation_head_baseball_cap, false),
    @SerializedName("rabbit_ears")
    RABBIT_EARS(R.drawable.avatar_customisation_head_rabbit_ears, false),
    @SerializedName("bow")
    BOW(R.drawable.avatar_customisation_head_bow, false),
    @SerializedName("unicorn")
    UNICORN(R.drawable.avatar_customisation_head_unicorn, false),
    @SerializedName("crown")
    CROWN(R.drawable.avatar_customisation_head_crown, false),
    @SerializedName("bats")
    BATS(R.drawable.avatar_customisation_head_bats, false),
    @SerializedName("ice_cream")
    ICE_CREAM(R.drawable.avatar_customisation_head_ice_cream, false),
    @SerializedName("doughnut")
    DOUGHNUT(R.drawable.avatar_customisation_head_doughnut, false),
    @SerializedName("christmas_hat")
    CHRISTMAS_HAT(R.drawable.avatar_customisation_christmas_head_christmas_hat, true),
    @SerializedName("antlers")
    ANTLERS(R.drawable.avatar_customisation_christmas_head_antlers, true)
    /**
     * The semicolon ends the constant list so the companion object can follow.
     */
    ;
    companion object {
        @JvmStatic
        fun find(@DrawableRes drawableResource: Int) = values().find { it.drawableResource == drawableResource } ?: throw IllegalArgumentException("No head matches resource id $drawableResource")
        @JvmStatic
        fun getDrawableResources(withSeasonalAssets: Boolean)
                = values().filter { withSeasonalAssets || !it.isSeasonalAsset }.map { it.drawableResource }
    }
}
