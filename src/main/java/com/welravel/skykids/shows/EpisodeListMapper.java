/*
 * Rx mapping function that hands an episode list to TitleFormatter.formatEpisodeTitles and returns
 * whatever list the formatter gives back. Instances come only from of(), because the constructor
 * is private.
 */
package com.welravel.skykids.shows;

import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.util.TitleFormatter;

import rx.functions.Func1;

import java.util.List;

final class EpisodeListMapper implements Func1<List<? extends PlayerItem>,
        List<? extends PlayerItem>> {

    private final TitleFormatter helper;

    static Func1<List<? extends PlayerItem>,
            List<? extends PlayerItem>> of(TitleFormatter helper) {
        return new EpisodeListMapper(helper);
    }

    private EpisodeListMapper(TitleFormatter helper) {
        this.helper = helper;
    }

    @Override
    public List<? extends PlayerItem> call(List<? extends PlayerItem> episodes) {
        // The raw List cast lets the wildcard-typed list reach the formatter unchecked; the
        // element types are not verified here.
        return helper.formatEpisodeTitles((List) episodes);
    }
}
