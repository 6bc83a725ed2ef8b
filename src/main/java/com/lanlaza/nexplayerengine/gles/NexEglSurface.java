/*
 * Manages OpenGL ES rendering targets over EGL. EglManager opens the default display, picks an
 * RGBA8888 config and creates one context, trying GLES3 when asked and otherwise falling back to
 * GLES2. NexEglSurface wraps one window surface built from that manager's display and config. A
 * caller creates the manager first, then surfaces, and for each frame calls makeCurrent, draws,
 * then swapBuffers. Teardown runs the other way: each surface's release destroys its EGL surface,
 * and the manager's release unbinds, destroys the context and terminates the display.
 */
package com.lanlaza.nexplayerengine.gles;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanlaza.nexplayerengine.NexLog;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

@TargetApi(8)
public class NexEglSurface {
    protected static final String LOG_TAG = "NexSurfaceTextureView";

    /**
     * Owns the display, config and context; every surface operation here is delegated to it, so it
     * must outlive this surface.
     */
    protected EglManager mEglManager;
    /**
     * EGL_NO_SURFACE marks "no surface yet": createWindowSurface refuses to run unless this holds,
     * and releaseEglSurface restores it so a new surface can be created.
     */
    private EGLSurface mEGLSurface = EglManager.EGL_NO_SURFACE;
    private Surface mSurface;
    /**
     * When true, release() also releases the Android Surface taken from the holder.
     */
    private boolean mReleaseSurface;
    /**
     * A negative value makes getWidth and getHeight query the EGL surface instead of returning a
     * stored size.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    /**
     * The EGL surface is created from the SurfaceHolder itself, which createWindowSurface accepts
     * on every API level, and only then is the holder's Surface kept for release().
     */
    public NexEglSurface(EglManager eglManager, SurfaceHolder surfaceHolder, boolean releaseSurface) {
        mEglManager = eglManager;
        createWindowSurface(surfaceHolder);
        mSurface = surfaceHolder.getSurface();
        mReleaseSurface = releaseSurface;
    }

