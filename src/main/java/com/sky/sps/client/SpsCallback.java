/*
 * Result contract with one method for a typed success response and one for an SpsError.
 */
package com.sky.sps.client;

import com.sky.sps.errors.SpsError;

public interface SpsCallback<T> {

    void onSuccess(T response);

    void onError(SpsError error);
}
