/*
 * Item wrapping a PageLink built from a name, endpoint and page type, through a package-private
 * constructor.
 */
package com.welravel.skykids.home.page.games.items;

import android.support.annotation.Nullable;

public class PageLinkItem extends Item<PageLink> {

    PageLinkItem(@Nullable String name, @Nullable String endpoint, int pageType) {
        super(new PageLink(name, endpoint, pageType));
    }

}
