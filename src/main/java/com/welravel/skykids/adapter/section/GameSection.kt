/*
 * Implementers supply only game; title and channelName read through it unless overridden.
 */
package com.welravel.skykids.adapter.section

import com.welravel.service.dataservice.model.Game

/**
 * A game tile; its title and channel default to the game's own.
 */
interface GameSection : ContentSection {
    val game: Game
    val title: String get() = game.title
    val channelName: String get() = game.channelName
}
