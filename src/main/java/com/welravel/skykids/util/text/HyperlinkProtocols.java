package com.welravel.skykids.util.text;

import java.util.List;

/**
 * Classes implementing this can handle Hyperlink protocols such as http, action, etc.
 */
public interface HyperlinkProtocols {

    /**
     * Handles the given hyperlink
     *
     * @param hyperlink the given hyperlinks
     */
    void handle(String hyperlink);

    /**
     * Returns the protocols the class supports
     *
     * @return the list of supported protocols
     */
    List<String> getSupportedProtocols();
}
