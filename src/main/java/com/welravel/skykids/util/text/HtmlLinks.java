package com.welravel.skykids.util.text;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.welravel.skykids.extensions.DeviceUtils;
import com.welravel.skykids.extensions.ListExtensionsKt;

/**
 * Convenience class for setting HTML formatted text on a {@link TextView} that also sets links
 * defined in the HTML, as well as a style defined by a {@link MetricAffectingSpan}.
 */
public final class HtmlLinks {

    /**
     * Set HTML formatted text on a {@link TextView} with a {@link MetricAffectingSpan}
     *
     * @param html the HTML as string
     * @param textView the {@link TextView}
     * @param hyperlinkHandler handles custom hyperlinks
     * @param span the {@link MetricAffectingSpan} for all links
     */
    public static void setHtmlWithSpan(String html,
                                       TextView textView,
                                       HyperlinkProtocols hyperlinkHandler,
                                       MetricAffectingSpan span) {
        setHtmlWithLinks(html, textView, hyperlinkHandler, span);
    }

    /**
     * Set HTML formatted text on a {@link TextView} with a link colour
     *
     * @param html the html as string
     * @param textView the {@link TextView}
     * @param hyperlinkHandler handles custom hyperlinks
     * @param colorId the colour resource id for all links
     */
    public static void setHtmlWithColor(String html,
                                        TextView textView,
                                        HyperlinkProtocols hyperlinkHandler,
                                        int colorId) {
        setHtmlWithLinks(html, textView, hyperlinkHandler, new ForegroundColorSpan(
                DeviceUtils.getColor(textView.getContext(), colorId)));
    }

    public static boolean containsProtocol(String hyperlink, HyperlinkProtocols protocols) {
        // True when hyperlink contains any supported prefix anywhere in it, not only at the start.
        return ListExtensionsKt.exists(protocols.getSupportedProtocols(), StringContainsPredicate.create(hyperlink));
    }

    /**
     * Set HTML formatted text on a {@link TextView} with a style
     *
     * @param html the html as string
     * @param textView the {@link TextView}
     * @param hyperlinkHandler handles custom hyperlinks
     * @param spanObject styles the HTML A tags. Typically a {@link MetricAffectingSpan} or a {@link ForegroundColorSpan}
     */
    private static void setHtmlWithLinks(String html, TextView textView,
                                         final HyperlinkProtocols hyperlinkHandler,
                                         Object spanObject) {
        // The HTML string's length is used as the span range. It is at least the length of the
        // parsed text, so every link span is covered.
        SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(html));
        URLSpan[] spans = builder.getSpans(0, html.length(), URLSpan.class);
        for (final URLSpan urlSpan : spans) {
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            int flags = builder.getSpanFlags(urlSpan);
            // Each link becomes a click span that passes its URL to the handler; when no handler
            // is given, or the handler has no protocol for the link, the click does nothing.
            NoUnderlineClickableSpan clickableSpan = new NoUnderlineClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (hyperlinkHandler != null && containsProtocol(urlSpan.getURL(), hyperlinkHandler)) {
                        hyperlinkHandler.handle(urlSpan.getURL());
                    }
                }
            };
            // The URLSpan is removed so that the default URL click does not also fire.
            builder.removeSpan(urlSpan);
            builder.setSpan(clickableSpan, start, end, flags);
            // A span object can only hold one range in a Spannable, so each link gets its own
            // wrapper of the style object.
            Object linkStyle = spanObject instanceof CharacterStyle
                    ? CharacterStyle.wrap((CharacterStyle) spanObject) : spanObject;
            builder.setSpan(linkStyle, start, end, flags);
        }
        textView.setLinksClickable(true);
        // Without a LinkMovementMethod, clickable spans do not get taps.
        textView.setMovementMethod(new LinkMovementMethod());
        textView.setText(builder);
    }

    /**
     * A {@link ClickableSpan} that does not underline its text
     */
    private static abstract class NoUnderlineClickableSpan extends ClickableSpan {
        /**
         * Leaving this empty skips ClickableSpan's default link color and underline; the style
         * comes from the span added beside it.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // no underline
        }
    }
}
