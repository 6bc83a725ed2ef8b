/*
 * Subtitle for a deleted persona: pairs the given name with a red colour and the profile-deleted
 * string.
 */
package com.welravel.skykids.persona.picker.adapter

import com.welravel.skykids.R

class PersonaDeletedSubTitleSection(
    personaName: String
) : PersonaSubTitleSection(
    personaName = personaName,
    colorRes = R.color.lightish_red,
    stringRes = R.string.profile_settings_profile_deleted
)
