/*
 * Groups account and content name lists as public fields.
 */
package com.welravel.skykids.common.account;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Segmentation {
    public List<Name> account;
    public List<Name> content;
}
