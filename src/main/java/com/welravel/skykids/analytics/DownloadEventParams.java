/*
 * Carries the title, episode and series numbers, show and channel of a download, and each toMap
 * call turns them into a new HashMap for analytics.
 */
package com.welravel.skykids.analytics;

import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.downloads.common.DownloadInfo;

import java.util.HashMap;
import java.util.Map;

public class DownloadEventParams {
    private final String episodeTitle;
    private final int episodeNumber;
    private final int seriesNumber;
    private final String showName;
    private final String channelName;

    public DownloadEventParams(String episodeTitle, int episodeNumber, int seriesNumber,
                               String showName, String channelName) {
        this.episodeTitle = episodeTitle;
        this.episodeNumber = episodeNumber;
        this.seriesNumber = seriesNumber;
        this.showName = showName;
        this.channelName = channelName;
    }

    public Map<String,Object> toMap(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("episodeTitle",episodeTitle);
        // The numbers go in as boxed Integers, so 0 stays 0, unlike the "zero" strings
        // PlayerEventBuilder writes.
        map.put("episodeNumber",episodeNumber);
        map.put("seriesNumber",seriesNumber);
        map.put("showName",showName);
        map.put("channelName",channelName);
        return map;
    }

    public static DownloadEventParams fromDownload(Download download) {
        DownloadInfo downloadInfo = download.getDownloadInfo();
        // The DownloadInfo title becomes episodeTitle and its show title becomes showName. The
        // download and its info must be non-null.
        return new DownloadEventParams(downloadInfo.getTitle(),
                downloadInfo.getEpisodeNumber(),
                downloadInfo.getSeriesNumber(),
                downloadInfo.getShowTitle()    ,
                downloadInfo.getChannelName());
    }
}
