/*
 * Builds a Region from a parser positioned on a region start tag, reading its xml:id, style,
 * tts:origin and tts:extent attributes without advancing the parser; any other position gives
 * null.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parser;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.Region;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for tt:region elements
 */
public class RegionParser extends ContentResponseAdapter {
    public static Region parseRegion(final XmlPullParser parser, final String regionTag)
            throws XmlPullParserException, IOException {
        final int eventType = parser.getEventType();
        if (eventType == XmlPullParser.START_TAG && parser.getName().equals(regionTag)) {
            final Region region = new Region();
            region.setId(textOrNull(parser.getAttributeValue(null, "xml:id")));
            region.setStyleId(textOrNull(parser.getAttributeValue(null, "style")));
            String positionOrigin = textOrNull(parser.getAttributeValue(null, "tts:origin"));
            // A region without a readable origin keeps its default origin at the top left.
            final double[] origin = parseCoordinates(positionOrigin);
            if (origin != null) {
                region.setOrigin(origin);
            }
            // mode 0 for a percentage origin, 1 otherwise
            region.setMode(positionOrigin != null && positionOrigin.indexOf('%') != -1 ? 0 : 1);
            // Unlike origin, extent is set to whatever parseCoordinates returns, null included.
            region.setExtent(parseCoordinates(textOrNull(parser.getAttributeValue(null, "tts:extent"))));
            return region;
        }
        return null;
    }
}
