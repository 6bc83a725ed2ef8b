/*
 * Copies the text of a NexPlayer ID3 tag into a TimedMetadata object. The main text is stored
 * under the key "text". Then each extra-data entry is logged and stored under its own ID string.
 */
package com.sky.playerframework.player.coreplayer;

import android.util.Log;

import com.lanlaza.nexplayerengine.NexID3TagInformation;
import com.lanlaza.nexplayerengine.NexID3TagText;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetadata;

import java.util.ArrayList;

public class Id3TagParser {
    private static final String LOG_TAG = "SPF_PLAYER";

    static void parseId3Tags(NexID3TagInformation nexID3TagInformation, TimedMetadata timedmetadata) {

        NexID3TagText nexID3TagText = nexID3TagInformation.getText();
        // The main text is stored only when both the text object and its byte data are non-null;
        // otherwise no "text" key is added.
        if (nexID3TagText != null && nexID3TagText.getTextData() != null) {
            timedmetadata.putTag("text", new String(nexID3TagText.getTextData()));
        }

        ArrayList<NexID3TagText> extraDataArrayList = nexID3TagInformation.getArrExtraData();
        if (extraDataArrayList != null) {
            String value;
            String id;
            int encoding;
            for (NexID3TagText aExtraDataArrayList : extraDataArrayList) {
                encoding = aExtraDataArrayList.getEncodingType();
                // Bytes become strings through the platform default charset; the entry's encoding
                // type is only logged, never used to decode.
                value = new String(aExtraDataArrayList.getTextData());
                id = new String(aExtraDataArrayList.getExtraDataID());
                Log.d(LOG_TAG, "ID3 key: " + id + ", encoding: " + encoding + ", value: '" + value + "'");
                timedmetadata.putTag(id, value);
            }
        }

    }

}
