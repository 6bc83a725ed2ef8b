/*
 * Carries a clicked game together with the title of its rail.
 */
package com.welravel.skykids.home.page.games

import com.welravel.service.dataservice.model.Game

class GameClickedEvent(val railTitle: String, val game: Game)
