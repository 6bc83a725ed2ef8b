/*
 * Flattens a map of string lists into a map of single strings by comma-joining each list.
 */
package com.sky.sps.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public Map<String, String> convertMultiMapToMap(Map<String, List<String>> multiMap) {
        Map<String, String> map = new HashMap<>();

        for (Map.Entry<String, List<String>> entry : multiMap.entrySet()) {
            List<String> values = entry.getValue();
            // Both delimiters are commas, so [a, b, c] becomes a,b,c, and an empty list gives an
            // empty string.
            String joinedStringValues =
                    TextUtils.join(TextUtils.COMMA, TextUtils.COMMA, values);
            map.put(entry.getKey(), joinedStringValues);
        }

        return map;
    }
}
