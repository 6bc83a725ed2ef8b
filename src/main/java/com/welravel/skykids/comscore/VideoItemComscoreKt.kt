/*
 * Builds the same tag map as the episode mapping, with the same keys and constants, but from a
 * player item. Its seriesTitle and contentId fill the slots that the episode fills with showTitle
 * and assetId. The JvmName annotation fixes the name of the file's Java class.
 */
@file:JvmName("VideoItemComscoreKt")

package com.welravel.skykids.comscore

import com.welravel.skykids.player.PlayerItem as VideoItem

fun VideoItem.toComscoreAsset() = mapOf(
        "cs_proid" to "kwp-it",
        "oce_bpf" to "SkyKids",
        "ns_st_pu" to "*null",
        "ns_st_stc" to "*null",
        "ns_st_st" to channelName,
        "ns_st_tpr" to if (seriesId.isEmpty()) programmeUuid else seriesId,
        "ns_st_pr" to seriesTitle,
        "ns_st_sn" to "$seriesNumber",
        "ns_st_tep" to "*null",
        "ns_st_en" to "$episodeNumber",
        "ns_st_ep" to title,
        "ns_st_ci" to contentId,
        "oce_ctl" to sortTitle,
        "ns_st_ami" to "*null",
        "ns_st_ad" to "0",
        "oce_skp" to "*null",
        "ns_st_li" to "*null",
        "ns_st_cmt" to "fc",
        "ns_st_cdm" to "to",
        "ns_st_cl" to "$duration",
        "oce_odt" to "vod")
