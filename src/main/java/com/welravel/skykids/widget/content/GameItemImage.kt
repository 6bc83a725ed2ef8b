/*
 * Loads a game's content image into contentImageView inside the inflated layout, and sets or shows
 * or hides a drawable icon in contentIconImageView. The image load waits until ViewUtils.isLaidOut
 * reports the image view as laid out. If it is not laid out yet, a one-shot layout-change listener
 * retries. If the view is still not laid out after that, a second one-shot listener loads on the
 * next change. Every load path passes the same arguments to ImageLoader.load, using
 * R.drawable.game_empty_data_set as placeholder and error image and
 * Transformations.gameTransformation, so a change to one call has to be repeated in the other
 * three.
 */
package com.welravel.skykids.widget.content

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.welravel.skykids.R
import com.welravel.skykids.ViewIds
import com.welravel.skykids.common.image.Transformations
import com.welravel.skykids.extensions.ImageBinder
import com.welravel.skykids.extensions.ViewUtils
import com.welravel.skykids.image.ImageLoader
import com.welravel.skykids.image.ImageTransformation

/**
 * Implements ChannelItemImage by acting on child views looked up by id in the inflated layout.
 */
class GameItemImage : ConstraintLayout, ChannelItemImage {

    /**
     * Each constructor inflates layout_game_item_image into this view, so the child ids used below
     * exist whichever constructor creates the view.
     */
    constructor(context: Context?) : super(context){
        View.inflate(getContext(), R.layout.layout_game_item_image, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.layout_game_item_image, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.layout_game_item_image, this)
    }

    override fun setContentImage(imageUrl: String,
                        @DrawableRes placeholderImageDrawableRes: Int,
                        @DrawableRes errorImageDrawableRes : Int,
                        imageTransformation: ImageTransformation): Unit {

        // The with receiver is the content image view, so the addOnLayoutChangeListener calls
        // below attach to that view, not to this layout.
        with(findViewById<ImageView>(ViewIds.Id.contentImageView)){

            // When the image view already reports laid out, the image loads at once; otherwise
            // loading waits for the view's next layout change.
            if(ViewUtils.isLaidOut(this)) {
                with(this@GameItemImage.findViewById<ImageView>(ViewIds.Id.contentImageView)) {

                    if(ViewUtils.isLaidOut(this)){
                        ImageLoader.load(
                                image = this,
                                filePath = imageUrl,
                                fit = true,
                                placeholderImageDrawableRes = R.drawable.game_empty_data_set,
                                errorImageDrawableRes = R.drawable.game_empty_data_set,
                                allowAbsoluteUrls = true,
                                imageTransformation = Transformations.gameTransformation)
                    } else{
                        // The target does not have set bounds which means that we cannot perform the image
                        // transformation and we need to wait until the container has been laid out.
                        addOnLayoutChangeListener(object : OnLayoutChangeListener {
                            // Fires on the first layout change after being added, whatever the new
                            // bounds are, and loads without checking isLaidOut again.
                            override fun onLayoutChange(v: View,
                                                        left: Int,
                                                        top: Int,
                                                        right: Int,
                                                        bottom: Int,
                                                        oldLeft: Int,
                                                        oldTop: Int,
                                                        oldRight: Int,
                                                        oldBottom: Int) {

                                // Removing itself first makes the listener one-shot; without this,
                                // every later layout change of the view would start another load
                                // of the same URL.
                                v.removeOnLayoutChangeListener(this)

                                with(this@GameItemImage.findViewById<ImageView>(ViewIds.Id.contentImageView)){
                                    ImageLoader.load(
                                            image = this,
                                            filePath = imageUrl,
                                            fit = true,
                                            placeholderImageDrawableRes = R.drawable.game_empty_data_set,
                                            errorImageDrawableRes = R.drawable.game_empty_data_set,
                                            allowAbsoluteUrls = true,
                                            imageTransformation = Transformations.gameTransformation)

                                }
                            }
                        })
                    }
                }
            } else{
                // The view does not have set bounds and we need to wait for the layout to be
                // updated in order to obtain the bounds of the image placeholer.
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    // Deferred path: runs on the image view's next layout change, then checks
                    // again whether the view is laid out before loading.
                    override fun onLayoutChange(view: View,
                                                left: Int,
                                                top: Int,
                                                right: Int,
                                                bottom: Int,
                                                oldLeft: Int,
                                                oldTop: Int,
                                                oldRight: Int,
                                                oldBottom: Int) {

                        // Detached before any work, so this retry happens only once; the nested
                        // listener below is the only further retry.
                        view.removeOnLayoutChangeListener(this)

                        // The target does not have a bounds which means that we cannot
                        // perform the image transformation.
                        with(this@GameItemImage.findViewById<ImageView>(ViewIds.Id.contentImageView)){
                            // If that layout change still left the view not laid out, a second
                            // listener is attached instead of loading into a view without bounds.
                            if(ViewUtils.isLaidOut(this)){
                                with(this@GameItemImage.findViewById<ImageView>(ViewIds.Id.contentImageView)) {

                                    ImageLoader.load(
                                            image = this,
                                            filePath = imageUrl,
                                            fit = true,
                                            placeholderImageDrawableRes = R.drawable.game_empty_data_set,
                                            errorImageDrawableRes = R.drawable.game_empty_data_set,
                                            allowAbsoluteUrls = true,
                                            imageTransformation = Transformations.gameTransformation)

                                }
                            } else{
                                // Last retry: loads on the following layout change without
                                // checking isLaidOut, so after the initial call at most two layout
                                // changes are waited for.
                                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                                    override fun onLayoutChange(v: View,
                                                                left: Int,
                                                                top: Int,
                                                                right: Int,
                                                                bottom: Int,
                                                                oldLeft: Int,
                                                                oldTop: Int,
                                                                oldRight: Int,
                                                                oldBottom: Int) {

                                        // Same one-shot removal as above, so the nested listener
                                        // loads only once.
                                        v.removeOnLayoutChangeListener(this)

                                        with(this@GameItemImage.findViewById<ImageView>(ViewIds.Id.contentImageView)){
                                            ImageLoader.load(
                                                    image = this,
                                                    filePath = imageUrl,
                                                    fit = true,
                                                    placeholderImageDrawableRes = R.drawable.game_empty_data_set,
                                                    errorImageDrawableRes = R.drawable.game_empty_data_set,
                                                    allowAbsoluteUrls = true,
                                                    imageTransformation = Transformations.gameTransformation)
                                        }
                                    }
                                })
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Passes the resource id straight to ImageBinder.setDrawable on the icon view; the content
     * image is left untouched.
     */
    override fun setIconImage(@DrawableRes iconDrawableRes: Int){
        with(findViewById<ImageView>(ViewIds.Id.contentIconImageView)){
            ImageBinder.setDrawable(this, iconDrawableRes)
        }
    }

    /**
     * true shows and false hides the icon through ViewUtils.setVisible; only the icon view is
     * affected.
     */
    override fun setIconVisibility(visibility : Boolean){
        with(findViewById<ImageView>(ViewIds.Id.contentIconImageView)) {
            ViewUtils.setVisible(this, visibility)
        }
    }

}
