/*
 * Builds copies of episodes, buckets, series and player items whose titles are prefixed with a
 * count or episode number, using a format pattern supplied at construction. Each list method fills
 * a new list rather than changing the list it was given. Items of types it does not handle are
 * passed through unchanged. formatCountTitle is the one place the pattern is applied, and a count
 * of zero leaves the bare title.
 */
package com.welravel.skykids.util;

import android.support.annotation.NonNull;

import com.welravel.service.dataservice.model.ChannelItem;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.MixBucket;
import com.welravel.service.dataservice.model.Series;
import com.welravel.service.dataservice.model.hero.PromoEpisode;
import com.welravel.skykids.player.DownloadedEpisode2;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.player.ResumableEpisode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TitleFormatter {
    private final String pattern;

    public TitleFormatter(final String pattern) {
        this.pattern = pattern;
    }

    /**
     * The pattern receives the count as a string first, then the title. For example, "%s. %s" with
     * count 3 and title "Hello" gives "3. Hello", and a count of 0 returns "Hello" untouched.
     */
    public String formatCountTitle(int count, String title) {
        return (count != 0) ? String.format(pattern, Integer.toString(count), title) : title;
    }

    @NonNull
    public List<MixBucket> formatBucketTitles(final List<MixBucket> buckets) {
        final List<MixBucket> res = new ArrayList<>();
        for (MixBucket bucket : buckets) {
            final List<? extends ChannelItem> channelItems = bucket.getChannelItems();
            // Only the first item's type decides the bucket. If that item is an Episode, every
            // item goes through formatChannelItem, which still passes non-Episode items through
            // unchanged.
            if (channelItems.size() == 0) {
                res.add(bucket);
            } else if (channelItems.get(0) instanceof Episode) {
                res.add(new MixBucket(bucket.getTitle(), formatChannelItems(channelItems)));
            } else {
                res.add(bucket);
            }
        }
        return res;
    }

    @NonNull
    public List<ResumableEpisode> formatPlayerItemTitles(List<ResumableEpisode> items) {
        final List<ResumableEpisode> res = new ArrayList<>();
        for (ResumableEpisode item : items) {
            // The prefix here comes from getCount rather than from an episode number.
            res.add(ResumableEpisode.copyWithTitle(item, formatCountTitle(item.getCount(),item.getTitle())));
        }
        return res;
    }

    public List<Series> formatSeriesEpisodes(List<Series> seriesList) {
        List<Series> formattedSeriesList = new ArrayList<>();

        for (Series s : seriesList) {
            // Each Series is rebuilt from its series number and its formatted episodes, which are
            // the only two values passed on.
            formattedSeriesList.add(
                    new Series(s.getSeriesNumber(), formatEpisodeTitles(s.getEpisodes())));
        }

        return formattedSeriesList;
    }

    public List<Episode> formatEpisodeTitles(List<Episode> episodes) {
        List<Episode> formattedEpisodes = new ArrayList<>();

        for (Episode episode : episodes) {
            formattedEpisodes.add(formatEpisode(episode));
        }

        return formattedEpisodes;
    }

    public List<PlayerItem> formatItemTitles(final List<PlayerItem> playerItems) {
        final List<PlayerItem> res = new ArrayList<>();
        for (PlayerItem playerItem : playerItems) {
            res.add(formatItem(playerItem));
        }
        return res;
    }

    private PlayerItem formatItem(final PlayerItem item) {
        // DownloadedEpisode2 is tested first, so an item that is also a ResumableEpisode takes the
        // clip path.
        if (item instanceof DownloadedEpisode2) return formatClipItem((DownloadedEpisode2) item);
        if (item instanceof ResumableEpisode) return (ResumableEpisode.copyWithTitle((ResumableEpisode) item, formatCountTitle(item.getCount(), item.getTitle())));
        return item;
    }

    @NonNull
    public DownloadedEpisode2 formatClipItem(final DownloadedEpisode2 item) {
        return DownloadedEpisode2.copyWithTitle(item, formatCountTitle(item.getCount(), item.getTitle()));
    }

    @NonNull
    public ChannelItem formatChannelItem(final ChannelItem item) {
        return item instanceof Episode ? formatEpisode((Episode) item) : item;
    }

    @NonNull
    private List<ChannelItem> formatChannelItems(final List<? extends ChannelItem> items) {
        final List<ChannelItem> res = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            final ChannelItem item = items.get(i);
	        final ChannelItem newItem = formatChannelItem(item);
	        res.add(newItem);
        }

        return res;
    }

    private Episode formatEpisode(Episode episode) {
        if (episode instanceof PromoEpisode) {
            // Episodes are prefixed with getEpisodeNumber, so episode 0 keeps its plain title. A
            // PromoEpisode is copied through its own companion method rather than Episode's.
            return PromoEpisode.Companion.formattedHeroCopy((PromoEpisode) episode,
                    formatCountTitle(episode.getEpisodeNumber(), episode.getTitle()));
        } else {
            return
                    Episode.Companion.formattedCopy(episode, formatCountTitle(episode.getEpisodeNumber(), episode.getTitle()));
        }
    }

	/**
	 * When isValid is false, stringIfFalse is returned as is. Otherwise stringValue fills
	 * singularFormat, and if stringIfFalse is non-empty, that result and stringIfFalse then fill
	 * pluralFormat. For example, singular "%s item", plural "%s (%s)", value "1" and extra "new"
	 * give "1 item (new)".
	 */
	public static String formatConditional(boolean isValid, String stringValue, String stringIfFalse, String singularFormat, String pluralFormat) {
		if (isValid) {
			// Start with the singular format
			String initialString = String.format(Locale.getDefault(), singularFormat, stringValue);
			return !stringIfFalse.isEmpty() ? String.format(Locale.getDefault(), pluralFormat, initialString, stringIfFalse) : initialString;
		} else {
			return stringIfFalse;
		}
	}
}
