/*
 * Decides, per device model, whether video must go through the engine's renderer, by looking the
 * model up in a fixed set.
 */
package com.sky.playerframework.player.coreplayer.b;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which devices draw video through the engine's own renderer (NexVideoRendererWrapper) instead of
 * the framework's surface, texture or GL views.
 */
final class DeviceCompatibility {
    /** Models (Build.MODEL) whose video output only works through the engine's renderer. */
    private static final Set<String> NEX_RENDERER_MODELS = Collections.unmodifiableSet(new HashSet<>(Arrays.<String>asList()));

    private DeviceCompatibility() {
    }

    static boolean usesNexRenderer(String model) {
        // Null gives false. The model is trimmed but compared case-sensitively, so it must match
        // the stored spelling exactly.
        return model != null && NEX_RENDERER_MODELS.contains(model.trim());
    }
}
