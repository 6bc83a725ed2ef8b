/*
 * Renders the network-games header row of a sectioned RecyclerView list. The delegate claims
 * positions holding a NetworkGameHeaderSection, inflates the games header layout and hands the
 * section to its view holder. Binding sets the arc's visibility, then loads the section's image
 * URL into the header image view. The load runs at once if that view is already laid out,
 * otherwise after its next layout change. The loader's callbacks switch one item view between
 * three states: loaded bitmap, placeholder, or the section title as text with the image hidden.
 */
package com.welravel.skykids.games.phone

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welravel.skykids.R
import com.welravel.skykids.ViewIds
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.NetworkGameHeaderSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.ViewUtils
import com.welravel.skykids.image.ImageLoader

/**
 * The given viewType goes straight to the base class; this delegate adds only the header layout
 * and section-specific binding.
 */
class NetworkGamesAdapterDelegate(viewType: Int) : AdapterDelegate<List<Section>>(viewType) {
    override fun onCreateViewHolder(parent: ViewGroup): GameEmptyViewHolder = GameEmptyViewHolder(ViewUtils.inflate(parent, R.layout.item_games_header))

    /**
     * Throws if position is outside items; a true result here is what makes the cast to
     * NetworkGameHeaderSection in onBindViewHolder hold.
     */
    override fun isForViewType(items: List<Section>, position: Int): Boolean = items[position] is NetworkGameHeaderSection

    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
        // Both casts assume the holder came from onCreateViewHolder and the position passed
        // isForViewType; any other pairing throws ClassCastException.
        val basicVideoSectionViewHolder = holder as GameEmptyViewHolder
        val section = items[position] as NetworkGameHeaderSection
        basicVideoSectionViewHolder.bind(section)
    }

    inner class GameEmptyViewHolder(view: View) : KidsViewHolder(view) {
        fun bind(networkHeaderSection: NetworkGameHeaderSection) {
            // Set on every bind so a recycled holder never keeps an earlier section's arc; GONE
            // also removes the arc from layout rather than leaving blank space.
            itemView.findViewById<ImageView>(ViewIds.headerArc).visibility = if (networkHeaderSection.showArc) View.VISIBLE else View.GONE

            itemView.findViewById<ImageView>(ViewIds.gamesHeaderImageView).let { view ->
                if (ViewUtils.isLaidOut(view)) {
                    networkHeaderSection.imageUrl?.let {
                        // A null or blank URL skips loading entirely, so this bind leaves the
                        // image and title views as they were.
                        if (!it.isNullOrBlank()) {
                            ImageLoader.load(
                                    imageView = view,
                                    imageUrl = it,
                                    placeholderRes = R.drawable.empty_data_set,
                                    imageLoadCallback = object : ImageLoader.ImageLoadCallback<ImageView> {
                                        // Each callback routes to one display helper; only the
                                        // error path also needs the section, for its title.
                                        override fun onBitmapLoaded(targetView: ImageView, bitmap: Bitmap) = showBitmap(targetView, bitmap)

                                        override fun onPlaceholder(targetView: ImageView, placeholderDrawable: Drawable) = showPlaceholder(targetView, placeholderDrawable)

                                        override fun onLoadError(targetView: ImageView, drawable: Drawable?) = showFallbackText(targetView, drawable, networkHeaderSection)
                                    })
                        }
                    }
                } else {
                    // Load only once the image view has been measured
                    view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            // Removed first so the load runs after this one layout pass only, not
                            // again on every later relayout or resize.
                            v.removeOnLayoutChangeListener(this)

                            networkHeaderSection.imageUrl?.let {
                                if (!it.isNullOrBlank()) {
                                    ImageLoader.load(
                                            imageView = view,
                                            imageUrl = it,
                                            placeholderRes = R.drawable.empty_data_set,
                                            imageLoadCallback = object : ImageLoader.ImageLoadCallback<ImageView> {
                                                override fun onBitmapLoaded(targetView: ImageView, bitmap: Bitmap) = showBitmap(targetView, bitmap)

                                                override fun onPlaceholder(targetView: ImageView, placeholderDrawable: Drawable) = showPlaceholder(targetView, placeholderDrawable)

                                                override fun onLoadError(targetView: ImageView, drawable: Drawable?) = showFallbackText(targetView, drawable, networkHeaderSection)
                                            })
                                }
                            }
                        }
                    })
                }
            }
        }

        /**
         * Loaded state: FIT_CENTER shows the whole bitmap within the view, and re-showing the
         * image while hiding the title undoes a fallback left on a recycled holder.
         */
        private fun showBitmap(imageView: ImageView, bitmap: Bitmap) {
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.setImageBitmap(bitmap)
            imageView.visibility = View.VISIBLE
            itemView.findViewById<TextView>(ViewIds.gamesHeaderTextView).visibility = View.GONE
        }

        /**
         * Loading state: the drawable the loader supplies fills the view via CENTER_CROP, with the
         * title hidden.
         */
        private fun showPlaceholder(imageView: ImageView, placeholderDrawable: Drawable) {
            itemView.findViewById<TextView>(ViewIds.gamesHeaderTextView).visibility = View.GONE
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setImageDrawable(placeholderDrawable)
            imageView.visibility = View.VISIBLE
        }

        /**
         * Error state: swaps the header image for the section's title text, so the row still names
         * the section when no picture loads.
         */
        private fun showFallbackText(imageView: ImageView, failedDrawable: Drawable?, networkHeaderSection: NetworkGameHeaderSection) {
            itemView.findViewById<TextView>(ViewIds.gamesHeaderTextView).text = networkHeaderSection.title
            itemView.findViewById<TextView>(ViewIds.gamesHeaderTextView).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(ViewIds.gamesHeaderImageView).visibility = View.GONE
        }
    }
}
