/*
 * Reads one element from an XmlPullParser on its start tag into a TrackInfo, taking key, source
 * and language from the xml:id, encoding and imagetype attributes and the label from the element's
 * text. The parser is advanced up to the matching end tag.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parser;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TrackInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for data elements carrying an id, encoding, image type and text content.
 */
public class DataElementParser extends ContentResponseAdapter {
    public static TrackInfo parseDataElement(final XmlPullParser parser, final String element) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        String labelText = null;

        // When the parser isn't on a start tag named element, null comes back and the parser isn't
        // moved.
        if (eventType == XmlPullParser.START_TAG && parser.getName().equals(element)) {
            final TrackInfo data = new TrackInfo();
            data.setKey(textOrNull(parser.getAttributeValue(null, "xml:id")));
            data.setSource(textOrNull(parser.getAttributeValue(null, "encoding")));
            data.setLanguage(textOrNull(parser.getAttributeValue(null, "imagetype")));
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        labelText = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // The first end tag with this name finishes parsing, even one of a nested
                        // element with the same name; any other end tag clears the text, so the
                        // label is only text after the last nested end tag.
                        if (parser.getName().equals(element)) {
                            data.setLabel(textOrNull(labelText));
                            return data;
                        } else {
                            labelText = null;
                        }
                }
                eventType = parser.next();
            }
        }
        // Also reached if the document ends before the closing tag, discarding the partly filled
        // TrackInfo.
        return null;
    }
}
