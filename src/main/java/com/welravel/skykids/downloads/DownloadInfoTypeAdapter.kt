/*
 * Turns a stored JSON object back into a DownloadInfo, taking each field from its short key when
 * present and otherwise from its long key.
 */
package com.welravel.skykids.downloads

import com.welravel.skykids.downloads.model.DownloadInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads a DownloadInfo stored either with the short keys a-r or with the original long keys.
 */
class DownloadInfoTypeAdapter : JsonDeserializer<DownloadInfo> {

    /**
     * json must be a JSON object, since asJsonObject throws IllegalStateException for anything
     * else.
     */
    override fun deserialize(json:JsonElement, type: Type, context:JsonDeserializationContext):DownloadInfo {
        val jsonObject = json.asJsonObject
        // Arguments are positional, so their order must match the DownloadInfo constructor. A
        // missing key gives null, so when neither key exists the following .asString, .asInt or
        // .asLong call throws a NullPointerException; only the image URL may end up null. The four
        // fields with no short key default to an empty string or 0, and both classification arrays
        // become lists of strings. Example: {"a":"x","downloadId":"y"} passes x as the first
        // argument.
        val downloadInfo = DownloadInfo(
            jsonObject["a"]?.asString ?: jsonObject["downloadId"].asString,
            jsonObject["b"]?.asString ?: jsonObject["assetId"].asString,
            jsonObject["c"]?.asString ?: jsonObject["houseHoldId"].asString,
            jsonObject["d"]?.asString ?: jsonObject["imageUrl"]?.asString,
            jsonObject["e"]?.asString ?: jsonObject["showTitle"].asString,
            jsonObject["f"]?.asString ?: jsonObject["title"].asString,
            jsonObject["g"]?.asString ?: jsonObject["channelName"].asString,
            (jsonObject["h"] ?: jsonObject["episodeNumber"]).asInt,
            (jsonObject["i"] ?: jsonObject["seriesNumber"]).asInt,
            (jsonObject["j"] ?: jsonObject["bitRate"]).asLong,
            (jsonObject["k"] ?: jsonObject["sizeInKb"]).asLong,
            (jsonObject["l"] ?: jsonObject["duration"]).asInt,
            jsonObject["m"]?.asString ?: jsonObject["ageRating"].asString,
            (jsonObject["n"] ?: jsonObject["startOfCredits"]).asInt,
            (jsonObject["o"] ?: jsonObject["expiryTime"]).asLong,
            (jsonObject["p"] ?: jsonObject["creationDate"]).asLong,
            jsonObject["sortTitle"]?.asString ?: "",
            jsonObject["availabilityStartDate"]?.asLong ?: 0,
            jsonObject["seriesId"]?.asString ?: "",
            jsonObject["programmeUuid"]?.asString ?: "",
            jsonObject["q"]?.asJsonArray?.map { it.asString } ?: jsonObject["episodeClassifications"].asJsonArray.map { it.asString },
            jsonObject["r"]?.asJsonArray?.map { it.asString } ?: jsonObject["showClassifications"].asJsonArray.map { it.asString }
        )
        return downloadInfo
    }
}
