/*
 * Turns one paragraph element into a list of SubtitleParagraph entries, one per span, each
 * starting from the paragraph's begin and end times, region key, style key and background image.
 * The parser must be on the paragraph's start tag, otherwise null is returned and the parser isn't
 * moved; on success it is left on the paragraph's end tag. A paragraph without spans yields a
 * single entry with no text set, and text outside spans is never used.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parser;

import android.text.TextUtils;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.SubtitleParagraph;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Paragraph parser for p or span elements.
 */
public class ParagraphParser extends ContentResponseAdapter {
    public static List<SubtitleParagraph> parseParagraphs(final XmlPullParser parser, final String paragraphTag) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        String paragraphText = null;

        if (eventType == XmlPullParser.START_TAG && parser.getName().equals(paragraphTag)) {
            SubtitleParagraph paragraph = new SubtitleParagraph();
            final List<SubtitleParagraph> paragraphs = new ArrayList<SubtitleParagraph>();

            // region and style of the paragraph; a span may override them.
            final String regionKey = textOrNull(parser.getAttributeValue(null, "region"));
            final String styleKey = textOrNull(parser.getAttributeValue(null, "style"));
            paragraph.setId(regionKey);
            paragraph.setStyle(styleKey);
            final long begin = parseTime(parser.getAttributeValue(null, "begin"));
            final long end = parseTime(parser.getAttributeValue(null, "end"));
            paragraph.setBegin(begin);
            paragraph.setEnd(end);
            final String backgroundImage = textOrNull(parser.getAttributeValue(null, "smpte:backgroundImage"));
            paragraph.setRegion(backgroundImage);

            boolean inSpan = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("span".equals(parser.getName())) {
                            inSpan = true;
                            final String spanRegionKey = parser.getAttributeValue(null, "region");
                            // A span's region or style replaces the paragraph's only when
                            // non-empty, and only on the current entry, since each span end starts
                            // a fresh copy of the paragraph values.
                            if (spanRegionKey != null && !TextUtils.isEmpty(spanRegionKey)) {
                                paragraph.setId(spanRegionKey);
                            }
                            final String spanStyleKey = parser.getAttributeValue(null, "style");
                            if (spanStyleKey != null && !TextUtils.isEmpty(spanStyleKey)) {
                                paragraph.setStyle(spanStyleKey);
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Only the last text event inside a span is kept, so in span text split by
                        // a nested element only the final piece survives.
                        if (inSpan)
                            paragraphText = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if ("span".equals(parser.getName())) {
                            // paragraphText is not cleared after a span, so a span with no text of
                            // its own takes the previous span's text.
                            paragraph.setText(textOrNull(paragraphText));
                            inSpan = false;
                            paragraphs.add(paragraph);
                            // The next entry copies begin, end, region, style and background
                            // image from the paragraph.
                            paragraph = new SubtitleParagraph();
                            paragraph.setBegin(begin);
                            paragraph.setEnd(end);
                            paragraph.setId(regionKey);
                            paragraph.setStyle(styleKey);
                            paragraph.setRegion(backgroundImage);
                        }
                        if (parser.getName().equals(paragraphTag)) {
                            // The fresh entry made after each span is added only when no span was
                            // found; otherwise that trailing copy is dropped.
                            if (paragraphs.isEmpty()) {
                                paragraphs.add(paragraph);
                            }
                            return paragraphs;
                        }
                        break;
                }
                eventType = parser.next();
            }
            // Reached if the document ends before the paragraph closes; entries from finished
            // spans are still returned.
            return paragraphs;
        }
        return null;
    }
}
