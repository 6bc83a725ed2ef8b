/*
 * Checks the TTML parser on inline documents read through an XmlPullParser. Layout given in pixels
 * becomes percentages of the root tts:extent, and styles become colour, font size and typeface
 * flags. Each span inside a paragraph becomes its own cue, carrying the paragraph's times and
 * region. The static helpers for time expressions and colours are checked directly, including the
 * -1 and null they return for input they cannot read.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Typeface;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.Region;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.SubtitleParagraph;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TextStyle;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.TtmlDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.List;

/** TTML documents to regions, styles and cues; time expressions and colours. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TtmlParserTest {

    private static TtmlDocument parse(String ttml) throws Exception {
        // Namespace awareness is not switched on, so prefixed names such as tts:extent and
        // tt:region reach the parser exactly as written.
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(ttml));
        return new TtmlParser().parse(parser);
    }

    @Test
    public void pixelLayoutBecomesPercentOfTheDocumentExtentAndSpansBecomeCues() throws Exception {
        TtmlDocument doc = parse("<tt xmlns=\"http://www.w3.org/ns/ttml\" xml:lang=\"en\" tts:extent=\"1920px 1080px\">"
                + "<head><styling><style xml:id=\"s1\" tts:color=\"#FFFF0080\" tts:fontSize=\"54px\" tts:fontStyle=\"italic\"/></styling>"
                + "<layout><tt:region xml:id=\"r1\" tts:origin=\"192px 864px\" tts:extent=\"1536px 108px\"/></layout></head>"
                + "<body><div><p begin=\"1.5s\" end=\"00:00:03.250\" region=\"r1\" style=\"s1\">"
                + "<span>One</span><span style=\"s2\">Two</span></p></div></body></tt>");

        Region region = doc.getRegions().get("r1");
        // Both values are percentages of the 1920x1080 root extent. The origin is 192/1920 = 10
        // and 864/1080 = 80; the extent is 1536/1920 = 80 and 108/1080 = 10. The region written as
        // tt:region is still found.
        assertArrayEquals(new double[]{10, 80}, region.getOrigin(), 0.001);
        assertArrayEquals(new double[]{80, 10}, region.getExtent(), 0.001);
        TextStyle style = doc.getTextStyles().get("s1");
        // #RRGGBBAA is turned into ARGB, so FFFF00 with alpha 80 gives 0x80FFFF00. The font size
        // of 54px is 5 percent of the 1080px height.
        assertEquals(0x80FFFF00, style.getColor());
        assertEquals(5, style.getFontSize()[0], 0.001);
        assertEquals(Typeface.ITALIC, style.getStyleFlags());

        List<SubtitleParagraph> cues = doc.getCues();
        // Two spans give two cues. Both take region r1 from the paragraph, and the second takes
        // its own style s2 even though no s2 is defined. The times convert 1.5s to 1500 and
        // 00:00:03.250 to 3250.
        assertEquals(2, cues.size());
        assertEquals("One", cues.get(0).getText());
        assertEquals("r1", cues.get(0).getId());
        assertEquals("r1", cues.get(1).getId());
        assertEquals("s2", cues.get(1).getStyle());
        assertEquals(1500, cues.get(1).getBegin());
        assertEquals(3250, cues.get(1).getEnd());
    }

    @Test
    public void regionWithoutOriginKeepsItsDefaultOrigin() throws Exception {
        TtmlDocument doc = parse("<tt xmlns=\"http://www.w3.org/ns/ttml\" tts:extent=\"1920px 1080px\">"
                + "<head><layout><region xml:id=\"r1\" tts:extent=\"1536px 108px\"/></layout></head>"
                + "<body><div><p begin=\"1s\" end=\"2s\" region=\"r1\"><span>One</span></p></div></body></tt>");

        // Without tts:origin the region keeps origin 0,0, and its cues still parse.
        assertArrayEquals(new double[]{0, 0}, doc.getRegions().get("r1").getOrigin(), 0.001);
        assertEquals("One", doc.getCues().get(0).getText());
    }

    @Test
    public void timeExpressions() {
        // The clock time 01:00:37.38 is 3600000 + 37380 = 3637380 ms. Offsets accept h, m, s, ms,
        // f and t. The expected values mean one frame is 40 ms and one tick is 1000 ms, and ticks
        // must be whole numbers, so 1.5t gives -1.
        assertEquals(3637380, TtmlTimeParser.parseMillis("01:00:37.38"));
        assertEquals(5000, TtmlTimeParser.parseMillis("00:00:05"));
        assertEquals(12500, TtmlTimeParser.parseMillis("12.5s"));
        assertEquals(500, TtmlTimeParser.parseMillis("500ms"));
        assertEquals(90000, TtmlTimeParser.parseMillis("1.5m"));
        assertEquals(3600000, TtmlTimeParser.parseMillis("1h"));
        assertEquals(40, TtmlTimeParser.parseMillis("1f"));
        assertEquals(90000, TtmlTimeParser.parseMillis("90t"));
        assertEquals(-1, TtmlTimeParser.parseMillis("1.5t"));
        assertEquals(-1, TtmlTimeParser.parseMillis("soon"));
        assertEquals(-1, TtmlTimeParser.parseMillis(null));
    }

    @Test
    public void colours() {
        // Named colours, #RRGGBB (alpha FF), #RRGGBBAA and rgba() with alpha from 0 to 255 all
        // become ARGB ints. Unknown names and blank text give null.
        assertEquals(0xFFFF0000, (int) TtmlParser.parseColor("red"));
        assertEquals(0xFF00FF00, (int) TtmlParser.parseColor("#00ff00"));
        assertEquals(0x400000FF, (int) TtmlParser.parseColor("#0000ff40"));
        assertEquals(0x80010203, (int) TtmlParser.parseColor("rgba(1, 2, 3, 128)"));
        assertNull(TtmlParser.parseColor("no-such-colour"));
        assertNull(TtmlParser.parseColor(" "));
    }
}
