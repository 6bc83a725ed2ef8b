/*
 * Owns one NexALFactory created in the constructor and forwards init, unique-code setup and
 * release to it, returning the factory's own results; getFactory hands out that same instance.
 */
package com.sky.playerframework.player.coreplayer;

import android.content.Context;

import com.lanlaza.nexplayerengine.NexALFactory;

public class NexAlFactoryHolder {
    private NexALFactory factory;

    public NexAlFactoryHolder() {
        factory = new NexALFactory();
    }

    public NexALFactory getFactory() {
        return factory;
    }

    public boolean init(Context context, String model, String renderMode, int logLevel, int colorDepth) {
        return factory.init(context,model,renderMode, logLevel, colorDepth);
    }

    public int setUniqueCode(String uniqueCode) {
        return factory.setAppUniqueCode(uniqueCode);
    }

    /**
     * The held factory is never replaced, so calls made after release still go to the released
     * instance.
     */
    public void release() {
        factory.release();
    }
}
