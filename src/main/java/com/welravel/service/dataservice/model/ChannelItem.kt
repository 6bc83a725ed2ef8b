/*
 * Episode, Game, and the promo and character tiles that PcmsService builds are all returned as
 * this type.
 */
package com.welravel.service.dataservice.model

/**
 * One item in a channel or mix bucket: a show, an episode or a promo.
 */
interface ChannelItem {
    val title: String
    val channelName: String
    val classifications: List<Classification>
    val expiryTime: Long
}
