package com.welravel.skykids.downloads.model

import com.google.gson.annotations.SerializedName

/**
 * What is known of a downloaded episode. Stored with the short keys a-r that
 * DownloadInfoTypeAdapter reads first.
 */
data class DownloadInfo(
    @SerializedName("a") val downloadId: String,
    @SerializedName("b") val assetId: String,
    @SerializedName("c") val houseHoldId: String,
    @SerializedName("d") val imageUrl: String?,
    @SerializedName("e") val showTitle: String,
    @SerializedName("f") val title: String,
    @SerializedName("g") val channelName: String,
    @SerializedName("h") val episodeNumber: Int,
    @SerializedName("i") val seriesNumber: Int,
    @SerializedName("j") val bitRate: Long,
    @SerializedName("k") val sizeInKb: Long,
    @SerializedName("l") val duration: Int,
    @SerializedName("m") val ageRating: String,
    @SerializedName("n") val startOfCredits: Int,
    @SerializedName("o") val expiryTime: Long,
    @SerializedName("p") val creationDate: Long,
    val sortTitle: String,
    val availabilityStartDate: Long,
    val seriesId: String,
    val programmeUuid: String,
    @SerializedName("q") val episodeClassifications: List<String>,
    @SerializedName("r") val showClassifications: List<String>
)
