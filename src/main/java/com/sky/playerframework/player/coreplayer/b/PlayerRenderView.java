/*
 * Shows the player's video inside a FrameLayout and acts as the player's video renderer listener.
 * When the player prepares rendering, it builds a render surface (OpenGL, surface-based or legacy)
 * on the handler's thread and adds it as a child. Each render-create callback stores the video
 * size, with the height adjusted by the sample aspect ratio, and binds that size to the surface.
 * scaleVideoView centres the scaled video, either by changing this view's margins or by moving the
 * OpenGL output rectangle. Type-48 captions are drawn into a caption view that is created on first
 * use, and a player release releases the current surface.
 */
package com.sky.playerframework.player.coreplayer.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanlaza.nexplayerengine.NexCaptionRendererForWebVTT;
import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexPlayer;
import com.lanlaza.nexplayerengine.NexVideoRenderer;
import com.lanlaza.nexplayerengine.SkyCaptionRendererForWebVTT;
import com.sky.playerframework.player.coreplayer.NexPlayerWrapper;
import com.sky.playerframework.player.coreplayer.SubtitleStyler;

public class PlayerRenderView extends FrameLayout implements NexPlayer.IVideoRendererListener, RenderTarget {

  private static final String LOG_TAG = "SPF_PLAYER " + PlayerRenderView.class.getSimpleName();

  private final NexPlayerWrapper player;
  /**
   * The looper thread of this handler is where every view change is made: surface creation, layout
   * changes and caption drawing are posted to it when called from elsewhere.
   */
  private final Handler handler;

  /**
   * Volatile because createAndAddRenderView replaces it on the handler thread while player
   * callbacks read it; those callbacks copy it to a local so one read is both checked and used.
   */
  private volatile RenderSurface renderView;

  /**
   * Changed in place and reapplied by the non-OpenGL layout path, so its margins hold the last
   * applied position.
   */
  private FrameLayout.LayoutParams layoutParams;
  private boolean legacyAllowed;
  /**
   * Reset on every prepare so that onFirstVideoRenderCreate fires once per prepared stream, not
   * once per size change.
   */
  private boolean firstFrameCreated;
  private SkyCaptionRendererForWebVTT captionRenderer;


  private NexVideoRenderer.IListener listener = null;

  private SubtitleStyler subtitleStyler;

  /**
   * Holds the width and the aspect-adjusted height from the last render-create callback;
   * getVideoSize hands out copies.
   */
  private final Point videoSize = new Point(0, 0);

  private boolean useLegacyRenderer = false;

  public PlayerRenderView(final Context context, final NexPlayerWrapper player, final Handler handler, FrameLayout.LayoutParams layoutParams, final boolean legacyAllowed, final boolean useLegacyRenderer, boolean isKeepPlayerScreenOn) {
    super(context);

    Log.d(LOG_TAG, "SkySurfaceRenderView() called with: context = [" + context + "], nexPlayer = [" + player + "], handler = ["+handler+"], layoutParams = ["+layoutParams+"]");
    this.player = player;
    this.handler = handler;
    this.layoutParams = layoutParams;
    this.legacyAllowed = legacyAllowed;
    this.useLegacyRenderer = useLegacyRenderer;
    this.player.setVideoRendererListener(this);
    setKeepScreenOn(isKeepPlayerScreenOn);

    // The release callback compares against the wrapper's current NexPlayer, so a release of any
    // other player instance leaves this view's surface alone.
    this.player.addReleaseListener(new NexPlayer.IReleaseListener() {
      @Override
      public void onPlayerRelease(NexPlayer nexPlayer) {
        if (nexPlayer.equals(PlayerRenderView.this.player.getNexPlayer())) {
          Log.d(LOG_TAG, "onPlayerRelease : nexplayer is released");
          release();
        }
      }
    });
  }

