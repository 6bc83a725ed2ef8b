package com.welravel.skykids.common.cache2;

import com.welravel.skykids.util.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory layer over a Cache: serves memory first, then joins a fetch already in flight, then
 * fetches and stores the result.
 */
public final class LayeredCache<ReturnType> implements AsyncCache<ReturnType> {

    private final Cache<ReturnType> cache;
    private final Map<String, f.d_2<ReturnType>> inFlight = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, ReturnType> values = Collections.synchronizedMap(new HashMap<>());
    /**
     * Only filled when a clock is set; keys with no timestamp never expire.
     */
    private final Map<String, Long> timestamps = Collections.synchronizedMap(new HashMap<>());
    /**
     * Errors are stored only by getOrFetch with a value predicate; they are read back only when
     * cacheErrors is set.
     */
    private final Map<String, Throwable> errors = Collections.synchronizedMap(new HashMap<>());

    private final Long maxAge;
    private final f.c.e_2<Long> clock;
    private final boolean cacheErrors;

    private LayeredCache(final Cache<ReturnType> cache, final Long maxAge, final f.c.e_2<Long> clock, boolean cacheErrors) {
        this.cache = cache;
        this.maxAge = maxAge;
        this.clock = clock;
        this.cacheErrors = cacheErrors;
    }

    private LayeredCache() {
        this(null, null, null, false);
    }

    public static <T> LayeredCache<T> create(final Cache<T> cache, boolean cacheErrors) {
        return create(cache, null, null, cacheErrors);
    }

    public static <T> LayeredCache<T> create(final Cache<T> cache, final Long maxAge, final f.c.e_2<Long> clock, boolean cacheErrors) {
        return new LayeredCache<>(cache, maxAge, clock, cacheErrors);
    }

    @Override
    public f.d_2<ReturnType> getOrFetch(final String key, final f.c.e_2<f.d_2<ReturnType>> fetch) {
        // Never persists: a failed fetch falls back to the last in-memory value, not to the disk
        // cache.
        return getOrFetch(key, fetch, value -> true, fallbackTransformer -> fallbackTransformer);
    }

    @Override
    public f.d_2<ReturnType> getOrFetch(final String key, final f.c.e_2<f.d_2<ReturnType>> fetch, final f.c.f_2<ReturnType, Boolean> valuePredicate, final f.c.f_2<ReturnType, ReturnType> fallbackTransformer) {
        // The three sources are concatenated and the first emission is taken, so later ones run
        // only if earlier ones complete empty.
        return f.d_2.a(
                getFromMemory(key, valuePredicate),
                f.d_2.a(() -> getInFlight(key)),
                f.d_2
                        .a(fetch)
                        .a(trackInFlight(key))
                        .a(storeInMemory(key))
                        .a(storeError(key))
                        .a(fallbackToMemory(key, fallbackTransformer))
                        .a(removeInFlight(key)))
                .i();
    }

    @Override
    public f.d_2<ReturnType> getOrFetch(f.c.e_2<f.d_2<ReturnType>> fetch) {
        // Routes to the disk-backed path, so a null cache fails the precondition.
        return getOrFetch("DEFAULT_KEY", fetch, e -> true);
    }

    @Override
    public f.d_2<ReturnType> fetch(final String key, final f.c.e_2<f.d_2<ReturnType>> fetch) {
        return getOrFetch(key, fetch, e -> true);
    }

    @Override
    public f.d_2<ReturnType> getOrFetch(final String key, final f.c.e_2<f.d_2<ReturnType>> fetch, final f.c.f_2<Throwable, Boolean> predicate) {
        return getOrFetchWithFallback(key, fetch, predicate, value -> true, fallbackTransformer -> fallbackTransformer);
    }

    public f.d_2<ReturnType> getOrFetchWithFallback(final String key, final f.c.e_2<f.d_2<ReturnType>> fetch, final f.c.f_2<Throwable, Boolean> predicate, final f.c.f_2<ReturnType, Boolean> valuePredicate, final f.c.f_2<ReturnType, ReturnType> fallbackTransformer) {
        // Persisting and disk fallback need a cache; the memory-only overload skips this check.
        Preconditions.checkNotNull(cache, "cache cannot be null");

        return f.d_2.a(
                getFromMemory(key, valuePredicate),
                f.d_2.a(() -> getInFlight(key)),
                f.d_2
                        .a(fetch)
                        .a(trackInFlight(key))
                        .a(storeInMemory(key))
                        .a(persist(key))
                        .a(fallbackToDisk(key, predicate, fallbackTransformer))
                        .a(removeInFlight(key)))
                .i();
    }

