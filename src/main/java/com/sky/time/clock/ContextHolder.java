/*
 * Keeps the Context it was given, and exposes no accessor for it.
 */
package com.sky.time.clock;

import android.content.Context;

public class ContextHolder {
    private Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

}
