/*
 * A Show that also carries a promo image URL, so it can be used as a PromoItem. The constructor
 * copies every field of the given Show into the superclass, and getShowTitle simply returns the
 * copied title.
 */
package com.welravel.service.dataservice.model.hero;

import com.welravel.service.dataservice.model.Show;

public class PromoShow extends Show implements PromoItem {

    private final String promoImageUrl;

    public PromoShow(Show show, String promoImageUrl) {
        super(show.getId(), show.getTitle(), show.getChannelName(), show.getImages(), show.getShowUrl(),
                show.getColor(), show.getClassifications(), show.getStandaloneEpisodeId(), show.getExpiryTime());
        this.promoImageUrl = promoImageUrl;
    }

    @Override
    public String getShowTitle() {
        return getTitle();
    }

    @Override
    public String getPromoImageUrl() {
        return promoImageUrl;
    }
}
