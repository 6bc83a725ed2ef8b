/*
 * Lists the selectable buddies, each bundling its default head, eyes and mouth customisation, a
 * matching WavingBuddy and a BuddyResources set. The Gson SerializedName annotations make each
 * constant read and write as a lowercase JSON string.
 */
package com.welravel.skykids.model.avatar

import com.welravel.skykids.model.avatar.customisation.Customisations
import com.welravel.skykids.model.avatar.customisation.Eyes
import com.welravel.skykids.model.avatar.customisation.Head
import com.welravel.skykids.model.avatar.customisation.Mouth
import com.google.gson.annotations.SerializedName

enum class Buddy(val defaultCustomisations: Customisations,
                  val wavingBuddy: WavingBuddy,
                  val resources: BuddyResources) {

  /**
   * Gson maps the JSON value "bouncy" to this constant and writes it back the same way, so
   * renaming the constant keeps stored data readable while the annotation stays.
   */
  @SerializedName("bouncy")
  BOUNCY(Customisations(Head.BALD_HEAD, Eyes.BOUNCY_EYES, Mouth.BOUNCY_MOUTH),
      WavingBuddy.BOUNCY, BuddyResources.BOUNCY),

  @SerializedName("cheeky")
  CHEEKY(Customisations(Head.BALD_HEAD, Eyes.CHEEKY_EYES, Mouth.CHEEKY_MOUTH),
      WavingBuddy.CHEEKY, BuddyResources.CHEEKY),

  /**
   * COOL is the only buddy whose default head is SUNGLASSES; every other buddy starts with
   * BALD_HEAD.
   */
  @SerializedName("cool")
  COOL(Customisations(Head.SUNGLASSES, Eyes.COOL_EYES, Mouth.COOL_MOUTH),
      WavingBuddy.COOL, BuddyResources.COOL),

  @SerializedName("cute")
  CUTE(Customisations(Head.BALD_HEAD, Eyes.CUTE_EYES, Mouth.CUTE_MOUTH),
      WavingBuddy.CUTE, BuddyResources.CUTE),

  @SerializedName("friendly")
  FRIENDLY(Customisations(Head.BALD_HEAD, Eyes.FRIENDLY_EYES, Mouth.FRIENDLY_MOUTH),
      WavingBuddy.FRIENDLY, BuddyResources.FRIENDLY),

  @SerializedName("geek")
  GEEK(Customisations(Head.BALD_HEAD, Eyes.GEEK_EYES, Mouth.GEEK_MOUTH),
      WavingBuddy.GEEK, BuddyResources.GEEK)
}
