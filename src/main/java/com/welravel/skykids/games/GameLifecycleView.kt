package com.welravel.skykids.games

import rx.Observable

/**
 * The screen that holds a running game: it keeps the system bars hidden while the game runs, and
 * closes when the game or the child asks.
 */
interface GameLifecycleView {
    fun isGameLaunched(): Boolean
    fun hideSystemUi()
    fun onSystemUiVisibilityChanged(): Observable<Boolean>
    fun finish()
}
