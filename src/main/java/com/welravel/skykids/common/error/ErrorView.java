/*
 * Screens implement this one method to display the ErrorModel they are given.
 */
package com.welravel.skykids.common.error;

/**
 * A screen that shows an error model to the user.
 */
public interface ErrorView {
    void showError(ErrorModel errorModel);
}
