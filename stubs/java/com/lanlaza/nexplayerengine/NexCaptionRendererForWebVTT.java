/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): the engine's WebVTT caption view; it keeps its style.
 */
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import java.util.HashMap;
import java.util.Map;

public class NexCaptionRendererForWebVTT extends View {
    protected final Map<NexClosedCaption.CaptionColor, Integer> colors = new HashMap<>();
    protected Typeface[] fonts = new Typeface[0];

    public NexCaptionRendererForWebVTT(Context context) {
        super(context);
    }

    public void setFGCaptionColor(NexClosedCaption.CaptionColor color, int opacity) {
        colors.put(color, opacity);
    }

    public void setCaptionStroke(NexClosedCaption.CaptionColor color, int opacity, float width) {
        colors.put(color, opacity);
    }

    public void setFonts(Typeface normal, Typeface bold, Typeface italic, Typeface boldItalic) {
        fonts = new Typeface[]{normal, bold, italic, boldItalic};
    }
}
