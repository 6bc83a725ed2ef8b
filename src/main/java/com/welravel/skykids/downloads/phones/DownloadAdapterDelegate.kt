/*
 * Displays each download section of a sectioned RecyclerView list as an episode tile.
 * isForViewType claims positions holding a DownloadSection, onCreateViewHolder inflates
 * item_download, and onBindViewHolder hands the section to the holder's bind. bind fills in the
 * state icon and progress overlay, the text rows, the artwork, an accessibility description and a
 * tap handler that passes the Download to downloadClickListener. If the progress view has not been
 * laid out yet, artwork loading waits for its first layout change.
 */
package com.welravel.skykids.downloads.phones

import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welravel.skykids.R
import com.welravel.skykids.ViewIds
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.downloads.DownloadProgressImageView
import com.welravel.skykids.downloads.model.Download
import com.welravel.skykids.downloads.model.DownloadInfo
import com.welravel.skykids.downloads.model.DownloadState
import com.welravel.skykids.extensions.inflate
import com.welravel.skykids.extensions.isLaidOut
import com.welravel.skykids.image.ImageLoader
import com.welravel.skykids.util.EpisodeViewFormatter

/**
 * downloadClickListener receives the tapped tile's Download. ageRatingBadgesEnabled decides
 * whether the third text row is filled and shown at all.
 */
class DownloadAdapterDelegate(private val downloadClickListener: (Download) -> Unit, private val episodeViewFormatter: EpisodeViewFormatter, private val ageRatingBadgesEnabled: Boolean, viewType: Int) : AdapterDelegate<List<Section>>(viewType) {

    override fun isForViewType(items: List<Section>, position: Int): Boolean {
        // onBindViewHolder casts the item at this position to DownloadSection, so only positions
        // accepted here may reach it.
        return items[position] is DownloadSection
    }

