/*
 * Describes what a video view offers its owner: it takes subtitle styling, a renderer listener and
 * the screen-on setting, returns the video size, draws captions, scales video into a viewport,
 * releases its surface and returns its ViewGroup.
 */
package com.sky.playerframework.player.coreplayer.b;

import android.graphics.Point;
import android.view.ViewGroup;

import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexVideoRenderer;
import com.sky.playerframework.player.coreplayer.SubtitleStyler;

public interface RenderTarget {

  void setSubtitleStylingHelper(SubtitleStyler styler);

  void setKeepPlayerScreenOn(boolean isScreenOn);

  void setListener(NexVideoRenderer.IListener listener);

  Point getVideoSize();

  boolean renderSubtitle(NexClosedCaption textInfo);

  void scaleVideoView(int screenWidth, int screenHeight, Point videoSize, float scale);

  void release();

  ViewGroup getRenderView();
}
