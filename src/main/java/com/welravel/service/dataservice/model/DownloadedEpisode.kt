/*
 * Extends Episode with a download id, household id and record id, and lets the whole object travel
 * through an Android Parcel. writeToParcel writes every field in one fixed order, and the Parcel
 * constructor reads them back in that same order, so any added or moved field must change in both
 * places. The images map is written with ImageType names as keys and turned back into enum keys on
 * read. updatedStartPosition builds a new object instead of changing this one.
 */
package com.welravel.service.dataservice.model

import android.os.Parcel
import android.os.Parcelable
import com.welravel.service.dataservice.util.ImageType

open class DownloadedEpisode(
        val downloadId: String,
        val householdId: String,
        val recordId: Long,
        assetId: String,
        showTitle: String,
        episodeTitle: String,
        episodeNumber: Int,
        startOfCredits: Int,
        duration: Int,
        channelName: String,
        images: Map<ImageType, String>,
        downloadable: Boolean,
        downloadBitrate: Long,
        expiryTime: Long,
        ageRating: String,
        sortTitle: String,
        availabilityStartDate: Long,
        seriesNumber: Int,
        seriesId: String,
        programmeUuid: String,
        startPosition: Int = 0)
    : Episode(
        assetId,
        showTitle,
        episodeTitle,
        episodeNumber,
        startOfCredits,
        duration,
        channelName,
        images,
        downloadable,
        downloadBitrate,
        expiryTime,
        ageRating,
        sortTitle,
        availabilityStartDate,
        seriesNumber,
        seriesId,
        programmeUuid,
        startPosition = startPosition), Parcelable {
    /**
     * Copies every field, including the three download fields so the result stays a
     * DownloadedEpisode, and swaps in only the given startPosition.
     */
    override fun updatedStartPosition(startPosition: Int): Episode =
            DownloadedEpisode(
                    downloadId,
                    householdId,
                    recordId,
                    assetId,
                    showTitle,
                    episodeTitle,
                    episodeNumber,
                    startOfCredits,
                    duration,
                    channelName,
                    images,
                    isDownloadable,
                    downloadBitrate,
                    expiryTime,
                    ageRating,
                    sortTitle,
                    availabilityStartDate,
                    seriesNumber,
                    seriesId,
                    programmeUuid,
                    startPosition)

    /**
     * Each read must match the write at the same position in writeToParcel; reading a Long where
     * an Int was written, for example, shifts every later value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            mutableMapOf<String, String>().run {
                parcel.readMap(this, ClassLoader.getSystemClassLoader())
                // Keys come back as the names written by writeToParcel; a name with no matching
                // ImageType constant makes valueOf throw IllegalArgumentException.
                map { ImageType.valueOf(it.key) to it.value }.toMap()
            },
            parcel.readByte() != 0.toByte(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(downloadId)
            writeString(householdId)
            writeLong(recordId)
            writeString(assetId)
            writeString(showTitle)
            writeString(episodeTitle)
            writeInt(episodeNumber)
            writeInt(startOfCredits)
            writeInt(duration)
            writeString(channelName)
            // Enum keys are stored by name so the reader can rebuild them with ImageType.valueOf.
            writeMap(images.map { it.key.name to it.value }.toMap())
            // The Boolean goes out as 1 or 0; the reader treats any nonzero byte as true.
            writeByte(if (isDownloadable) 1 else 0)
            writeLong(downloadBitrate)
            writeLong(expiryTime)
            writeString(ageRating)
            writeString(sortTitle)
            writeLong(availabilityStartDate)
            writeInt(seriesNumber)
            writeString(seriesId)
            writeString(programmeUuid)
            writeInt(startPosition)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DownloadedEpisode> {
            override fun createFromParcel(parcel: Parcel): DownloadedEpisode {
                return DownloadedEpisode(parcel)
            }

            override fun newArray(size: Int): Array<DownloadedEpisode?> {
                return arrayOfNulls(size)
            }
        }
    }
}
