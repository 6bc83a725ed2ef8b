/*
 * Renders a promo row in a sectioned RecyclerView list. The delegate claims positions that hold a
 * ContentPromoSection, inflates the promo layout and passes the section's PromoItem to its holder.
 * The holder clears the parallax image and fills in text by item kind. It then loads the promo
 * image, waiting for a first layout if the view has none yet. Once the image arrives, it ties the
 * parallax to the parent list's scrolling with a scroll listener, keeping the last one it added so
 * a reload replaces it instead of adding another.
 */
package com.welravel.skykids.mix.adapter

import android.graphics.Bitmap
import android.support.constraint.Group
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welravel.service.dataservice.model.hero.PromoGame
import com.welravel.service.dataservice.model.hero.PromoItem
import com.welravel.service.dataservice.model.hero.PromoShow
import com.welravel.skykids.R
import com.welravel.skykids.ViewIds
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.inflate
import com.welravel.skykids.extensions.isLaidOut
import com.welravel.skykids.image.ImageLoader
import com.welravel.skykids.mix.section.ContentPromoSection
import com.welravel.skykids.widget.ParallaxImageView
import com.welravel.skykids.widget.TightTextView

class ContentPromoAdapterDelegate(private val promoItemClickListener: (PromoItem) -> Unit,
                                  viewType: Int) : AdapterDelegate<List<Section>>(viewType) {

    /**
     * Matches on the runtime type of the section at this position; the adapter uses the answer to
     * route the position to this delegate's viewType.
     */
    override fun isForViewType(items: List<Section>, position: Int): Boolean = items[position] is ContentPromoSection

    override fun onCreateViewHolder(parent: ViewGroup): ContentPromoViewHolder {
        return ContentPromoViewHolder(inflate(parent, R.layout.item_mix_content_promo))
    }

    /**
     * Both casts assume isForViewType accepted this position and the holder came from
     * onCreateViewHolder; any other pairing throws ClassCastException.
     */
    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
        val contentPromoViewHolder = holder as ContentPromoViewHolder
        val contentPromoSection = items[position] as ContentPromoSection
        contentPromoViewHolder.bind(contentPromoSection.promoItem)
    }

    inner class ContentPromoViewHolder(view: View) : KidsViewHolder(view) {
        /**
         * Last scroll listener this holder registered on its parent list, so it can be removed
         * before a new one is added; null until the first image load completes with a parent
         * present.
         */
        private var scrollListener: RecyclerView.OnScrollListener? = null

        fun bind(promoItem: PromoItem) {
            val view = itemView
            // Cleared first so a recycled holder does not keep showing the previous item's picture
            // while the new image loads.
            view.findViewById<ParallaxImageView>(ViewIds.contentPromoParallaxImageView).setImageResource(android.R.color.transparent)
            // The when has no else, so a PromoItem that is neither a game nor a show gets no text,
            // visibility or image change, only the click listener below.
            when (promoItem) {
                is PromoGame -> bindGame(view, promoItem)
                is PromoShow -> bindShow(view, promoItem)
            }
            // The lambda captures this promoItem, and rebinding replaces the listener, so a click
            // reports the item bound most recently.
            view.setOnClickListener({ promoItemClickListener.invoke(promoItem) })
        }

        private fun bindGame(view: View, game: PromoGame) {
            toggleTextVisibility(false)
            // The description is nested: the play-action string formatted with the title becomes
            // the argument of the general button string.
            view.contentDescription = view.resources.getString(R.string.general_button_accessibility, view.resources.getString(R.string.games_play_action_accessibility, game.title))

            loadImage(game.promoImageUrl)
        }

        private fun bindShow(view: View, show: PromoShow) {
            toggleTextVisibility(true)
            // An empty channel name shows the default content title here, but the content
            // description below still uses the raw channel name, which can be empty.
            itemView.findViewById<TextView>(ViewIds.promoJettyTitleTextView).text = if (show.channelName.isEmpty()) view.resources.getString(R.string.games_default_content_title) else show.channelName

            itemView.findViewById<TightTextView>(ViewIds.promoJettyBodyTextView).text = show.showTitle
            view.contentDescription = view.resources.getString(R.string.search_result_button_accessibility, show.showTitle, show.channelName)

            loadImage(show.promoImageUrl)
        }

        /**
         * The text group and the standalone image view always take opposite states: true shows the
         * text and hides the image, false does the reverse.
         */
        private fun toggleTextVisibility(visibility: Boolean) {
            itemView.findViewById<Group>(ViewIds.promoJettyTextGroup).visibility = if (visibility) View.VISIBLE else View.GONE
            itemView.findViewById<ImageView>(ViewIds.promoJettyImageView).visibility = if (visibility) View.GONE else View.VISIBLE
        }

        private fun loadImage(imageUrl: String) {
            val parallaxImageView = itemView.findViewById<ParallaxImageView>(ViewIds.contentPromoParallaxImageView)

            // The load asks for fit = true, which needs the view's measured size, so it starts at
            // once only when layout has already happened.
            if (isLaidOut(parallaxImageView)) {
                ImageLoader.load(itemView.findViewById<ParallaxImageView>(ViewIds.contentPromoParallaxImageView), imageUrl, fit = true, callback = object : ImageLoader.ImageLoadCallback<ImageView> {
                    override fun onImageLoaded(targetView: ImageView, bitmap: Bitmap) {
                        targetView.setImageBitmap(bitmap)
                        // With no attached list the bitmap is still shown, but no parallax height
                        // or scroll listener is set.
                        recyclerView?.let { parent ->
                            val contentPromoParallaxImageView = itemView.findViewById<ParallaxImageView>(ViewIds.contentPromoParallaxImageView)
                            // The list's current height is given to the parallax view as the size
                            // of the scrolling area it moves against.
                            contentPromoParallaxImageView.setScrollViewHeight(parent.height)

                            // A new listener is added every time an image loads; the one this
                            // holder added before is removed first, so rebinding this holder does
                            // not add more listeners to the same list.
                            scrollListener?.let { parent.removeOnScrollListener(it) }
                            parent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                    // Each scroll looks the view up again through itemView instead
                                    // of keeping the reference found above.
                                    itemView.findViewById<ParallaxImageView>(ViewIds.contentPromoParallaxImageView).updateParallax()
                                }
                            }.also { scrollListener = it })
                        }
                    }
                })
            } else {
                // Wait for the first layout pass before loading the image
                parallaxImageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // Removed before the load starts, so the image loads once, on the first
                        // layout change, and not again on later relayouts.
                        view.removeOnLayoutChangeListener(this)

                        // From here on, the steps repeat the laid-out branch: show the bitmap, set
                        // the parallax height, then swap the scroll listener.
                        ImageLoader.load(itemView.findViewById<ParallaxImageView>(ViewIds.contentPromoParallaxImageView), imageUrl, fit = true, callback = object : ImageLoader.ImageLoadCallback<ImageView> {
                            override fun onImageLoaded(targetView: ImageView, bitmap: Bitmap) {
                                targetView.setImageBitmap(bitmap)
                                recyclerView?.let { parent ->
                                    val contentPromoParallaxImageView = itemView.findViewById<ParallaxImageView>(ViewIds.contentPromoParallaxImageView)
                                    contentPromoParallaxImageView.setScrollViewHeight(parent.height)

                                    scrollListener?.let { parent.removeOnScrollListener(it) }
                                    parent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                            itemView.findViewById<ParallaxImageView>(ViewIds.contentPromoParallaxImageView).updateParallax()
                                        }
                                    }.also { scrollListener = it })
                                }
                            }
                        })
                    }
                })
            }
        }
    }
}
