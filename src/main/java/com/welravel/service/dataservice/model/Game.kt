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
        val voiceOverEnabled: Boolean) : Serializable {

    open val showTitle: String
        get() = showName

    val title: String
        get() = gameTitle

    /** Where the unpacked game's start page lies on the device, once it is stored. */
    var absoluteLocalLaunchPath: String = ""

    override fun equals(other: Any?): Boolean = other is Game && other.id == id

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "Game{id='$id', title='$gameTitle'}"
}
