/*
 * Reads TTML from an XmlPullParser into one TtmlDocument, starting at whatever event the parser is
 * already on. parse loops over every event until END_DOCUMENT and acts only on start tags,
 * switching on the name with any prefix removed; it reaches nested elements only because the loop
 * keeps advancing. The tt element's extent becomes the document's video size, and style and region
 * elements read afterwards are scaled against it, so the order of elements in the input matters.
 * Region, image and paragraph elements go to their own parsers. Paragraphs are gathered locally
 * and set on the document once, at the end.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parser;

import android.graphics.Color;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.Region;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.SubtitleParagraph;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TextStyle;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TrackInfo;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TtmlDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Walks a TTML document or fragment: the tt attributes, styling/style, layout/region,
 * smpte:image data and body/div/p paragraphs. Element names are matched without their prefix.
 */
public class TtmlParser extends ContentResponseAdapter {

    /**
     * Any XmlPullParserException or IOException escapes, so input that fails part way yields no
     * document at all.
     */
    public TtmlDocument parse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final TtmlDocument document = new TtmlDocument();
        // Collects cues from every p element in the input and hands them to the document once,
        // after the loop ends.
        final List<SubtitleParagraph> cues = new ArrayList<>();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                // localName strips the prefix, so "tt:p" and "p" both take the p branch. Names not
                // listed here, such as div or body, fall to default, and the loop then walks on
                // into their children.
                switch (localName(name)) {
                    case "tt":
                        document.setLanguage(textOrNull(parser.getAttributeValue(null, "xml:lang")));
                        document.setTimeBase(textOrNull(parser.getAttributeValue(null, "ttp:timeBase")));
                        document.setFrameRate(textOrNull(parser.getAttributeValue(null, "ttp:frameRate")));
                        // Set only when parseCoordinates returns an array, so a tt without a
                        // usable tts:extent leaves the video size as it was.
                        final double[] extent = parseCoordinates(parser.getAttributeValue(null, "tts:extent"));
                        if (extent != null) {
                            document.setVideoSize(extent);
                        }
                        break;
                    case "title":
                        // nextText leaves the parser on the title's end tag, and the next() at the
                        // bottom of the loop steps past it.
                        document.setTitle(textOrNull(parser.nextText()));
                        break;
                    case "style":
                        final TextStyle style = parseStyle(parser);
                        // Scales against the video size known when the style is read, which is why
                        // the tt attributes must come first.
                        style.scaleFontSize(document.getVideoSize()[0], document.getVideoSize()[1]);
                        document.addTextStyle(style);
                        break;
                    case "region":
                        final Region region = RegionParser.parseRegion(parser, name);
                        // Converts the region to percentages of the same size; convertToPercent
                        // does nothing when the region's mode is zero or either size is zero.
                        region.convertToPercent(document.getVideoSize()[0], document.getVideoSize()[1]);
                        document.addRegion(region);
                        break;
                    case "image":
                        final TrackInfo image = DataElementParser.parseDataElement(parser, name);
                        // Null results are skipped here, and so are null paragraph lists below.
                        if (image != null) {
                            document.addImage(image);
                        }
                        break;
                    case "p":
                        final List<SubtitleParagraph> paragraphs = ParagraphParser.parseParagraphs(parser, name);
                        if (paragraphs != null) {
                            cues.addAll(paragraphs);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Advances past every event, including text and end tags, which the switch ignores.
            eventType = parser.next();
        }
        document.setCues(cues);
        return document;
    }

    private TextStyle parseStyle(final XmlPullParser parser) {
        final TextStyle style = new TextStyle();
        style.setId(textOrNull(parser.getAttributeValue(null, "xml:id")));
        style.setParentId(textOrNull(parser.getAttributeValue(null, "style")));
        style.setColor(parseColor(parser.getAttributeValue(null, "tts:color")));
        style.setBackgroundColor(parseColor(parser.getAttributeValue(null, "tts:backgroundColor")));
        style.setFontStyle(textOrNull(parser.getAttributeValue(null, "tts:fontStyle")));
        style.setFontWeight(textOrNull(parser.getAttributeValue(null, "tts:fontWeight")));
        final String fontSize = textOrNull(parser.getAttributeValue(null, "tts:fontSize"));
        style.setFontSize(parseCoordinates(fontSize));
        // mode 0 for a percentage size, 1 for pixels (scaled later against the document extent)
        style.setCoordinateMode(fontSize != null && fontSize.indexOf('%') == -1 ? 1 : 0);
        return style;
    }

    /**
     * TTML colours: a name, "#rrggbb", "#rrggbbaa", "rgb(r,g,b)" or "rgba(r,g,b,a)". Null when
     * missing or not a colour.
     */
    static Integer parseColor(final String value) {
        // The value passes through textOrNull first, and a null from there ends parsing with a
        // null colour.
        final String color = textOrNull(value);
        if (color == null) {
            return null;
        }
        try {
            // Only the nine-character hex form is reordered: "#FF000080" gives rgba 0xFF000080,
            // its last byte 0x80 moves to the top and the rest shifts down, giving 0x80FF0000.
            if (color.startsWith("#") && color.length() == 9) {
                final long rgba = Long.parseLong(color.substring(1), 16);
                return (int) ((rgba & 0xff) << 24 | rgba >> 8);
            }
            if (color.startsWith("rgb")) {
                // Takes the text between the first "(" and the first ")" and splits it on commas.
                // "rgb(10, 20, 30)" gives the parts 10, 20 and 30 with alpha 255, and a fourth
                // part is read as an integer alpha.
                final String[] parts = color.substring(color.indexOf('(') + 1, color.indexOf(')')).split(",");
                final int alpha = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()),
                        Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
            }
            // Colour names and six-digit hex are left to Color.parseColor.
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            // Reached by NumberFormatException, by the index errors of a malformed rgb string such
            // as one without parentheses, and by Color.parseColor's IllegalArgumentException, so
            // bad colour text gives null.
            return null;
        }
    }

    private static String localName(final String name) {
        // With no colon, indexOf gives -1 and the substring starts at 0, keeping the whole name.
        // Only the text after the first colon is kept, so "tts:x" gives "x".
        return name.substring(name.indexOf(':') + 1);
    }
}
