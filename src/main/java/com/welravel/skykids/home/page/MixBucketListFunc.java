/*
 * Rx map step that formats the titles of a list of mix buckets with
 * TitleFormatter.formatBucketTitles; MixPresenter applies it before the buckets reach the view.
 */
package com.welravel.skykids.home.page;

import com.welravel.service.dataservice.model.MixBucket;
import com.welravel.skykids.util.TitleFormatter;

import rx.functions.Func1;

import java.util.List;

final class MixBucketListFunc implements Func1 {
    private final TitleFormatter contentMapper;

    private MixBucketListFunc(TitleFormatter contentMapper) {
        this.contentMapper = contentMapper;
    }

    static Func1<List<MixBucket>, List<MixBucket>> create(TitleFormatter contentMapper) {
        return new MixBucketListFunc(contentMapper);
    }

    @Override
    public Object call(Object t) {
        // The result of formatBucketTitles becomes the list that the view shows and that the
        // first-bucket item fetch uses.
        return contentMapper.formatBucketTitles((List) t);
    }
}
