/*
 * Rx map step that formats the titles of a recently viewed episode list with
 * TitleFormatter.formatPlayerItemTitles; MixPresenter applies it after converting the repository
 * result to ResumableEpisodes.
 */
package com.welravel.skykids.home.page;

import com.welravel.skykids.player.ResumableEpisode;
import com.welravel.skykids.util.TitleFormatter;

import rx.functions.Func1;

import java.util.List;

final class ContentLookupFunc implements Func1 {

    private final TitleFormatter contentMapper;

    private ContentLookupFunc(TitleFormatter contentMapper) {
        this.contentMapper = contentMapper;
    }

    static Func1<List<ResumableEpisode>, List<ResumableEpisode>> create(TitleFormatter contentMapper) {
        return new ContentLookupFunc(contentMapper);
    }

    @Override
    public Object call(Object t) {
        // The raw List cast accepts any list; its element type is enforced only by the create
        // factory's signature.
        return contentMapper.formatPlayerItemTitles((List) t);
    }
}
