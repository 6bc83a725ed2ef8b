package com.welravel.service.dataservice.model.hero

/**
 * A hero (promo) tile in the mix.
 */
interface PromoItem {
    val promoImageUrl: String
    val showTitle: String
}