  @Override
  public void scaleVideoView(final int viewportWidth, final int viewportHeight, final Point size, final float scaleFactor) {
    Log.d(LOG_TAG, "scaleVideoView() called with: screenWidth = [" + viewportWidth + "], screenHeight = [" + viewportHeight + "], videoSize = [" + size + "], scale = [" + scaleFactor + "]");

    final int width = (int)(scaleFactor * size.x);
    final int height = (int)(scaleFactor * size.y);

    final int left = (viewportWidth - width) / 2;
    final int top = (viewportHeight - height) / 2;

    layoutWithPositionAndSize(left, top, width, height);
  }

  private void layoutWithPositionAndSize(final int cleft, final int ctop, final int cwidth, final int cheight) {
    Log.d(LOG_TAG, "layoutWithPositionAndSize() called with: top = [" + ctop + "], left = [" + cleft + "], width = [" + cwidth + "], height = [" + cheight + "]");

    // Runs at once on the handler's thread and otherwise posts, so layout is always applied on
    // that thread.
    if (Thread.currentThread() == handler.getLooper().getThread()) {
      Log.d(LOG_TAG, "layoutWithPositionAndSize: applying layout now");
      applyLayoutToRenderView(cwidth, cheight, cleft, ctop);
    } else {
      Log.d(LOG_TAG, "layoutWithPositionAndSize: applying layout in a callback");
      handler.post(new Runnable() {
        @Override
        public void run() {
          applyLayoutToRenderView(cwidth, cheight, cleft, ctop);
        }
      });
    }
  }

  private void applyLayoutToRenderView(final int cwidth, final int cheight, final int cleft, final int ctop) {
    Log.d(LOG_TAG, "applyLayoutToRenderView() called with: width = [" + cwidth + "], height = [" + cheight + "], left = [" + cleft + "], top = [" + ctop + "]");
    // Without OpenGL, this whole view is resized and moved by margins, so subtitles get a zero
    // offset relative to it. With OpenGL, the view keeps its size and only the output rectangle
    // moves, so the styler needs the left and top offsets; this branch needs renderView to exist.
    if (!isUsingOpenGl()) {
      if (subtitleStyler != null) {
        subtitleStyler.setVideoSizeInformation(cwidth, cheight, cwidth, cheight, 0, 0);
      }
      layoutParams.width = cwidth;
      layoutParams.height = cheight;
      layoutParams.leftMargin = cleft;
      layoutParams.topMargin = ctop;
      setLayoutParams(layoutParams);
    } else {
      Log.d(LOG_TAG, "applyLayoutToRenderView: rendering using OpenGL");
      if (subtitleStyler != null) {
        subtitleStyler.setVideoSizeInformation(cwidth, cheight, cwidth, cheight, cleft, ctop);
      }
      renderView.setOutputPosition(cleft, ctop, cwidth, cheight);
    }
  }

  @Override
  public Point getVideoSize() {
    return new Point(videoSize.x, videoSize.y);
  }

  @Override
  public void release() {
    // Releases only the surface; the child view stays attached until createAndAddRenderView
    // replaces it.
    if(renderView != null) {
      Log.d(LOG_TAG, "release(): mRenderView = " + renderView);
      renderView.release();
    } else {
      Log.e(LOG_TAG, "release(): mRenderView is null!");
    }
  }



  public boolean isUsingOpenGl() {
    // 32 is the player's OpenGL render mode
    return player.GetRenderMode() == 32;
  }


