/*
 * Two-level cache that answers a read from an in-memory map, then from a fetch already running for
 * the key, and only then by starting the caller's fetch. concat(...).first() takes the first item
 * from those sources in that order. Fetched values go to memory, with a clock timestamp when a
 * clock is set. The getOrFetchWithFallback path also writes them to the backing Cache. A failed
 * fetch can fall back to the memory or disk copy. Per-key state lives in four synchronized maps
 * shared by every call.
 */
package com.welravel.skykids.common.cache2;

import com.welravel.skykids.util.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LayeredCache<ReturnType> implements AsyncCache<ReturnType> {

    private final Cache<ReturnType> cache;
    /**
     * Holds the replaying Observable of a running fetch, so another read for the same key joins it
     * instead of starting a second fetch.
     */
    private final Map<String, rx.Observable<ReturnType>> inFlight = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, ReturnType> values = Collections.synchronizedMap(new HashMap<>());
    /**
     * Written only when a clock is set and read only by isExpired.
     */
    private final Map<String, Long> timestamps = Collections.synchronizedMap(new HashMap<>());
    /**
     * Filled on every fetch error of the memory-only path, but read back only when cacheErrors is
     * true.
     */
    private final Map<String, Throwable> errors = Collections.synchronizedMap(new HashMap<>());

    /**
     * Expiry needs both maxAge and clock; a null in either disables it. maxAge is in the clock's
     * units.
     */
    private final Long maxAge;
    private final rx.functions.Func0<Long> clock;
    private final boolean cacheErrors;

    private LayeredCache(final Cache<ReturnType> cache, final Long maxAge, final rx.functions.Func0<Long> clock, boolean cacheErrors) {
        this.cache = cache;
        this.maxAge = maxAge;
        this.clock = clock;
        this.cacheErrors = cacheErrors;
    }

    private LayeredCache() {
        this(null, null, null, false);
    }

    /**
     * Without maxAge and clock, memory values never expire and no timestamps are kept.
     */
    public static <T> LayeredCache<T> create(final Cache<T> cache, boolean cacheErrors) {
        return create(cache, null, null, cacheErrors);
    }

    public static <T> LayeredCache<T> create(final Cache<T> cache, final Long maxAge, final rx.functions.Func0<Long> clock, boolean cacheErrors) {
        return new LayeredCache<>(cache, maxAge, clock, cacheErrors);
    }

    @Override
    public rx.Observable<ReturnType> getOrFetch(final String key, final rx.functions.Func0<rx.Observable<ReturnType>> fetch) {
        // Memory-only path: any non-null memory value is accepted, and the fallback returns the
        // memory value unchanged. The backing Cache is never touched.
        return getOrFetch(key, fetch, value -> true, fallbackTransformer -> fallbackTransformer);
    }

    @Override
    public rx.Observable<ReturnType> getOrFetch(final String key, final rx.functions.Func0<rx.Observable<ReturnType>> fetch, final rx.functions.Func1<ReturnType, Boolean> valuePredicate, final rx.functions.Func1<ReturnType, ReturnType> fallbackTransformer) {
        // getFromMemory runs when this method is called, not on subscription; the in-flight lookup
        // and the fetch are deferred. A stored error from memory ends the stream before any fetch
        // starts. If every source completes empty, first() signals NoSuchElementException.
        // storeError precedes fallbackToMemory so the error is recorded even when a fallback
        // replaces it.
        return rx.Observable.concat(
                getFromMemory(key, valuePredicate),
                rx.Observable.defer(() -> getInFlight(key)),
                rx.Observable
                        .defer(fetch)
                        .compose(trackInFlight(key))
                        .compose(storeInMemory(key))
                        .compose(storeError(key))
                        .compose(fallbackToMemory(key, fallbackTransformer))
                        .compose(removeInFlight(key)))
                .first();
    }

    @Override
    public rx.Observable<ReturnType> getOrFetch(rx.functions.Func0<rx.Observable<ReturnType>> fetch) {
        // Uses the disk-backed path under the fixed key "DEFAULT_KEY", letting every error fall
        // back to disk.
        return getOrFetch("DEFAULT_KEY", fetch, e -> true);
    }

    @Override
    public rx.Observable<ReturnType> fetch(final String key, final rx.functions.Func0<rx.Observable<ReturnType>> fetch) {
        // Still answers from memory or an in-flight fetch first; only on a miss does it run the
        // fetch, with every error allowed to fall back to disk.
        return getOrFetch(key, fetch, e -> true);
    }

    @Override
    public rx.Observable<ReturnType> getOrFetch(final String key, final rx.functions.Func0<rx.Observable<ReturnType>> fetch, final rx.functions.Func1<Throwable, Boolean> predicate) {
        return getOrFetchWithFallback(key, fetch, predicate, value -> true, fallbackTransformer -> fallbackTransformer);
    }

    public rx.Observable<ReturnType> getOrFetchWithFallback(final String key, final rx.functions.Func0<rx.Observable<ReturnType>> fetch, final rx.functions.Func1<Throwable, Boolean> predicate, final rx.functions.Func1<ReturnType, Boolean> valuePredicate, final rx.functions.Func1<ReturnType, ReturnType> fallbackTransformer) {
        // The check runs at call time, so a missing cache fails before any Observable is built.
        Preconditions.checkNotNull(cache, "cache cannot be null");

        // Unlike the memory-only path, every fetched value is also written to disk, and errors are
        // not recorded in errors.
        return rx.Observable.concat(
                getFromMemory(key, valuePredicate),
                rx.Observable.defer(() -> getInFlight(key)),
                rx.Observable
                        .defer(fetch)
                        .compose(trackInFlight(key))
                        .compose(storeInMemory(key))
                        .compose(persist(key))
                        .compose(fallbackToDisk(key, predicate, fallbackTransformer))
                        .compose(removeInFlight(key)))
                .first();
    }

    @Override
    public rx.Observable<ReturnType> get(final String key) {
        Preconditions.checkNotNull(key, "key cannot be null");
        Preconditions.checkNotNull(cache, "cache cannot be null");

        // The disk read is deferred, so cache.get runs only when memory yields nothing; an expired
        // memory value is passed over in favour of the disk copy.
        return rx.Observable.concat(
                getFromMemory(key, value -> true),
                rx.Observable.defer(() -> rx.Observable.just(cache.get(key)))).first();

    }

    private rx.Observable.Transformer<ReturnType, ReturnType> persist(final String key) {
        // The write is synchronous on the thread that emits the value.
        return source -> source.doOnNext(value -> cache.put(key, value));
    }

    /**
     * A present value that is null, fails the predicate or has expired yields empty, so the chain
     * moves on. The error map is consulted only when the key has no value entry at all.
     */
    private rx.Observable<ReturnType> getFromMemory(final String key, final rx.functions.Func1<ReturnType, Boolean> predicate) {
        if (values.containsKey(key)) {
            final ReturnType value = values.get(key);
            return value != null && predicate.call(value) && !isExpired(key) ? rx.Observable.just(value) : rx.Observable.empty();
        } else if (cacheErrors && errors.containsKey(key)) {
            return rx.Observable.error(errors.get(key));
        } else {
            return rx.Observable.empty();
        }
    }

    private boolean isExpired(final String key) {
        // With maxAge 60000 and a timestamp of 1000, a clock reading of 61000 is not expired
        // (61000 > 61000 is false) but 61001 is.
        return maxAge != null && clock != null && timestamps.containsKey(key) && clock.call() > (timestamps.get(key) + maxAge);
    }

    private rx.Observable<ReturnType> getInFlight(final String key) {
        // The joiner gets the raw fetch replay, so it sees items the fetch has already emitted
        // plus later ones, but none of this chain's fallbacks.
        return inFlight.containsKey(key) ? inFlight.get(key) : rx.Observable.empty();
    }

    private rx.Observable.Transformer<ReturnType, ReturnType> trackInFlight(final String key) {
        return source -> {
            // cache() runs the fetch once and replays it to every subscriber. It is registered
            // only when concat reaches this source, after memory and in-flight were both empty.
            final rx.Observable<ReturnType> retained = source.cache();
            return retained.doOnSubscribe(() -> inFlight.put(key, retained));
        };
    }

    private rx.Observable.Transformer<ReturnType, ReturnType> storeInMemory(final String key) {
        // The timestamp is taken when the value is emitted, not when the fetch started.
        return source -> source.doOnNext(value -> {
            values.put(key, value);
            if (clock != null) {
                timestamps.put(key, clock.call());
            }
        });
    }

    private rx.Observable.Transformer<ReturnType, ReturnType> storeError(final String key) {
        return source -> source.doOnError((rx.functions.Action1<Throwable>) throwable -> errors.put(key, throwable));
    }

    /**
     * If memory holds v from an earlier fetch and the new fetch fails, fallbackTransformer(v) is
     * emitted and the stream completes. If there is no memory value, or the transformer returns
     * null, the original error is passed on. Memory is read at error time.
     */
    private rx.Observable.Transformer<ReturnType, ReturnType> fallbackToMemory(final String key, final rx.functions.Func1<ReturnType, ReturnType> fallbackTransformer) {
        return source -> source.onErrorResumeNext(throwable -> rx.Observable.create((rx.Observable.OnSubscribe<ReturnType>) subscriber -> {
            final Object value = values.get(key);
            if (value != null) {
                final ReturnType fallback = fallbackTransformer.call((ReturnType) value);
                if (fallback != null) {
                    subscriber.onNext(fallback);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(throwable);
                }
            } else {
                subscriber.onError(throwable);
            }
        }));
    }

    /**
     * The predicate decides whether a disk fallback is tried. A transformed disk value is also
     * stored in values, without a timestamp, so later reads hit memory.
     */
    private rx.Observable.Transformer<ReturnType, ReturnType> fallbackToDisk(final String key, final rx.functions.Func1<Throwable, Boolean> predicate, final rx.functions.Func1<ReturnType, ReturnType> fallbackTransformer) {
        return source -> source.onErrorResumeNext(throwable -> rx.Observable.create((rx.Observable.OnSubscribe<ReturnType>) subscriber -> {
            if (predicate.call(throwable)) {
                final Object value = cache.get(key);
                if (value != null) {
                    final ReturnType fallback = fallbackTransformer.call((ReturnType) value);
                    if (fallback != null) {
                        values.put(key, fallback);
                        subscriber.onNext(fallback);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(throwable);
                    }
                } else {
                    subscriber.onError(throwable);
                }
            } else {
                subscriber.onError(throwable);
            }
        }));
    }

    /**
     * Placed last so a fallback value also clears the in-flight entry.
     */
    private rx.Observable.Transformer<ReturnType, ReturnType> removeInFlight(final String key) {
        return source -> source
                .doOnNext(value -> inFlight.remove(key))
                .doOnError((rx.functions.Action1<Throwable>) throwable -> inFlight.remove(key));
    }

    @Override
    public void put(String key, ReturnType value) {
        // Memory and disk are both written; no timestamp is recorded here.
        values.put(key, value);
        cache.put(key, value);
    }

    @Override
    public void clearMemory() {
        // A fetch already running can still store its value into values after this call, and the
        // next read starts a fresh fetch.
        inFlight.clear();
        values.clear();
        errors.clear();
    }

    @Override
    public void clearAll() {
        // Memory values, in-flight fetches and errors are cleared; disk is cleared only when a
        // cache is set.
        clearMemory();
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void clearErrors() {
        errors.clear();
    }
}
