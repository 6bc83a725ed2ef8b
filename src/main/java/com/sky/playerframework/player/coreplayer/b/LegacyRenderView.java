/*
 * TextureView render surface for the player. The drawing is done by a SurfaceTextureRenderer
 * chosen from the player's render mode; only mode 64 has one, and any other mode makes the
 * constructor throw. The renderer becomes the texture listener, and video sizes from
 * bindSurfaceToVideoSource reach it through onVideoSizeChanged. renderFrame and setOutputPosition
 * do nothing here, and the measure, size, visibility and layout overrides only add logging around
 * the base behaviour.
 */
package com.sky.playerframework.player.coreplayer.b;

import android.content.Context;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.sky.playerframework.player.coreplayer.NexPlayerWrapper;

public class LegacyRenderView extends TextureView implements RenderSurface {

    private static final String TAG = "SPF_PLAYER " + LegacyRenderView.class.getSimpleName();
    private final NexPlayerWrapper player;
    private SurfaceTextureRenderer renderer;

    public LegacyRenderView(Context context, NexPlayerWrapper player) {
        super(context);
        this.player = player;
        // Must come after player is assigned, because getRenderer reads its render mode. For an
        // unsupported mode it throws IllegalStateException, so no view is built.
        this.renderer = getRenderer();
        // Both runnables go to the view's message queue and run in order after the constructor
        // returns. The first attaches the listener. The second covers a texture that was already
        // available before the listener was set: in that case it calls onSurfaceTextureAvailable
        // itself.
        post(new Runnable() {
            @Override
            public void run() {
                setSurfaceTextureListener(renderer);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (isAvailable()) {
                    renderer.onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
                }
            }
        });
    }

    @Override
    public void bindSurfaceToVideoSource(int w, int h) {
        if (renderer != null) {
            // Only records the size in the renderer; nothing is redrawn or moved here.
            renderer.onVideoSizeChanged(w, h);
        }
    }

    /**
     * The IOMX renderer gives the player a Surface on the texture, so this view makes no per-frame
     * call.
     */
    @Override
    public void renderFrame() {

    }

    /**
     * The output position is not passed to the player for this view.
     */
    @Override
    public void setOutputPosition(int x, int y, int width, int height) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void release() {
        // For IomxRenderer this sets its released flag, after which onSurfaceTextureDestroyed no
        // longer clears the player's display.
        if (renderer != null) {
            renderer.release();
        }
    }

    private SurfaceTextureRenderer getRenderer() {
        int renderMode = player.GetRenderMode();
        // 64: IOMX render mode
        if (renderMode == 64) {
            Log.d(TAG, "getRenderer: Using IOMX renderer");
            return new IomxRenderer(player);
        } else {
            // Every other render mode fails here, from inside the constructor.
            throw new IllegalStateException("no renderer for rendermode " + renderMode);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.v(TAG, "onMeasure() called with: widthMeasureSpec = [" + widthMeasureSpec + "], heightMeasureSpec = [" + heightMeasureSpec + "]");
        Log.v(TAG, String.format("onMeasure: measure spec: width size: %d, width mode: %d, height size: %d, height mode: %d",
                MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getMode(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec),
                MeasureSpec.getMode(heightMeasureSpec)));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        logDimensions();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.v(TAG, "onSizeChanged() called with: w = [" + w + "], h = [" + h + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");
        super.onSizeChanged(w, h, oldw, oldh);
        logDimensions();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        Log.v(TAG, "onVisibilityChanged() called with: changedView = [" + changedView + "], visibility = [" + visibility + "]");
        super.onVisibilityChanged(changedView, visibility);
        logDimensions();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.v(TAG, "onLayout() called with: changed = [" + changed + "], left = [" + left + "], top = [" + top + "], right = [" + right + "], bottom = [" + bottom + "]");
        super.onLayout(changed, left, top, right, bottom);
        logDimensions();
    }

    /**
     * Verbose logging only: position, transform, measured size and layout params, written after
     * each measure, size, visibility and layout pass.
     */
    private void logDimensions() {
        Log.v(TAG, String.format("logDimensions: dimens: left: %d, top: %d, width: %d, height: %d", getLeft(), getTop(), getWidth(), getHeight()));
        Log.v(TAG, String.format("logDimensions: properties: X: %f, Y: %f, scaleX: %f, scaleY: %f, pivotX: %f, pivotY: %f", getX(), getY(), getScaleX(),
                getScaleY(), getPivotX(), getPivotY()));
        Log.v(TAG, String.format("logDimensions: measured: width: %d, height: %d", getMeasuredWidth(), getMeasuredHeight()));

        Log.v(TAG, String.format("logDimensions: layoutParams: width: %d, height: %d", getLayoutParams().width, getLayoutParams().height));
    }
}