  @Override
  public void setListener(final NexVideoRenderer.IListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean renderSubtitle(final NexClosedCaption textInfo) {
    Log.d(LOG_TAG, " renderSubtitle() called with: textInfo = [" + textInfo + "]");
    // The styler must be set before any caption arrives, as it is used here without a null check.
    if (subtitleStyler.isSubtitleRenderingEnabled()) {
      // only captions of text type 48 are drawn by the WebVTT caption renderer
      if (textInfo.getTextType() == 48) {
        // Posted because it may create and attach a view, and createCaptionRenderer reads the
        // current surface's size, so a surface must already exist.
        handler.post(new Runnable() {
          @Override
          public void run() {
            Log.d(LOG_TAG, "+renderSubtitle.run() called");
            if (captionRenderer == null) {
              captionRenderer = createCaptionRenderer();
              subtitleStyler.setCaptionRenderer(captionRenderer);
            }

            subtitleStyler.renderCaption(textInfo);

            // createAndAddRenderView detaches the caption view when the surface is rebuilt, so it
            // is re-added on the next caption.
            if (captionRenderer.getParent() == null) {
              addView(captionRenderer);
            }

            captionRenderer.invalidate();
          }
        });
      }
    }

    // Returns false for every caption, whether or not it was drawn.
    return false;
  }

  @Override
  public void setSubtitleStylingHelper(SubtitleStyler subtitleStyler) {
    if(subtitleStyler != this.subtitleStyler) {
      this.subtitleStyler = subtitleStyler;
    }
  }

  @Override
  public void setKeepPlayerScreenOn(boolean isScreenOn) {
    setKeepScreenOn(isScreenOn);
  }



  private SkyCaptionRendererForWebVTT createCaptionRenderer() {
    SkyCaptionRendererForWebVTT newRenderer = new SkyCaptionRendererForWebVTT(getContext());
    newRenderer.setLayerType(View.LAYER_TYPE_NONE, null);
    // Sized to the surface view's current width and height with zero offset; before that view is
    // laid out both are 0.
    int videoViewWidth = renderView.getView().getWidth();
    int videoViewHeight = renderView.getView().getHeight();
    newRenderer.setVideoSizeInformation(videoViewWidth, videoViewHeight, videoViewWidth, videoViewHeight, 0, 0);

    return newRenderer;
  }

  private void setDefaultStyling(NexCaptionRendererForWebVTT captionRenderer) {
    captionRenderer.setFGCaptionColor(NexClosedCaption.CaptionColor.BLUE, 255);
    captionRenderer.setCaptionStroke(NexClosedCaption.CaptionColor.CYAN, 255, 3.0f);
    captionRenderer.setFonts(Typeface.MONOSPACE, Typeface.MONOSPACE, Typeface.MONOSPACE, Typeface.MONOSPACE );
  }


  @Override
  public void onVideoRenderPrepared(final NexPlayer player) {
    Log.d(LOG_TAG, "onVideoRenderPrepared() called with: mp = [" + player + "]");
    // Set before the post so that the next render-create, even one that arrives before the surface
    // exists, is treated as the first.
    firstFrameCreated = false;

    handler.post(new Runnable() {
      @Override
      public void run() {
        createAndAddRenderView();
      }
    });
  }

  private void createAndAddRenderView() {
    Log.d(LOG_TAG, "createAndAddRenderView() called");
    // The old surface is released before removal, and the caption view is detached too. It is
    // re-added on the next caption after the new surface, which puts it above the video in
    // FrameLayout's drawing order.
    if (renderView != null) {
      renderView.release();
      removeView(renderView.getView());
    }

    if (captionRenderer != null) {
      removeView(captionRenderer);
    }

    if (isUsingOpenGl()) {
      renderView = new GlRenderView(getContext(), player);
      applySecureFlag();
    } else {
      // For example, API 23 with legacy allowed gives LegacyRenderView; API 24 or legacy not
      // allowed gives SurfaceRenderView; useLegacyRenderer forces legacy on any API. Only the
      // non-legacy surfaces get the secure flag.
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || !legacyAllowed) && !useLegacyRenderer) {
        renderView = new SurfaceRenderView(getContext(), player);
        applySecureFlag();
      } else {
        renderView = new LegacyRenderView(getContext(), player);
      }
    }

