package com.welravel.service.play

/**
 * The object a commissioned game's script talks to: the name the game screen uses for GameBridge.
 */
typealias CommissionedGamesInterface = GameBridge
