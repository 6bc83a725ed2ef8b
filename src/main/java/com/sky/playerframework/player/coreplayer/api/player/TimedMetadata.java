/*
 * String tag map for timed metadata: putTag replaces any existing value for a key, and getTag
 * returns null for an absent key.
 */
package com.sky.playerframework.player.coreplayer.api.player;

import java.util.HashMap;
import java.util.Map;

public class TimedMetadata
{
    private HashMap<String, String> tags = new HashMap<>();

    public String getTag(String key)
    {
        return tags.get(key);
    }

    public void putTag(String key, String value)
    {
        tags.put(key, value);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("TimedMetaData{mTags=");

        // Example: one tag a to b renders TimedMetaData{mTags=(a ,b) ,}; the order of several tags
        // follows HashMap iteration.
        for(Map.Entry<String,String> entry : tags.entrySet())
        {
            builder.append("(");
            builder.append(entry.getKey());
            builder.append(" ,");
            builder.append(entry.getValue());
            builder.append(") ,");
        }

        builder.append("}");

        return builder.toString();
    }
}