    /**
     * Throws IllegalStateException if a surface already exists; call releaseEglSurface first to
     * replace it.
     */
    public void createWindowSurface(Object surface) {
        if (mEGLSurface != EglManager.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        mEGLSurface = mEglManager.createWindowSurface(surface);
    }

    /**
     * With mWidth at -1 this asks EGL for EGL_WIDTH each time; getHeight does the same for
     * EGL_HEIGHT.
     */
    public int getWidth() {
        if (mWidth < 0) {
            return mEglManager.querySurface(mEGLSurface, EGL10.EGL_WIDTH);
        } else {
            return mWidth;
        }
    }

    public int getHeight() {
        if (mHeight < 0) {
            return mEglManager.querySurface(mEGLSurface, EGL10.EGL_HEIGHT);
        } else {
            return mHeight;
        }
    }

    /**
     * Destroys only this surface; the manager's context and display stay alive for other surfaces.
     */
    public void releaseEglSurface() {
        mEglManager.releaseSurface(mEGLSurface);
        mEGLSurface = EglManager.EGL_NO_SURFACE;
        mHeight = -1;
        mWidth = -1;
    }

    /**
     * Binds the manager's context to this surface for both drawing and reading; a failure throws
     * RuntimeException.
     */
    public void makeCurrent() {
        mEglManager.makeCurrent(mEGLSurface);
    }

    /**
     * Unlike makeCurrent, a failed swap is only logged and reported through the return value, so
     * callers must check it.
     */
    public boolean swapBuffers() {
        boolean result;
        result = mEglManager.swapBuffers(mEGLSurface);
        if (!result) {
            NexLog.d(LOG_TAG, "WARNING: swapBuffers() failed");
        }
        return result;
    }

    /**
     * The EGL surface is destroyed before the Android Surface it draws into. Surface.release runs
     * only when requested and on API 14 or later, and mSurface is cleared in every case so a
     * second call skips that part.
     */
    public void release() {
        releaseEglSurface();
        if (mSurface != null) {
            if (mReleaseSurface) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mSurface.release();
                }
            }
            mSurface = null;
        }
    }

    /**
     * Holds one EGL display, config and context shared by every NexEglSurface built on it.
     */
    @TargetApi(8)
    public static final class EglManager {

        /**
         * Local aliases of the EGL10 sentinel values, used for every "nothing set" comparison
         * below.
         */
        private static EGLContext EGL_NO_CONTEXT = EGL10.EGL_NO_CONTEXT;
        private static EGLDisplay EGL_NO_DISPLAY = EGL10.EGL_NO_DISPLAY;
        private static Object EGL_DEFAULT_DISPLAY = EGL10.EGL_DEFAULT_DISPLAY;
        private static EGLSurface EGL_NO_SURFACE = EGL10.EGL_NO_SURFACE;

        /**
         * Bit tested with a bitwise AND in the constructor; any flags value with this bit set asks
         * for a GLES3 context first.
         */
        public static final int FLAG_TRY_GLES3 = 2;

        private EGLDisplay mEGLDisplay = EGL_NO_DISPLAY;
        private EGLContext mEGLContext = EGL_NO_CONTEXT;
        private EGLConfig mEGLConfig = null;
        /**
         * Stays -1 until a context is made, then becomes 3 or 2 to match the context actually
         * created.
         */
        private int mGlVersion = -1;
        private EGL10 mEgl;
        
        public EglManager() {
            this(null, 0);
        }

        /**
         * Passing null for sharedContext means the new context shares no objects with another
         * context.
         */
        public EglManager(EGLContext sharedContext, int flags) {
            if (mEGLDisplay != EGL_NO_DISPLAY) {
                throw new RuntimeException("EGL already set up");
            }
            if (sharedContext == null) {
                sharedContext = EGL_NO_CONTEXT;
            }
            mEgl = (EGL10) EGLContext.getEGL();
            mEGLDisplay = mEgl.eglGetDisplay(EGL_DEFAULT_DISPLAY);
            if (mEGLDisplay == EGL_NO_DISPLAY) {
                throw new RuntimeException("unable to get EGL14 display");
            }
            // Receives the major and minor EGL version from eglInitialize; the values are not used
            // afterwards.
            int[] version = new int[2];
            if (!mEgl.eglInitialize(mEGLDisplay, version)) {
                mEGLDisplay = null;
                throw new RuntimeException("eglInitialize failed");
            }
            // Every GLES3 failure here is silent: mEGLContext stays EGL_NO_CONTEXT, so the GLES2
            // branch below runs.
            if ((flags & FLAG_TRY_GLES3) != 0) {
                // Try GLES3
                EGLConfig config = getConfig(3);
                if (config == null) {
                    // GLES3 not supported by this system
                } else {
                    EGLContext context = mEgl.eglCreateContext(mEGLDisplay, config, sharedContext,
                            new int[]{
                                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                                    EGL14.EGL_NONE
                            });
                    // The error is read straight after creation, so an error raised by an earlier
                    // call would also make this GLES3 attempt count as failed.
                    int err = mEgl.eglGetError();
                    if (err == EGL14.EGL_SUCCESS) {
                        mEGLConfig = config;
                        mEGLContext = context;
                        mGlVersion = 3;
                    } else {
                        // Failed to create GLES3 context
                    }
                }
            }
            // Unlike the GLES3 attempt, a GLES2 failure is fatal: a missing config or a creation
            // error throws.
            if (mEGLContext == EGL_NO_CONTEXT) {
                // Try GLES2
                EGLConfig config = getConfig(2);
                if (config == null) {
                    throw new RuntimeException("Unable to find a suitable EGLConfig");
                }
                EGLContext context = mEgl.eglCreateContext(mEGLDisplay, config, sharedContext,
                            new int[]{
                                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                                    EGL14.EGL_NONE
                            });
                checkEglError("eglCreateContext");
                mEGLConfig = config;
                mEGLContext = context;
                mGlVersion = 2;
            }

            // Reads back the client version the driver actually gave the context, and uses it only
            // for the log line.
            int[] values = new int[1];
            mEgl.eglQueryContext(mEGLDisplay, mEGLContext, EGL14.EGL_CONTEXT_CLIENT_VERSION,
                    values);
            NexLog.d(LOG_TAG, "EGLContext created, client version " + values[0]);
        }

        /**
         * Asks for 8 bits per RGBA channel and ES2 rendering, adding the ES3 bit when version is 3
         * or more; for example version 3 gives EGL_OPENGL_ES2_BIT | EGL_OPENGL_ES3_BIT_KHR. At
         * most one config is requested, and null is returned when eglChooseConfig reports failure.
         */
        private EGLConfig getConfig(int version) {

            int renderableType = EGL14.EGL_OPENGL_ES2_BIT;

            if (version >= 3) {
                renderableType |= EGLExt.EGL_OPENGL_ES3_BIT_KHR;
            }

            int[] attribList = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,

                    EGL14.EGL_RENDERABLE_TYPE, renderableType,
                    EGL14.EGL_NONE, 0,      // unused slot
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            if (!mEgl.eglChooseConfig(mEGLDisplay, attribList, configs, configs.length,
                    numConfigs)) {
                NexLog.w(LOG_TAG, "unable to find RGB8888 / " + version + " EGLConfig");
                return null;
            }
            return configs[0];
        }

        /**
         * Unbinds everything before destroying the context, then terminates the display. The
         * fields are reset so that a later release or finalize skips the EGL calls; mGlVersion is
         * left unchanged.
         */
        public void release() {
            if (mEGLDisplay != EGL_NO_DISPLAY) {
                mEgl.eglMakeCurrent(mEGLDisplay, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT);
                mEgl.eglDestroyContext(mEGLDisplay, mEGLContext);
                mEgl.eglTerminate(mEGLDisplay);
            }

            mEGLDisplay = EGL_NO_DISPLAY;
            mEGLContext = EGL_NO_CONTEXT;
            mEGLConfig = null;
        }

        /**
         * Acts as a last resort: if release was never called, it logs a warning and releases
         * during garbage collection.
         */
        @Override
        protected void finalize() throws Throwable {
            try {
                if (mEGLDisplay != EGL_NO_DISPLAY) {
                    NexLog.w(LOG_TAG,
                            "WARNING: EglManager was not explicitly released -- state may be leaked");
                    release();
                }
            } finally {
                super.finalize();
            }
        }

        /**
         * Destroys the given surface on this manager's display; the caller must reset its own
         * handle afterwards.
         */
        public void releaseSurface(EGLSurface surface) {
            mEgl.eglDestroySurface(mEGLDisplay, surface);
        }

        /**
         * A SurfaceView, SurfaceTexture or SurfaceHolder is accepted on every API level, and a
         * plain Surface only from API 17 on; anything else throws. The surface uses the config
         * chosen in the constructor and no extra attributes.
         */
        public EGLSurface createWindowSurface(Object surface) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Before API 17, a plain Surface is not accepted
                if (surface instanceof SurfaceView) {
                    // ok
                } else if ((surface instanceof SurfaceTexture)) {
                    // ok
                } else if ((surface instanceof SurfaceHolder)) {
                    // ok
                } else {
                    throw new RuntimeException("invalid native_window: " + surface);
                }
            } else {
                if (surface instanceof SurfaceView) {
                    // ok
                } else if ((surface instanceof SurfaceTexture)) {
                    // ok
                } else if ((surface instanceof SurfaceHolder)) {
                    // ok
                } else if ((surface instanceof Surface)) {
                    // Jelly Bean MR1 onward accept Surface as well
                } else {
                    throw new RuntimeException("invalid native_window: " + surface);
                }
            }
            EGLSurface result = mEgl.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, surface,
                    new int[]{
                            EGL14.EGL_NONE
                    });
            // A pending EGL error throws first, and a null result is then rejected as well.
            checkEglError("eglCreateWindowSurface");
            if (result == null)
                throw new RuntimeException("surface was null");
            return result;
        }

        /**
         * A missing display is only logged here; the eglMakeCurrent call below still runs and
         * throws if it fails.
         */
        public void makeCurrent(EGLSurface mEGLSurface) {
            if (mEGLDisplay == EGL_NO_DISPLAY) {
                // called makeCurrent() before create?
                NexLog.d(LOG_TAG, "NOTE: makeCurrent w/o display");
            }
            if (!mEgl.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
        }

        /**
         * Detaches the context and surfaces from the calling thread without destroying them.
         */
        public void makeNothingCurrent() {
            if (!mEgl.eglMakeCurrent(mEGLDisplay, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
        }

        public boolean swapBuffers(EGLSurface mEGLSurface) {
            return mEgl.eglSwapBuffers(mEGLDisplay, mEGLSurface);
        }

        /**
         * True only when this manager's context is current and the given surface is the current
         * draw surface; a matching context with another surface returns false.
         */
        public boolean isCurrent(EGLSurface mEGLSurface) {
            return mEGLContext.equals(mEgl.eglGetCurrentContext()) &&
                    mEGLSurface.equals(mEgl.eglGetCurrentSurface(EGL14.EGL_DRAW));
        }

        /**
         * Reads one integer attribute of the surface, such as EGL_WIDTH, through a one-element
         * array.
         */
        public int querySurface(EGLSurface mEGLSurface, int what) {
            int[] value = new int[1];
            mEgl.eglQuerySurface(mEGLDisplay, mEGLSurface, what, value);
            return value[0];
        }

        public String queryString(int what) {
            return mEgl.eglQueryString(mEGLDisplay, what);
        }

        public int getGlVersion() {
            return mGlVersion;
        }

        /**
         * Reading the error also clears it in EGL, and any value other than EGL_SUCCESS throws
         * with the code in hex after the message.
         */
        private void checkEglError(String msg) {
            int error = mEgl.eglGetError();
            if (error != EGL14.EGL_SUCCESS) {
                throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
            }
        }
    }

}
