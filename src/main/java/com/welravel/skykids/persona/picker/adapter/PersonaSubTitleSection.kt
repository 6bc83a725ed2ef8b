/*
 * Base subtitle section that keeps a persona name and a colour resource and passes the string
 * resource to ResHeaderSection.
 */
package com.welravel.skykids.persona.picker.adapter

import com.welravel.skykids.adapter.section.ResHeaderSection

abstract class PersonaSubTitleSection(
    val personaName: String,
    val colorRes: Int,
    stringRes: Int
) : ResHeaderSection(stringRes)
