/*
 * A game section wrapping one game; data-class equality compares that game.
 */
package com.welravel.skykids.adapter.section

import com.welravel.service.dataservice.model.Game

data class LargeGameSection(override val game: Game) : GameSection
