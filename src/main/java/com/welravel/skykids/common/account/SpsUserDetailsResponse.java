/*
 * Wraps one Segmentation in a public field, with no behaviour.
 */
package com.welravel.skykids.common.account;

import android.support.annotation.Keep;

@Keep
public class SpsUserDetailsResponse {
    public Segmentation segmentation;
}
