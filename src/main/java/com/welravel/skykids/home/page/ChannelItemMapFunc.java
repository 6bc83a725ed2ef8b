/*
 * Rx map step that formats each ChannelItem's title with TitleFormatter.formatChannelItem;
 * MixPresenter applies it to the first bucket's items fetched during a mix load.
 */
package com.welravel.skykids.home.page;

import com.welravel.service.dataservice.model.ChannelItem;
import com.welravel.skykids.util.TitleFormatter;

import rx.functions.Func1;

final class ChannelItemMapFunc implements Func1 {
    private final TitleFormatter contentMapper;

    private ChannelItemMapFunc(TitleFormatter contentMapper) {
        this.contentMapper = contentMapper;
    }

    static Func1<ChannelItem, ChannelItem> create(TitleFormatter contentMapper) {
        return new ChannelItemMapFunc(contentMapper);
    }

    @Override
    public Object call(Object t) {
        // The cast fails with ClassCastException for anything that is not a ChannelItem, because
        // the generic type is checked only by the create factory.
        return contentMapper.formatChannelItem((ChannelItem) t);
    }
}
