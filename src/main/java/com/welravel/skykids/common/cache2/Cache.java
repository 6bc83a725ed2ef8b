/*
 * Synchronous string-keyed store that LayeredCache uses as its persistent layer.
 */
package com.welravel.skykids.common.cache2;

public interface Cache<T> {

    T get(String key);

    void clear();

    void put(String key, T value);

}
