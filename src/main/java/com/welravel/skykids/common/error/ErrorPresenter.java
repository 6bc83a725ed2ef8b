/*
 * Callback for whatever displays an ErrorModel to the user.
 */
package com.welravel.skykids.common.error;

public interface ErrorPresenter {
    void show(ErrorModel errorModel);
}
