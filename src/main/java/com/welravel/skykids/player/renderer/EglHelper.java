/*
 * Wraps the EGL10 calls the GL renderer needs around one process-wide display and config chosen
 * when the class loads. The static block initializes the default display and picks an ES 2 config
 * with 8-bit RGBA and a 24-bit depth buffer. Any failure there throws during class initialization,
 * so later calls can assume both are valid. Callers create a context, bind it to a SurfaceTexture
 * through createWindowSurface, draw between makeCurrent and swapBuffers, then free everything with
 * destroySurface or destroy.
 */
package com.welravel.skykids.player.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Helper class for EGL operations
 */
public final class EglHelper {

    /**
     * Every context and surface created here belongs to this single display.
     */
    private static final EGL10 egl = (EGL10) EGLContext.getEGL();
    private static final EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    private static final EGLConfig config;

    static {
        if (display == EGL10.EGL_NO_DISPLAY)
            throw new RuntimeException("eglGetDisplay failed " + GLUtils.getEGLErrorString(egl.eglGetError()));

        // eglInitialize fills in the major and minor EGL version, which nothing reads afterwards.
        int[] version = new int[2];
        if (!egl.eglInitialize(display, version))
            throw new RuntimeException("eglInitialize failed " + GLUtils.getEGLErrorString(egl.eglGetError()));

        config = chooseConfig();
        if (config == null)
            throw new RuntimeException("eglConfig not initialized");
    }

    /**
     * Asks for at most one matching config; a call that succeeds but matches nothing returns null,
     * which the static block turns into an exception.
     */
    private static EGLConfig chooseConfig() {
        int[] numConfigs = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        int[] configAttributes = configAttributes();
        if (!egl.eglChooseConfig(display, configAttributes, configs, 1, numConfigs))
            throw new IllegalArgumentException("eglChooseConfig failed " + GLUtils.getEGLErrorString(egl.eglGetError()));

        if (numConfigs[0] > 0) {
            return configs[0];
        }
        return null;
    }

    private static int[] configAttributes() {
        return new int[]{
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 24,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_NONE};
    }

    public static EGLContext createContext() {
        int[] contextAttributes = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE};
        // No share context is passed, so each context created here keeps its own GL objects.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttributes);
    }

    public static void makeCurrent(EGLContext context, EGLSurface surface) {
        // Skips the EGL call when this context and draw surface are already current on the calling
        // thread, which is the usual case for repeated frames.
        if (!context.equals(egl.eglGetCurrentContext()) || !surface.equals(egl.eglGetCurrentSurface(EGL10.EGL_DRAW)))
            if (!egl.eglMakeCurrent(display, surface, surface, context))
                throw new RuntimeException("eglMakeCurrent failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
    }

    public static EGLSurface createWindowSurface(EGLContext context, SurfaceTexture surface) {
        EGLSurface eglSurface = egl.eglCreateWindowSurface(display, config, surface, null);

        // A bad native window comes back as null so the caller can try again later, for example on
        // the next frame; every other failure throws.
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
            int error = egl.eglGetError();
            if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
                timber.log.Timber.e("createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
                return null;
            }
            throw new RuntimeException("createWindowSurface failed " + GLUtils.getEGLErrorString(error));
        }

        // Make the new surface current
        if (!egl.eglMakeCurrent(display, eglSurface, eglSurface, context))
            throw new RuntimeException("eglMakeCurrent failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
        return eglSurface;
    }

    /**
     * Reads and clears the pending EGL error; any error is only logged in hex and never thrown.
     */
    public static void checkEglError() {
        int error = egl.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            timber.log.Timber.w("EGL error = %#x", error);
        }
    }

    /**
     * Accepts a null surface, as when no window surface was ever created, and still destroys the
     * context.
     */
    public static void destroy(EGLContext context, EGLSurface surface) {
        egl.eglDestroyContext(display, context);
        if (surface != null) {
            egl.eglDestroySurface(display, surface);
        }
    }

    public static void destroySurface(EGLSurface surface) {
        if (surface != null) {
            egl.eglDestroySurface(display, surface);
        }
    }

    /**
     * Presents the frame just drawn; a failed swap throws instead of returning a status.
     */
    public static void swapBuffers(EGLSurface eglSurface) {
        if (!egl.eglSwapBuffers(display, eglSurface))
            throw new RuntimeException("Cannot swap buffers");
    }
}
