/*
 * Holds shared image transformation pipelines for different tile kinds as process-wide singletons,
 * all built together by init from app resources; init must be called before any property is read,
 * since reading an unset lateinit property throws UninitializedPropertyAccessException.
 */
package com.welravel.skykids.common.image

import android.content.res.Resources
import com.welravel.skykids.R
import com.welravel.skykids.image.GlassTransformation
import com.welravel.skykids.image.ImageTransformation
import com.welravel.skykids.image.MaskTransformation

object Transformations {

    lateinit var episodeTransformations: ImageTransformation
    lateinit var heroEpisodeTransformations: ImageTransformation
    lateinit var showTransformations: ImageTransformation
    lateinit var playTileTransformations: ImageTransformation
    lateinit var playChannelRailTransformations: ImageTransformation
    lateinit var gameTransformation: ImageTransformation
    lateinit var gameMixTransformation: ImageTransformation

    /**
     * Each call rebuilds every pipeline, replacing earlier ones; six pipelines pair a mask
     * drawable with a glass drawable, listed mask first, and the channel rail pipeline uses only a
     * glass drawable.
     */
    fun init(resources: Resources) {
        episodeTransformations = ImageTransformation(
                listOf(
                        MaskTransformation(resources, R.drawable.episode_mask),
                        GlassTransformation(resources, R.drawable.episode_glass_mask)
                ))
        // The hero variant uses its own hero drawables for both steps, separate from the standard
        // episode pipeline.
        heroEpisodeTransformations = ImageTransformation(
                listOf(
                        MaskTransformation(resources, R.drawable.episode_mask_hero),
                        GlassTransformation(resources, R.drawable.episode_glass_mask_hero)
                ))
        // The show pipeline's glass step uses the channel_show drawable rather than a separately
        // named glass mask.
        showTransformations = ImageTransformation(
                listOf(
                        MaskTransformation(resources, R.drawable.channel_show_mask),
                        GlassTransformation(resources, R.drawable.channel_show)
                ))
        playTileTransformations = ImageTransformation(
                listOf(
                        MaskTransformation(resources, R.drawable.play_tile_mask),
                        GlassTransformation(resources, R.drawable.play_tile_glass)
                ))
        playChannelRailTransformations = ImageTransformation(
                listOf(
                        GlassTransformation(resources, R.drawable.play_channel_rail_bg_glass_mask)
                ))
        gameTransformation = ImageTransformation(
                listOf(
                        MaskTransformation(resources, R.drawable.game_mask),
                        GlassTransformation(resources, R.drawable.game_glass_mask)
                ))
        // Uses the mix_game drawables, distinct from the game pipeline above.
        gameMixTransformation = ImageTransformation(
                listOf(
                        MaskTransformation(resources, R.drawable.mix_game_mask),
                        GlassTransformation(resources, R.drawable.mix_game_glass_mask)
                ))
    }

}
