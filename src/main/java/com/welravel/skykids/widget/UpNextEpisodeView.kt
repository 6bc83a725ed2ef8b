/*
 * Card built on PlayNextEpisodeView that inflates its own layout, binds its child views with
 * ButterKnife and fills them from a PlayerItem in bind. Its visibility has three levels (VISIBLE,
 * INVISIBLE and GONE), and clicks anywhere on the card are exposed as a stream.
 */
package com.welravel.skykids.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import butterknife.ButterKnife
import com.jakewharton.rxbinding.view.RxView
import com.welravel.skykids.R
import com.welravel.skykids.common.image.ImageLoader
import com.welravel.skykids.common.image.TileImageTarget
import com.welravel.skykids.player.PlayerItem
import com.welravel.skykids.util.TitleFormatter
import rx.Observable

/**
 * The up-next card of both players: the next episode's tile, its title and a second row with the
 * channel and, when asked, the age badge. The tablet player binds it hidden and reveals its content
 * (showContent/hideContent); the phone player binds it visible and shows and hides the whole card.
 */
class UpNextEpisodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : PlayNextEpisodeView(context, attrs) {

    /** Held here because the image loader keeps its targets only weakly. */
    private var imageTarget: TileImageTarget? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_up_next_episode, this)
        // Must follow the inflate, since ButterKnife binds the views the layout has just added to
        // this card.
        ButterKnife.bind(this)
    }

    fun bind(videoItem: PlayerItem, upNextVisible: Boolean, showAgeRatingBadge: Boolean) {
        setVideoItem(videoItem)
        firstRowTextSwitcher.setCurrentText(videoItem.title)
        secondRowTextView.text = TitleFormatter.formatConditional(showAgeRatingBadge,
                videoItem.ageRating, videoItem.channelName ?: "", ageBadgeFormat, ageBadgeWithSuffixFormat)
        loadTile(videoItem.imageUrl)
        // Runs last, so the card appears only after its title, second row and tile request have
        // been set.
        if (upNextVisible) showContent() else hideContent()
    }

    fun setNextVideo(playerItem: PlayerItem, upNextVisible: Boolean, shouldShowAgeRatingBadge: Boolean) =
            bind(playerItem, upNextVisible, shouldShowAgeRatingBadge)

    fun showContent() {
        visibility = VISIBLE
    }

    /** INVISIBLE, not GONE, so the card keeps the size the reveal animation is measured from. */
    fun hideContent() {
        visibility = INVISIBLE
    }

    fun show() = showContent()

    fun hide() {
        // Unlike hideContent, this also gives up the card's space in the layout.
        visibility = GONE
    }

    /**
     * Maps each Void click to Unit so Kotlin subscribers get a non-null item.
     */
    fun onUpNextClicked(): Observable<Unit> = RxView.clicks(this).map { Unit }

    private fun loadTile(imageUrl: String?) {
        // The previous tile request is cancelled before the new target replaces it, and the field
        // keeps the newest target referenced while it loads.
        imageTarget?.let { ImageLoader.cancelTarget(context, it) }
        val target = TileImageTarget(tileView, imageUrl)
        imageTarget = target
        // RGB_565 stores two bytes per pixel and no alpha.
        ImageLoader.loadUrlResizedTarget(context, imageUrl, Bitmap.Config.RGB_565,
                tileWidth, tileHeight, R.drawable.empty_data_set_small_1, target)
    }
}
