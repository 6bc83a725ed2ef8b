/*
 * Rx map step that passes each ChannelItem through TitleFormatter.formatChannelItem and emits the
 * result; MixPresenter applies it to the first bucket's items fetched on refresh.
 */
package com.welravel.skykids.home.page;

import com.welravel.service.dataservice.model.ChannelItem;
import com.welravel.skykids.util.TitleFormatter;

import rx.functions.Func1;

final class ChannelItemLookupFunc implements Func1 {
    private final TitleFormatter contentMapper;

    private ChannelItemLookupFunc(TitleFormatter contentMapper) {
        this.contentMapper = contentMapper;
    }

    static Func1<ChannelItem, ChannelItem> create(TitleFormatter contentMapper) {
        return new ChannelItemLookupFunc(contentMapper);
    }

    @Override
    public Object call(Object t) {
        // The typed create factory declares the formatter's result as a ChannelItem; the raw
        // signature here only returns Object.
        return contentMapper.formatChannelItem((ChannelItem) t);
    }
}
