package com.sky.playerframework.player.coreplayer.b;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

import com.sky.playerframework.player.coreplayer.NexPlayerWrapper;

/**
 * Picks the render view from the device model; each call builds a new instance.
 */
public class VideoRendererFactory {

    private static final String TAG = "SPF_PLAYER " + VideoRendererFactory.class.getSimpleName();

    /**
     * Method to create an instance of the required RenderTarget view: a NexVideoRendererWrapper when the device model uses the NexPlayer renderer,
     * otherwise a SkyVideoRenderer.
     *
     * @param context        Context instance
     * @param player         NexPlayer instance.
     * @param handler        the UI handler
     * @param layoutParams   the layout params from the parent.
     * @param fitToScreen    whether or not to fit video content to screen
     * @param overlayEnabled whether or not overlays are enabled
     * @param keepScreenOn   whether or not to keep the player surface awake
     * @return the render target
     */
    public RenderTarget createRenderView(final Context context,
                                         final NexPlayerWrapper player,
                                         final Handler handler,
                                         final FrameLayout.LayoutParams layoutParams,
                                         final boolean fitToScreen,
                                         final boolean overlayEnabled,
                                         final boolean keepScreenOn) {
        // initialise render target
        String model = Build.MODEL;
        Log.d(TAG, "getRenderViewInstance: model: " + model);
        RenderTarget renderView;
        // The decision rests only on Build.MODEL, checked through DeviceCompatibility.
        if (DeviceCompatibility.usesNexRenderer(model)) {
            Log.d(TAG, "getRenderViewInstance: creating NexVideoRendererWrapper");
            NexVideoRendererWrapper nexVideoRenderer = new NexVideoRendererWrapper(context);
            renderView = nexVideoRenderer;
            // The wrapper is configured after construction, whereas PlayerRenderView receives the
            // same arguments through its constructor.
            nexVideoRenderer.setup(player, handler, layoutParams, fitToScreen, overlayEnabled, keepScreenOn);
        } else {
            Log.d(TAG, "getRenderViewInstance: creating SkyVideoRenderer");
            renderView = new PlayerRenderView(context, player, handler, layoutParams, fitToScreen, overlayEnabled, keepScreenOn);
        }

        return renderView;
    }

}
