/*
 * Declares an Rx cache keyed by strings: reads return Observables, while put and the three clear
 * methods change stored state directly.
 */
package com.welravel.skykids.common.cache2;

public interface AsyncCache<ReturnType> {

    rx.Observable<ReturnType> getOrFetch(rx.functions.Func0<rx.Observable<ReturnType>> fetch);

    rx.Observable<ReturnType> get(String key);

    rx.Observable<ReturnType> getOrFetch(final String key, rx.functions.Func0<rx.Observable<ReturnType>> fetch);

    /**
     * The Throwable predicate decides which fetch errors may fall back to a stored copy; the next
     * overload instead filters memory hits and maps the fallback value.
     */
    rx.Observable<ReturnType> getOrFetch(final String key, final rx.functions.Func0<rx.Observable<ReturnType>> fetch, final rx.functions.Func1<Throwable, Boolean> predicate);

    rx.Observable<ReturnType> getOrFetch(final String key, final rx.functions.Func0<rx.Observable<ReturnType>> fetch, final rx.functions.Func1<ReturnType, Boolean> predicate, final rx.functions.Func1<ReturnType, ReturnType> fallbackTransformer);

    void clearMemory();

    void put(String key, ReturnType value);

    rx.Observable<ReturnType> fetch(String key, rx.functions.Func0<rx.Observable<ReturnType>> fetch);

    void clearAll();

    void clearErrors();
}