    addView(renderView.getView());
    Log.d(LOG_TAG, "createAndAddRenderView(): mRenderView = " + renderView);
  }

  private void applySecureFlag() {
    // Copies the Activity window's FLAG_SECURE onto the surface (API 17+), since a SurfaceView's
    // content is separate from the window; the cast requires renderView to be a SurfaceView.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() instanceof Activity
            && (((Activity) getContext()).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
      ((SurfaceView) renderView).setSecure(true);
    }
  }

  @Override
  public void onVideoRenderCreate(final NexPlayer nexPlayer, int width, final int height, final Object o) {
    Log.d(LOG_TAG, "onVideoRenderCreate() called with: mp = [" + nexPlayer + "], width = [" + width + "], height = [" + height + "], rgbBuffer = [" + o + "]");

    final int[] par = new int[2];
    nexPlayer.getSARInfo(par);
    // The ratio is par[1]/par[0]: par {4,3} gives 0.75, so a height of 720 becomes 540; a ratio
    // that is zero, negative or NaN keeps the reported height.
    final float aspectRatio = (float) par[1] / par[0];

    int newHeight = height;

    if (0 < aspectRatio) {
      newHeight = (int)(height * aspectRatio);
    }

    videoSize.set(width, newHeight);
    // The surface may not exist yet, because its creation is posted; binding is then retried on
    // the handler thread, and skipped if it is still missing.
    final RenderSurface surface = renderView;
    if (surface != null) {
      surface.bindSurfaceToVideoSource(width, newHeight);
    } else {
      final int boundWidth = width;
      final int boundHeight = newHeight;
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (renderView != null) {
            renderView.bindSurfaceToVideoSource(boundWidth, boundHeight);
          }
        }
      });
    }
    // Size changes are reported on every callback, and the first-create notice only once per
    // prepare.
    if (listener != null) {
      listener.onVideoSizeChanged();
    }

    if (!firstFrameCreated) {
      firstFrameCreated = true;
      if (listener != null){
        listener.onFirstVideoRenderCreate();
      }
    }
  }

  @Override
  public void onVideoRenderDelete(final NexPlayer nexPlayer) {

  }

  @Override
  public void onVideoRenderRender(final NexPlayer nexPlayer) {
    Log.v(LOG_TAG, "onVideoRenderRender() called with: mp = [" + nexPlayer + "]");
    // Reads the volatile field once; frames arriving before a surface exists are dropped.
    final RenderSurface surface = renderView;
    if (surface != null) {
      surface.renderFrame();
    }
  }

  @SuppressWarnings("SuspiciousNameCombination")
  @Override
  public void onVideoRenderCapture(final NexPlayer nexPlayer, final int width, int height, int videoRotation, Object o) {

  }

  /**
   * These measure, size, visibility and layout overrides delegate to FrameLayout and only add
   * verbose dimension logging.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Log.v(LOG_TAG, "onMeasure() called with: widthMeasureSpec = [" + widthMeasureSpec + "], heightMeasureSpec = [" + heightMeasureSpec + "]");
    Log.v(LOG_TAG, String.format("onMeasure: measure spec: width size: %d, width mode: %d, height size: %d, height mode: %d",
            MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getMode(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getMode(heightMeasureSpec)));
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    logDimensions();
  }


  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    Log.v(LOG_TAG, "onSizeChanged() called with: w = [" + w + "], h = [" + h + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");
    super.onSizeChanged(w, h, oldw, oldh);
    logDimensions();
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    Log.v(LOG_TAG, "onVisibilityChanged() called with: changedView = [" + changedView + "], visibility = [" + visibility + "]");
    super.onVisibilityChanged(changedView, visibility);
    logDimensions();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    Log.v(LOG_TAG, "onLayout() called with: changed = [" + changed + "], left = [" + left + "], top = [" + top + "], right = [" + right + "], bottom = [" + bottom + "]");
    super.onLayout(changed, left, top, right, bottom);
    logDimensions();
  }

  private void logDimensions() {
    Log.v(LOG_TAG, String.format("logDimensions: dimens: left: %d, top: %d, width: %d, height: %d", getLeft(), getTop(), getWidth(), getHeight()));
    Log.v(LOG_TAG, String.format("logDimensions: properties: X: %f, Y: %f, scaleX: %f, scaleY: %f, pivotX: %f, pivotY: %f", getX(), getY(), getScaleX(), getScaleY(), getPivotX(), getPivotY()));
    Log.v(LOG_TAG, String.format("logDimensions: measured: width: %d, height: %d", getMeasuredWidth(), getMeasuredHeight()));
    Log.v(LOG_TAG, String.format("logDimensions: layoutParams: width: %d, height: %d", getLayoutParams().width, getLayoutParams().height));


  }

  @Override
  public ViewGroup getRenderView() {
    // Returns this container, not the inner surface view, so callers place the whole view and its
    // captions in their layout.
    return this;
  }
}
