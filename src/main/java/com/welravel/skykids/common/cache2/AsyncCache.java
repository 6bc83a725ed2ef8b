package com.welravel.skykids.common.cache2;

public interface AsyncCache<ReturnType> {

    f.d_2<ReturnType> getOrFetch(f.c.e_2<f.d_2<ReturnType>> fetch);

    f.d_2<ReturnType> get(String key);

    f.d_2<ReturnType> getOrFetch(final String key, f.c.e_2<f.d_2<ReturnType>> fetch);

    f.d_2<ReturnType> getOrFetch(final String key, final f.c.e_2<f.d_2<ReturnType>> fetch, final f.c.f_2<Throwable, Boolean> predicate);

    f.d_2<ReturnType> getOrFetch(final String key, final f.c.e_2<f.d_2<ReturnType>> fetch, final f.c.f_2<ReturnType, Boolean> predicate, final f.c.f_2<ReturnType, ReturnType> fallbackTransformer);

    void clearMemory();

    void put(String key, ReturnType value);

    f.d_2<ReturnType> fetch(String key, f.c.e_2<f.d_2<ReturnType>> fetch);

    void clearAll();

    void clearErrors();
}
