package com.welravel.skykids.mix.section

import com.welravel.service.dataservice.model.hero.PromoItem
import com.welravel.skykids.adapter.section.Section

/**
 * A promoted episode, show or game across the mix.
 */
data class ContentPromoSection(val promoItem: PromoItem) : Section
