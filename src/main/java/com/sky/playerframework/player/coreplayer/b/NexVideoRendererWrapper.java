package com.sky.playerframework.player.coreplayer.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexVideoRenderer;
import com.lanlaza.nexplayerengine.SkyCaptionRendererForWebVTT;
import com.sky.playerframework.player.coreplayer.NexPlayerWrapper;
import com.sky.playerframework.player.coreplayer.ScreenOrientation;
import com.sky.playerframework.player.coreplayer.SubtitleStyler;

/**
 * Wrapping of NexPlayer NexVideoRenderer class. This implements RenderTarget, so that the NexVideoRenderer class can fit into the framework.
 */
public class NexVideoRendererWrapper extends NexVideoRenderer implements RenderTarget {

    private Handler handler;
    private FrameLayout.LayoutParams layoutParams;
    private boolean fitToScreen;
    private boolean overlayEnabled;
    private SubtitleStyler subtitleStyling;
    private SkyCaptionRendererForWebVTT captionRenderer;
    private Rect lastOutputRect;

    /**
     * Constructor.
     *
     * @param context context
     */
    public NexVideoRendererWrapper(Context context) {
        super(context);
    }

    /**
     * Method for initialising the SPF render surface.
     *
     * @param player         NexPlayer instance.
     * @param handler        handler to be used for surface update processing
     * @param layoutParams   the layout params from the parent.
     * @param fitToScreen    whether or not to fit video content to screen
     * @param overlayEnabled whether or not overlays are enabled
     * @param keepScreenOn   whether or not to keep the player surface awake
     */
    public void setup(NexPlayerWrapper player,
                      Handler handler,
                      FrameLayout.LayoutParams layoutParams,
                      boolean fitToScreen,
                      boolean overlayEnabled,
                      boolean keepScreenOn) {
        this.handler = handler;
        this.layoutParams = layoutParams;
        this.fitToScreen = fitToScreen;
        this.overlayEnabled = overlayEnabled;

        // Pixel format, bitmap filtering and the secure flag are all set before super.init
        // attaches the player.
        this.setScreenPixelFormat(new ScreenOrientation(getContext()).getOrientation());
        this.setShouldFilterBitmap(false);
        applySecureSurface();
        super.init(player.getNexPlayer());
        this.setKeepScreenOn(keepScreenOn);
    }

    // Makes the surface secure when the hosting activity window is secure.
    private void applySecureSurface() {
        // Only a hosting Activity whose window has FLAG_SECURE turns this on; any other context
        // leaves the setting untouched, and it is never cleared here.
        boolean shouldBeSecureSurface = getContext() instanceof Activity
                && (((Activity) getContext()).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;

        if (shouldBeSecureSurface) {
            this.setSurfaceSecure(true);
        }
    }

    /**
     * Method for scaling the SPF video view to the required size, centred in the given area.
     *
     * @param width    available width
     * @param height   available height
     * @param videoXy  video size parameters
     * @param maxScale scale factor
     */
    @Override
    public void scaleVideoView(final int width, final int height, final Point videoXy, final float maxScale) {
        // Casts truncate. For example, 1280x720 video at maxScale 1.5 in a 1920x1080 area gives
        // 1920x1080 at offset 0,0, and 640x480 at 2.25 gives 1440x1080 with offsetX 240. A target
        // larger than the area gives negative offsets and stays centred.
        final int targetWidth = (int) (videoXy.x * maxScale);
        final int targetHeight = (int) (videoXy.y * maxScale);
        final int offsetY = (height - targetHeight) / 2;
        final int offsetX = (width - targetWidth) / 2;
        postOutputPos(offsetX, offsetY, targetWidth, targetHeight);
    }

    /**
     * Applied on the handler's thread, inline when already on it and otherwise posted.
     */
    private void postOutputPos(final int x, final int y, final int width, final int height) {
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            // applyOutputPos takes size before position, the reverse of this method.
            applyOutputPos(width, height, x, y);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    applyOutputPos(width, height, x, y);
                }
            });
        }
    }

    private void applyOutputPos(int width, int height, int x, int y) {
        // Subtitle layout is updated on every call, even when the GL branch below skips
        // setOutputPos.
        if (subtitleStyling != null) {
            subtitleStyling.setVideoSizeInformation(width, height, getWidth(), getHeight(), x, y);
        }

        if (!isUsingOpenGL()) {
            setOutputPos(x, y, width, height);

        } else { // only reposition if the output rect changed
            // lastOutputRect starts null and Rect.equals(null) is false, so the first call in GL
            // mode always applies.
            Rect newOutput = new Rect(x, y, x + width, y + height);
            if (!newOutput.equals(lastOutputRect)) {
                lastOutputRect = newOutput;
                setOutputPos(x, y, width, height);
            }
        }
    }

    /**
     * get the video size parameters
     *
     * @return video size
     */
    @Override
    public Point getVideoSize() {
        // Returns a new Point on every call, so callers can keep or change it without affecting
        // later results.
        Point size = new Point(0, 0);
        getVideoSize(size);
        return size;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public boolean isUsingOpenGL() {
        return super.isUsingOpenGL();
    }

    @Override
    public void setListener(IListener listener) {
        super.setListener(listener);
    }

    @Override
    public boolean renderSubtitle(final NexClosedCaption closedCaption) {
        // 48: text type drawn by the WebVTT caption renderer
        if (subtitleStyling.isSubtitleRenderingEnabled() && closedCaption.getTextType() == 48) {
            // Only text type 48 with styling enabled gets here; the rendering work is posted to
            // the handler thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean addViewToParent = false;
                    // The caption renderer is created once, on the first caption, and given to the
                    // styler before that caption is added.
                    if (captionRenderer == null) {
                        captionRenderer = createCaptionRenderer();
                        subtitleStyling.setCaptionRenderer(captionRenderer);
                        addViewToParent = true;

                    }
                    subtitleStyling.renderCaption(closedCaption);
                    // The view is added only after its first caption is in place.
                    if (addViewToParent) {
                        addView(captionRenderer);
                    }
                    captionRenderer.invalidate();
                }
            });
        }
        // Always returns false, whether or not the caption was handled here.
        return false;
    }

    @Override
    public void setSubtitleStylingHelper(SubtitleStyler subtitleStyling) {
        if (subtitleStyling != this.subtitleStyling) {
            this.subtitleStyling = subtitleStyling;
        }
    }

    @Override
    public void setKeepPlayerScreenOn(boolean keepScreenOn) {
        this.setKeepScreenOn(keepScreenOn);
    }

    private SkyCaptionRendererForWebVTT createCaptionRenderer() {
        SkyCaptionRendererForWebVTT renderer = new SkyCaptionRendererForWebVTT(getContext());
        // LAYER_TYPE_NONE draws the view directly, without an offscreen layer.
        renderer.setLayerType(View.LAYER_TYPE_NONE, null);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Uses this view's size at creation time as both video and view size, with zero offsets.
        // The size is 0x0 if this view has not been laid out yet.
        renderer.setVideoSizeInformation(viewWidth, viewHeight, viewWidth, viewHeight, 0, 0);
        return renderer;
    }

    @Override
    public ViewGroup getRenderView() {
        return this;
    }

}
