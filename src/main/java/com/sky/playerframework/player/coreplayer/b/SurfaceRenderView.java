/*
 * SurfaceView render surface for the player. Once the surface exists it is given to the player as
 * its display, and it is taken back when the surface is destroyed, unless release was called
 * first. For resizes, reflection swaps SurfaceView's own pre-draw listener for one that can skip
 * it. When a live surface changes size on Android N or later, the view's private mHaveFrame flag
 * is set to false and that skipping starts. Each skipped pre-draw restarts a 100 ms watchdog, and
 * when the watchdog expires it ends the skipping on the UI thread.
 */
package com.sky.playerframework.player.coreplayer.b;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sky.playerframework.player.coreplayer.NexPlayerWrapper;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class SurfaceRenderView extends SurfaceView implements SurfaceHolder.Callback, RenderSurface {

    private static final String TAG = "SPF_PLAYER " + SurfaceRenderView.class.getSimpleName();
    private NexPlayerWrapper player;
    /**
     * True between surfaceCreated and surfaceDestroyed; bindSurfaceToVideoSource and onSizeChanged
     * act only while it holds.
     */
    private boolean surfaceReady;
    /**
     * True only when the reflective swap in interceptPreDrawListener succeeded; suppression is
     * never started without it.
     */
    private boolean preDrawInterceptInstalled;
    private ViewTreeObserver.OnPreDrawListener originalPreDrawListener;
    /**
     * Read and written on the UI thread: in pre-draw, in onSizeChanged and in the watchdog's
     * posted runnable.
     */
    private boolean suppressPreDraw;
    /**
     * Set by release; afterwards surfaceDestroyed leaves the player's display alone.
     */
    private boolean released;
    /**
     * There is at most one pending watchdog task, because each reschedule cancels the previous
     * task on the same Timer.
     */
    private TimerTask watchdogTask;
    private Timer watchdogTimer;

    public SurfaceRenderView(Context context, NexPlayerWrapper player) {
        super(context);
        // preDrawListener is already initialised here, since field initialisers run right after
        // super(); without that, null would be written into SurfaceView's listener field. Only the
        // listener fields are touched, so player does not need to be set yet.
        interceptPreDrawListener();
        this.player = player;
        watchdogTimer = new Timer();
        getHolder().setFormat(PixelFormat.RGBA_8888);
        getHolder().addCallback(this);
        setBackground(null);
    }

    // Ends the pre draw suppression after a short timeout.
    private void scheduleWatchdog() {
        // Cancelling the old task moves the deadline back, so suppression ends 100 ms after the
        // last suppressed pre-draw, not the first. Example: pre-draws at 0, 16 and 32 ms end it at
        // about 132 ms.
        if (watchdogTask != null) {
            watchdogTask.cancel();
        }
        watchdogTask = new WatchdogTask();
        watchdogTimer.schedule(watchdogTask, 100);
    }

    @Override
    public void bindSurfaceToVideoSource(int w, int h) {
        // Before surfaceCreated there is no surface to give. surfaceCreated hands the holder to
        // the player itself, so an early call loses nothing.
        if (surfaceReady) {
            player.setDisplay(getHolder());
        }
    }

    /**
     * The engine draws each frame into the surface itself.
     */
    @Override
    public void renderFrame() {
    }

    /**
     * The engine draws the video into this rectangle of the surface.
     */
    @Override
    public void setOutputPosition(int x, int y, int width, int height) {
        player.setOutputPos(x, y, width, height);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void release() {
        Log.d(TAG, "release() called");
        // Only sets the flag that surfaceDestroyed checks.
        released = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "surfaceCreated() called with: surfaceHolder = [" + surfaceHolder + "]");
        surfaceReady = true;
        player.setDisplay(getHolder());
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged() called with: surfaceHolder = [" + surfaceHolder + "], format = [" + format + "], width = [" + width + "], height = [" +
                height + "]");
        Log.d(TAG, "mSuppressSurfaceViewPreDrawListenerCallbacks: " + suppressPreDraw);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed() called with: surfaceHolder = [" + holder + "]");
        surfaceReady = false;
        if (!released) {
            // Detaches the display from the player while the view is still in use; after release
            // the player is left as it is.
            player.setDisplay((SurfaceHolder) null, 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d(TAG, "onSizeChanged() called with: w = [" + w + "], h = [" + h + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");
        // Skipped on the first sizing, where the old size is 0, and while no surface exists.
        // Example: 0x0 to 1920x1080 does nothing, while 1920x1080 to 1280x720 with a live surface
        // starts suppression before the base class sees the new size.
        if (oldw != 0 && oldh != 0 && surfaceReady) {
            suppressWindowUpdate(true);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d(TAG, "onLayout() called with: changed = [" + changed + "], left = [" + left + "], top = [" + top + "], right = [" + right + "], bottom = [" + bottom + "]");
        super.onLayout(changed, left, top, right, bottom);
    }

    // Replaces SurfaceView's own pre draw listener with ours, keeping the original to delegate to.
    private void interceptPreDrawListener() {
        try {
            // On failure preDrawInterceptInstalled stays false, so suppressWindowUpdate never
            // suppresses anything.
            Field field = SurfaceView.class.getDeclaredField("mDrawListener");
            field.setAccessible(true);
            // Read before it is overwritten, so the replacement can delegate to it.
            originalPreDrawListener = (ViewTreeObserver.OnPreDrawListener) field.get(this);
            // From here on, SurfaceView's pre-draw calls land in preDrawListener.
            field.set(this, preDrawListener);
            preDrawInterceptInstalled = true;
        } catch (NoSuchFieldException e) {
            Log.d("PREDRAW", "interceptCallsToSurfaceViewPreDrawListener() NoSuchFieldException exception " + e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.d("PREDRAW", "interceptCallsToSurfaceViewPreDrawListener() IllegalAccessException exception " + e.getMessage());
            e.printStackTrace();
        }
        Log.d(TAG, "interceptCallsToSurfaceViewPreDrawListener() mOriginalPreDrawListener: " + originalPreDrawListener + " mPreDrawListener: " + preDrawListener);
    }

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            Log.v(TAG, "onPreDraw() mSuppressSurfaceViewPreDrawListenerCallbacks: " + suppressPreDraw);
            if (suppressPreDraw) {
                // Each suppressed pre-draw restarts the watchdog, so suppression lasts as long as
                // pre-draws keep coming, plus 100 ms.
                scheduleWatchdog();
                // Returning true lets the draw go ahead; only SurfaceView's own listener is
                // skipped.
                return true;
            } else {
                // This listener is only installed when the swap succeeded, so
                // originalPreDrawListener holds SurfaceView's listener here.
                return originalPreDrawListener.onPreDraw();
            }
        }
    };


    private void suppressWindowUpdate(boolean suppress) {
        // Below Android N nothing happens, so suppressPreDraw never becomes true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only a call with suppress true, made while the listener is swapped in, starts
            // suppression; any other call ends it.
            if (suppress && preDrawInterceptInstalled) {
                Log.d(TAG, "suppressWindowUpdate() called with: suppress = [" + suppress + "]");
                try {
                    Field field = SurfaceView.class.getDeclaredField("mHaveFrame");
                    field.setAccessible(true);
                    field.setBoolean(this, !suppress);
                    Log.d(TAG, "field set successfully");
                    // Set only after the field write succeeds; if reflection fails, pre-draws
                    // reach the original listener as usual.
                    suppressPreDraw = true;
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else {
                suppressPreDraw = false;
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so it posts the flag change to the view's UI thread, where
     * the pre-draw listener reads the flag.
     */
    private class WatchdogTask extends TimerTask {
        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Watchdog timeout - ending pre draw suppression");
                    suppressPreDraw = false;
                }
            });
        }
    }
}
