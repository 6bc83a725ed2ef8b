/*
 * A game section wrapping one game, equal to another when their games are equal.
 */
package com.welravel.skykids.adapter.section

import com.welravel.service.dataservice.model.Game

data class SmallGameSection(override val game: Game) : GameSection
