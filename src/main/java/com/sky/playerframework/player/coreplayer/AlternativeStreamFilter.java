/*
 * Narrows a list of alternative streams to those whose language matches one of the requested
 * languages, keeping the original order.
 */
package com.sky.playerframework.player.coreplayer;

import com.sky.playerframework.player.coreplayer.api.player.AlternativeStream;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the alternative streams whose language the programme offers (languages compared without
 * case).
 */
class AlternativeStreamFilter {
    private final List<AlternativeStream> streams;

    AlternativeStreamFilter(List<AlternativeStream> streams) {
        this.streams = streams;
    }

    /** With no languages given, every stream is kept. */
    List<AlternativeStream> filterByLanguages(List<String> languages) {
        if (languages == null || languages.isEmpty()) {
            // This returns the very list given to the constructor, not a copy, so later changes to
            // that list show through.
            return streams;
        }
        List<AlternativeStream> result = new ArrayList<>();
        for (AlternativeStream stream : streams) {
            for (String language : languages) {
                // Requested languages are trimmed but stream languages are not, and a stream with
                // no language never matches. The break stops a stream being added twice: with
                // ["en", " EN"], an "en" stream is added once.
                if (stream.getLanguage() != null && stream.getLanguage().equalsIgnoreCase(language.trim())) {
                    result.add(stream);
                    break;
                }
            }
        }
        return result;
    }
}
