/*
 * Error categories; ErrorViews refuses to display IGNORED models.
 */
package com.welravel.skykids.common.error;

import android.support.annotation.Keep;

@Keep
public enum Type {
    GENERIC, DOWNLOAD, SPS, GAME, IGNORED
}
