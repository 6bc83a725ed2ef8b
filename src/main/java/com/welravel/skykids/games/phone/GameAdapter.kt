/*
 * Builds the games screen adapter as a two-column grid whose rows are Sections, each drawn by
 * whichever registered delegate claims it. Each delegate gets a distinct view-type number, and the
 * span and spacing tables are keyed by those same numbers. List updates are diffed with
 * SectionDiffCallback.
 */
package com.welravel.skykids.games.phone

import com.welravel.service.dataservice.model.Game
import com.welravel.skykids.adapter.GridBaseAdapter
import com.welravel.skykids.adapter.delegate.GameCardAdapterDelegate
import com.welravel.skykids.adapter.delegate.GameItemAdapterDelegate
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.section.SectionDiffCallback
import com.welravel.skykids.home.phone.adapter.RetryAdapterDelegate
import com.welravel.skykids.home.phone.delegate.EmptyContentAdapterDelegate
import com.welravel.skykids.mix.adapter.LoadingAdapterDelegate
import com.welravel.skykids.widget.style.GridSpacing
import com.welravel.skykids.widget.grid.spacing.NoGridSpacing

class GameAdapter(
        gameClickListener: (game: Game) -> Unit,
        retryClickListener: (Unit) -> Unit
) : GridBaseAdapter<Section>(
        spanSizeLookupTable = mapOf(
                1 to 1
        ),
        styleLookupTable = mapOf(
                2 to GridSpacing(),
                1 to GridSpacing(),
                4 to NoGridSpacing
        ),
        spanCount = 2,
        diffUtilCallbackProvider = { oldList, newList -> SectionDiffCallback(oldList, newList) },
        adapterDelegates = *arrayOf(
                LoadingAdapterDelegate(0),
                GameCardAdapterDelegate(gameClickListener, 1),
                GameItemAdapterDelegate(gameClickListener, 2),
                RetryAdapterDelegate(retryClickListener, 3),
                GameHeaderAdapterDelegate(6),
                LocalGamesAdapterDelegate(4),
                NetworkGamesAdapterDelegate(5),
                AccessibleGamesHeaderAdapterDelegate(7),
                EmptyContentAdapterDelegate(8)
        )
)
