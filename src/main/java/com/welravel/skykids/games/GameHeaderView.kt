package com.welravel.skykids.games

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import com.welravel.skykids.Debouncer
import com.welravel.skykids.R
import kotlinx.android.synthetic.main.view_game_header.view.*
import rx.Observable

/**
 * The bar above a running game: the game's title and provider, and the button that closes the game.
 */
class GameHeaderView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_game_header, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.view_game_header, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_game_header, this)
    }

    fun bind(gameTitle: String, gameProvider: String) {
        gameTitleTextView.text = gameTitle
        gameProviderTextView.text = gameProvider
    }

    fun onCloseClicked(): Observable<Void> = Debouncer.debounceClicks(gameCloseButton)
}
