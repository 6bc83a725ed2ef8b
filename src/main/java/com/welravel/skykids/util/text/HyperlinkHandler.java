package com.welravel.skykids.util.text;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles http, https and action hyperlinks
 */
public class HyperlinkHandler implements HyperlinkProtocols {

    private final Context context;

    public HyperlinkHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(String hyperlink) {
        if (hyperlink.startsWith("http://") || hyperlink.startsWith("https://")) {
            //redirect to url page
            openViewUrl(hyperlink);
        } else if (hyperlink.startsWith("action://")) {
            // replaceAll takes a regex and removes every match, not only the prefix; this pattern
            // has no special characters.
            String action = hyperlink.replaceAll("action://", "");
            openAction(action);
        } else {
            // Links with any other prefix throw. Callers can use containsProtocol first.
            throw new IllegalArgumentException("Hyperlink protocol not supported: " + hyperlink);
        }
    }

    @Override
    public List<String> getSupportedProtocols() {
        List<String> protocols = new ArrayList<>();
        protocols.add("http://"); //NON-NLS
        protocols.add("https://"); //NON-NLS
        protocols.add("action://"); //NON-NLS
        return protocols;
    }

    /**
     * Opens an activity to view the url
     *
     * @param url the url to be viewed
     */
    private void openViewUrl(String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // A missing viewer is only logged, so a tap on the link then does nothing.
            timber.log.Timber.e(e, "Error starting activity to view:%s", url);
        }
    }

    /**
     * Opens an activity based on the given action
     *
     * @param action the action that needs to be opened
     */
    private void openAction(String action) {
        try {
            // The remaining text is used as the intent action string.
            context.startActivity(new Intent(action));
        } catch (ActivityNotFoundException e) {
            timber.log.Timber.e(e, "Error starting activity for action:%s", action);
        }
    }
}
