/*
 * Decodes the TTML document carried in a TimedMetadata's text tag into a list of EventData. An
 * XmlPullParser descends through tt, body, div and p, and any other element at those levels is
 * skipped whole. Each span inside a paragraph supplies key=value fields, and only paragraphs that
 * end up with a present id are kept. parse returns null when the tag is absent, the root is not
 * tt, the XML or a number is malformed, or there is no body or div.
 */
package com.sky.playerframework.player.coreplayer.common.player.timedevents;

import android.util.Log;
import android.util.Xml;

import com.sky.playerframework.player.coreplayer.api.player.TimedMetadata;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TtmlParser {

    private static final String TAG = "SPF_PLAYER " + TtmlParser.class.getSimpleName();
    private static final String NAMESPACE = null;

    public List<EventData> parse(TimedMetadata timedMetadata) {
        String xmlData = timedMetadata.getTag("text");
        Log.d(TAG, "full timed metadata content: "+timedMetadata.toString());
        Log.d(TAG, "start parsing xml = " + xmlData);
        if (xmlData != null) {
            try {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                // With namespaces off, a prefixed element such as ns:body keeps its prefix in
                // getName and will not match the literal names below.
                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xmlPullParser.setInput(new StringReader(xmlData));
                // Moves to the root start tag, past the prolog and whitespace, so that readTt can
                // require tt.
                xmlPullParser.nextTag();
                return readTt(xmlPullParser);
            } catch (XmlPullParserException | IOException | NumberFormatException e) {
                Log.e(TAG, "parse: exception during  parsing", e);
            }
        }
        return null;
    }

    private List<EventData> readTt(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "tt");
        Log.d(TAG, "readTT: found tt name");
        List<EventData> eventDataList = null;
        // Each loop runs until the END_TAG of the element it was entered on, because child
        // elements are consumed by their readers or by skipElement.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Starts by looking for the body tag
            if ("body".equals(name)) {
                // If body appears more than once, only the last body's list is returned.
                eventDataList = readBody(parser);
            } else {
                skipElement(parser);
            }
        }
        return eventDataList;
    }

    private List<EventData> readBody(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "body");
        Log.d(TAG, "readBody: found body name");
        List<EventData> eventDataList = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // get into the div tag
            if ("div".equals(name)) {
                // Likewise only the last div is kept, and a body with no div yields null rather
                // than an empty list.
                eventDataList = readDiv(parser);
            } else {
                skipElement(parser);
            }
        }
        return eventDataList;
    }

    private List<EventData> readDiv(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "div");
        Log.d(TAG, "readDiv: found div name");
        // Starts non-null, so a div with no valid paragraphs yields an empty list, which the
        // detector treats like no events.
        List<EventData> eventDataList = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // get into the p tag
            if ("p".equals(name)) {
                EventData eventData = readParagraph(parser);
                if (eventData.isValid()) {
                    eventDataList.add(eventData);
                }
            } else {
                skipElement(parser);
            }
        }
        return eventDataList;
    }

    EventData readParagraph(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "p");
        Log.d(TAG, "readDiv: found p name");
        EventData eventData = new EventData();
        // Attributes are read while the parser is still on the p start tag, before next() moves it
        // away.
        String beginTime = parser.getAttributeValue(NAMESPACE, "begin");
        String endTime = parser.getAttributeValue(NAMESPACE, "end");
        eventData.setBeginTime(beginTime);
        eventData.setEndTime(endTime);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("span".equals(name)) {
                extractSpanData(parser, eventData);
            } else {
                skipElement(parser);
            }
        }
        return eventData;
    }

    /**
     * Span text is a comma-separated list of key=value pairs, for example "p.id=A1, p.dur=1800".
     * The first malformed pair ("a", or "a=b=c") stops the rest of the span from being read, but
     * pairs already applied stay set. Non-numeric p.st or p.dur values throw
     * NumberFormatException, which parse catches before returning null.
     */
    void extractSpanData(XmlPullParser parser, EventData eventData) throws XmlPullParserException, IOException {
        // An empty span returns END_TAG here directly; text is read only when it is the span's
        // first child.
        if (parser.next() == XmlPullParser.TEXT) {
            String text = parser.getText();
            // For example, "p.id=A1, p.a1.id=eng, p.dur=1800" sets present id A1, adds eng to the
            // audio languages and sets duration 1800.
            String[] entries = text.split(",");
            for (String entry : entries) {
                String[] keyValueArray = entry.split("=");
                // "p.id=" also stops parsing, because split drops the trailing empty value and
                // leaves one element.
                if (keyValueArray.length != 2) {
                    Log.e(TAG, "extractSpanData: found invalid string format of 'entry.split(\"=\")'");
                    break;
                }
                String key = keyValueArray[0].trim();
                String value = keyValueArray[1].trim();
                Log.d(TAG, "extractSpanData: key = " + key + " and value = " + value);
                if (key.equals("p.id")) {
                    eventData.setPresentId(value);
                } else if (key.equals("f.id")) {
                    eventData.setFollowingId(value);
                } else if (key.equals("p.pr")) {
                    eventData.setProgrammeRating(value);
                } else if (key.startsWith("p.a") && key.endsWith(".id")) {
                    eventData.addAudioLanguage(value);
                } else if (key.startsWith("p.s") && key.endsWith(".id")) {
                    eventData.addSubtitleLanguage(value);
                } else if (key.equals("p.rst")) {
                    eventData.setRestartable(parseFlag(value));
                } else if (key.equals("p.st")) {
                    eventData.setProgrammeStartTime(Long.parseLong(value));
                } else if (key.equals("p.dur")) {
                    eventData.setProgrammeDuration(Integer.parseInt(value));
                }
            }
        }
        // After reading text the parser is on TEXT, so this moves it to the span's END_TAG and
        // leaves the caller's next() to step past the span.
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }
    }

    private boolean parseFlag(String flag) {
        // True for "true" in any case or for "Y" or "y"; any other value, including null, is
        // false.
        return Boolean.parseBoolean(flag) || "Y".equalsIgnoreCase(flag);
    }

    private void skipElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting so that nested children are skipped too; for <a><b/></a> the depth goes
        // 1, 2, 1, 0 and stops on a's END_TAG.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
