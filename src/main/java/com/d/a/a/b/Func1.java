/*
 * Declares a generic type with two type parameters and no methods.
 */
package com.d.a.a.b;

public interface Func1<T1, R> {
}