    @Override
    public f.d_2<ReturnType> get(final String key) {
        Preconditions.checkNotNull(key, "key cannot be null");
        Preconditions.checkNotNull(cache, "cache cannot be null");

        return f.d_2.a(
                getFromMemory(key, value -> true),
                f.d_2.a(() -> f.d_2.b(cache.get(key)))).i();

    }

    private f.d_2.c_2<ReturnType, ReturnType> persist(final String key) {
        return source -> source.b(value -> cache.put(key, value));
    }

    private f.d_2<ReturnType> getFromMemory(final String key, final f.c.f_2<ReturnType, Boolean> predicate) {
        if (values.containsKey(key)) {
            final ReturnType value = values.get(key);
            // A stored null, a rejected value or an expired value makes the memory step empty so
            // the chain moves on.
            return value != null && predicate.call(value) && !isExpired(key) ? f.d_2.b(value) : f.d_2.d();
        } else if (cacheErrors && errors.containsKey(key)) {
            // A cached error is served even though getOrFetch would otherwise refetch.
            return f.d_2.b(errors.get(key));
        } else {
            return f.d_2.d();
        }
    }

    private boolean isExpired(final String key) {
        // Expired only once strictly past the age, e.g. stored at 1000 with maxAge 500 expires at
        // 1501.
        return maxAge != null && clock != null && timestamps.containsKey(key) && clock.call() > (timestamps.get(key) + maxAge);
    }

    private f.d_2<ReturnType> getInFlight(final String key) {
        return inFlight.containsKey(key) ? inFlight.get(key) : f.d_2.d();
    }

    private f.d_2.c_2<ReturnType, ReturnType> trackInFlight(final String key) {
        return source -> {
            // The fetch is shared so callers joining through getInFlight reuse one request; it is
            // registered on subscribe.
            final f.d_2<ReturnType> retained = source.f();
            return retained.a(() -> inFlight.put(key, retained));
        };
    }

    private f.d_2.c_2<ReturnType, ReturnType> storeInMemory(final String key) {
        return source -> source.b(value -> {
            values.put(key, value);
            if (clock != null) {
                timestamps.put(key, clock.call());
            }
        });
    }

    private f.d_2.c_2<ReturnType, ReturnType> storeError(final String key) {
        return source -> source.a((f.c.b_2<Throwable>) throwable -> errors.put(key, throwable));
    }

    private f.d_2.c_2<ReturnType, ReturnType> fallbackToMemory(final String key, final f.c.f_2<ReturnType, ReturnType> fallbackTransformer) {
        return source -> source.f(throwable -> f.d_2.a((f.d_2.a_2<ReturnType>) subscriber -> {
            final Object value = values.get(key);
            if (value != null) {
                final ReturnType fallback = fallbackTransformer.call((ReturnType) value);
                if (fallback != null) {
                    subscriber.a(fallback);
                    subscriber.Y_();
                } else {
                    subscriber.a(throwable);
                }
            } else {
                subscriber.a(throwable);
            }
        }));
    }

    private f.d_2.c_2<ReturnType, ReturnType> fallbackToDisk(final String key, final f.c.f_2<Throwable, Boolean> predicate, final f.c.f_2<ReturnType, ReturnType> fallbackTransformer) {
        return source -> source.f(throwable -> f.d_2.a((f.d_2.a_2<ReturnType>) subscriber -> {
            if (predicate.call(throwable)) {
                final Object value = cache.get(key);
                if (value != null) {
                    final ReturnType fallback = fallbackTransformer.call((ReturnType) value);
                    if (fallback != null) {
                        // The disk fallback is copied into memory but gets no new timestamp, so an
                        // old timestamp still applies.
                        values.put(key, fallback);
                        subscriber.a(fallback);
                        subscriber.Y_();
                    } else {
                        subscriber.a(throwable);
                    }
                } else {
                    subscriber.a(throwable);
                }
            } else {
                subscriber.a(throwable);
            }
        }));
    }

    private f.d_2.c_2<ReturnType, ReturnType> removeInFlight(final String key) {
        // Cleared on both success and error so a finished fetch is not joined again.
        return source -> source
                .b(value -> inFlight.remove(key))
                .a((f.c.b_2<Throwable>) throwable -> inFlight.remove(key));
    }

    @Override
    public void put(String key, ReturnType value) {
        // Goes to memory without a timestamp, so a stale earlier timestamp can mark it expired.
        values.put(key, value);
        cache.put(key, value);
    }

    @Override
    public void clearMemory() {
        inFlight.clear();
        values.clear();
        errors.clear();
    }

    @Override
    public void clearAll() {
        // Memory values and in-flight fetches are kept; only errors and disk are cleared, and
        // nothing happens without a cache.
        if (cache != null) {
            errors.clear();
            cache.clear();
        }
    }

    @Override
    public void clearErrors() {
        errors.clear();
    }
}
