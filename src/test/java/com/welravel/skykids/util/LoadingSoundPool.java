/*
 * Replaces SoundPool's load in tests so that every load is followed by a loaded callback on the
 * main looper, which lets code that waits for its sounds go on.
 */
package com.welravel.skykids.util;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Test shadow: Robolectric's SoundPool never reports a load as complete, so SoundPlayer (and the
 * splash, which waits for its sounds) would wait for ever. This one reports each resource loaded,
 * on the main looper, as the platform does after loading it.
 */
@Implements(SoundPool.class)
public class LoadingSoundPool extends ShadowSoundPool {

    @Implementation
    @Override
    protected int load(Context context, int resId, int priority) {
        // The base shadow still assigns the sample id, so callers get the id they would otherwise.
        int sampleId = super.load(context, resId, priority);
        // Posted rather than called at once, so the callback fires only after load has returned
        // its id and the looper runs.
        new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, true));
        return sampleId;
    }
}