    override fun onCreateViewHolder(parent: ViewGroup): DownloadEpisodeViewHolder {
        val view = parent.inflate(R.layout.item_download)
        return DownloadEpisodeViewHolder(view)
    }

    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
        // Both casts assume this delegate created the holder and that isForViewType accepted the
        // position. Any other combination throws ClassCastException.
        val viewHolder = holder as DownloadEpisodeViewHolder
        viewHolder.bind(items[position] as DownloadSection)
    }

    inner class DownloadEpisodeViewHolder(itemView: View) : KidsViewHolder(itemView) {

        /**
         * Binds state, text and image first, then the description and click handler. Each bind
         * overwrites every value it sets, so a recycled holder carries none of the previous item's
         * values.
         */
        fun bind(downloadSection: DownloadSection) {
            val context = itemView
            val downloadInfo = downloadSection.download.downloadInfo
            bindDownloadState(downloadSection)
            bindDownloadText(downloadInfo)
            bindDownloadImage(downloadInfo.imageUrl.orEmpty())

            // The tile description is the title string followed directly by the channel string,
            // joined with nothing in between.
            context.contentDescription = context.resources.getString(R.string.show_episode_tile_accessibility, downloadInfo.title) + context.resources.getString(R.string.general_button_accessibility, downloadInfo.channelName)

            // The lambda captures this section's Download. A later bind replaces it, because a
            // view keeps a single click listener.
            context.setOnClickListener {
                downloadClickListener(downloadSection.download)
            }
        }

        private fun bindDownloadState(downloadSection: DownloadSection) {
            val download = downloadSection.download
            // Chooses the icon and overlay from the state. DOWNLOADING gives the animated icon
            // with an orange overlay. COMPLETED gives the play icon with a transparent overlay.
            // Both failure states give the failed icon over white_70. Every other state falls to
            // the pending icon with an orange overlay.
            val (downloadIconResId, downloadProgressOverlayColorId) = when (download.state) {
                DownloadState.DOWNLOADING -> Pair(R.drawable.download_section_animation, R.color.safety_orange)
                DownloadState.COMPLETED -> Pair(R.drawable.play_episode_icon, android.R.color.transparent)
                DownloadState.FAILED_STARTING, DownloadState.FAILED_DOWNLOADING -> Pair(R.drawable.failed_download_icon, R.color.white_70)
                else -> Pair(R.drawable.pending_download_icon, R.color.safety_orange)
            }
            // The same ImageView is looked up by id again on the next line, so the drawable read
            // there is the one just set.
            itemView.findViewById<ImageView>(ViewIds.episodePlayIconImageView).setImageResource(downloadIconResId)
            (itemView.findViewById<ImageView>(ViewIds.episodePlayIconImageView).drawable as? AnimationDrawable)?.start()
            // Overlay and progress are both set on the progress view, so the overlay colour always
            // matches the current state.
            itemView.findViewById<DownloadProgressImageView>(ViewIds.episodeProgressView).setOverlayColor(downloadProgressOverlayColorId)
            // Scales a 0–100 percentage into the fraction passed to setProgress. For example, 45
            // becomes 0.45f.
            itemView.findViewById<DownloadProgressImageView>(ViewIds.episodeProgressView).setProgress(download.progressPercentage / 100f)
        }

        private fun bindDownloadText(download: DownloadInfo) {
            // The formatter combines the episode number and title into the first row.
            itemView.findViewById<TextView>(ViewIds.episodeTitleTextView).text = episodeViewFormatter.formatCountTitle(download.episodeNumber, download.title)
            itemView.findViewById<TextView>(ViewIds.episodeSecondRowTextView).text = download.channelName
            // The age-rating row is produced by EpisodeViewFormatter.formatConditional from the
            // flag, the download's ageRating and the badge format string, with the empty strings
            // as its other arguments.
            itemView.findViewById<TextView>(ViewIds.episodeThirdRowTextView).text =
                    EpisodeViewFormatter.formatConditional(
                            ageRatingBadgesEnabled,
                            download.ageRating,
                            "",
                            itemView.findViewById<TextView>(ViewIds.episodeThirdRowTextView).context.getString(R.string.episode_age_rating_badge_format_string),
                            "")
            // GONE rather than INVISIBLE, so a disabled row takes up no space in the tile.
            itemView.findViewById<TextView>(ViewIds.episodeThirdRowTextView).visibility = if (ageRatingBadgesEnabled) View.VISIBLE else View.GONE
        }

        private fun bindDownloadImage(imageUrl: String) {
            val downloadProgressView = itemView.findViewById<DownloadProgressImageView>(ViewIds.episodeProgressView)
            // If the progress view is already laid out, the image loads now. Otherwise the load is
            // postponed to the listener below.
            if (isLaidOut(downloadProgressView)) {
                ImageLoader.load(itemView.findViewById<DownloadProgressImageView>(ViewIds.episodeProgressView), imageUrl,
                        placeholderResId = R.drawable.episode_empty_data_set, animationEnabled = true, imageLoadCallback = object : ImageLoader.Callback<DownloadProgressImageView>() {

                    // The loaded bitmap is handed to the progress view through setSrc.
                    override fun onBitmapLoaded(targetView: DownloadProgressImageView, bitmap: Bitmap) {
                        targetView.setSrc(bitmap)
                    }

                    override fun onPrepareLoad(targetView: DownloadProgressImageView, placeholderDrawable: Drawable) {
                        // Only a bitmap placeholder is shown, through the same path as a loaded
                        // image. Any other drawable type leaves the view unchanged by this
                        // callback.
                        if (placeholderDrawable is BitmapDrawable) {
                            val bitmap = placeholderDrawable.bitmap
                            onBitmapLoaded(targetView, bitmap)
                        }
                    }
                })
            } else {
                // Defer loading until the view has been laid out
                downloadProgressView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    // Runs on the first layout change after registration.
                    override fun onLayoutChange(changedView: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // Removes itself before loading so the load happens once. Without this,
                        // every later layout change would start another load.
                        changedView.removeOnLayoutChangeListener(this)
                        // Looks the progress view up again through itemView, reaching the same
                        // view the listener was attached to, and loads with the same placeholder
                        // and callbacks as the immediate path.
                        ImageLoader.load(itemView.findViewById<DownloadProgressImageView>(ViewIds.episodeProgressView), imageUrl,
                                placeholderResId = R.drawable.episode_empty_data_set, animationEnabled = true, imageLoadCallback = object : ImageLoader.Callback<DownloadProgressImageView>() {

                            override fun onBitmapLoaded(targetView: DownloadProgressImageView, bitmap: Bitmap) {
                                targetView.setSrc(bitmap)
                            }

                            // As in the immediate path, only a BitmapDrawable placeholder reaches
                            // onBitmapLoaded.
                            override fun onPrepareLoad(targetView: DownloadProgressImageView, placeholderDrawable: Drawable) {
                                if (placeholderDrawable is BitmapDrawable) {
                                    val bitmap = placeholderDrawable.bitmap
                                    onBitmapLoaded(targetView, bitmap)
                                }
                            }
                        })
                    }
                })
            }
        }

    }
}
