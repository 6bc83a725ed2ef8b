/*
 * A catalogue game that also serves as a ChannelItem in mix buckets, mapping its provider, its
 * audience and its lack of expiry onto that interface. Identity is the id alone. The local launch
 * path is the only mutable state, and it does not affect equality.
 */
package com.welravel.service.dataservice.model

import java.io.Serializable

/**
 * A game from the games collections.
 */
open class Game(
        val id: String,
        val gameTitle: String,
        val showName: String,
        val gameProvider: String,
        val tvContentProvider: String,
        val genres: List<String>,
        val playableTerritories: List<String>,
        val collectionTitle: String,
        val thumbnailUrl: String,
        val downloadUrl: String,
        val launchPath: String,
        val sha: String,
        val downloadId: String,
        val fullScreen: Boolean,
        val audienceLevel: List<AudienceLevel>?,
        val voiceOverEnabled: Boolean) : Serializable, ChannelItem {

    open val showTitle: String
        get() = showName

    override val title: String
        get() = gameTitle

    /**
     * A game in a mix bucket is a channel item: its channel is its TV content provider, it is
     * classified pre-school when its audience holds PRE_SCHOOL (the age filter reads that), and it has no expiry.
     */
    override val channelName: String
        get() = tvContentProvider

    /**
     * A null audience list counts as empty and gives no classifications.
     */
    override val classifications: List<Classification>
        get() = if (audienceLevel.orEmpty().contains(AudienceLevel.PRE_SCHOOL)) listOf(Classification.PRE_SCHOOL) else emptyList()

    /**
     * The largest Long, so any comparison with the current time finds the game unexpired.
     */
    override val expiryTime: Long
        get() = Long.MAX_VALUE

    /** Where the unpacked game's start page lies on the device, once it is stored. */
    var absoluteLocalLaunchPath: String = ""

    /**
     * Unlike Episode, there is no class check, so a subclass and the base class with the same id
     * are equal.
     */
    override fun equals(other: Any?): Boolean = other is Game && other.id == id

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "Game{id='$id', title='$gameTitle'}"
}
