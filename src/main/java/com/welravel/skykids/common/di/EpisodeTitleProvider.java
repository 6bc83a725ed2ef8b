/*
 * Lazily builds one TitleFormatter from the episode_title string resource and keeps it. The
 * resource is read only on the first getTitleFormatter call, and later calls reuse that text.
 */
package com.welravel.skykids.common.di;

import com.welravel.skykids.R;
import com.welravel.skykids.util.TitleFormatter;

public class EpisodeTitleProvider {

    private final ApplicationModule application;
    private TitleFormatter titleFormatter;

    public EpisodeTitleProvider(ApplicationModule application) {
        this.application = application;
    }

    TitleFormatter getTitleFormatter() {
        if (titleFormatter==null) {
            titleFormatter = new TitleFormatter(application.getResources().getString(R.string.episode_title));
        }
        return titleFormatter;
    }
}
