/*
 * Adapts a ShowRepository into an RxJava function that turns a list of raw search results into the
 * repository's mapped results. The presenter applies it with flatMap, so the value returned must
 * be an Observable.
 */
package com.welravel.skykids.search;

import com.welravel.skykids.common.catalog.ShowRepository;

import rx.functions.Func1;

import java.util.List;

final class ListMapperAction implements Func1 {

    private final ShowRepository repository;

    private ListMapperAction(ShowRepository repository) {
        this.repository = repository;
    }

    static Func1 create(ShowRepository repository) {
        return new ListMapperAction(repository);
    }

    @Override
    public Object call(Object o) {
        return repository.mapSearchResults((List) o);
    }
}
