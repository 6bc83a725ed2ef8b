package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.logging.TtmlLogger;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A group of subtitle cues that are shown together.
 */
public class SubtitleGroup {
    private List<Cue> cues = new LinkedList<Cue>();
    private long start;
    private long end;
    private long createdAt = 0;

    public SubtitleGroup() {
        createdAt = System.currentTimeMillis();
    }

    public List<Cue> getCues() {
        return cues;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /**
     * Tells whether cues were introduced in the recent time.
     * If the time is lower than the indicated it is assumed the cue is fresh (used for cleanups).
     *
     * @param time The time to compare the current time with.
     * @return True or false
     */
    public boolean isFresh(long time) {
        if (createdAt == 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        return (now - createdAt < time);
    }

    /**
     * Computes the start and end of the group from its cues.
     * When the timings are not uniform, cues whose region has the same origin as another region are removed.
     * The duration is capped at 15 seconds.
     *
     * @return False if a cue starts earlier or ends later than a preceding one
     */
    public boolean normalizeTimes() {
        // Start begins at MAX_VALUE and end at 0, so that the first cue sets both values. With no
        // cues the group stays inactive.
        start = Long.MAX_VALUE;
        end = 0;
        boolean uniform = true;
        for (Cue cue : cues) {

            if (cue.getStartTime() < start) {
                if (start != Long.MAX_VALUE) {
                    // Timing is non-uniform as soon as a later cue starts earlier or ends later
                    // than those before it.
                    uniform = false;
                }
                start = cue.getStartTime();
            }
            if (cue.getEndTime() > end) {
                if (end != 0) {
                    uniform = false;
                }
                end = cue.getEndTime();
            }
        }
        if (!uniform) {
            for (Iterator<Cue> it = cues.iterator(); it.hasNext(); ) {

                Cue ac = it.next();
                boolean shouldRemove = false;
                for (Cue c1 : cues) {
                    // When two cues have regions with different ids but equal origins, both cues
                    // are removed. Only non-uniform groups are checked. The start and end are not
                    // recomputed after removal.
                    if (!ac.getRegion().getId().equals(c1.getRegion().getId()) && Arrays.equals(ac.getRegion().getOrigin(), c1.getRegion().getOrigin()))  {
                        shouldRemove = true;
                        break;
                    }
                }
                if (shouldRemove) {
                    it.remove();
                }
            }
        }

        if (end - start > 15000) {
            TtmlLogger.debug("TTMLSubtitlesGroup", "VERY LONG CUE START " + start + " END " + end);
            // The duration is capped from the start, so a group from 1000 to 30000 ends at 16000.
            end = start + 15000;
        }
        return uniform;
    }

    /**
     * Tells whether a block is valid.
     *
     * @return True or false
     */
    public boolean isActive() {
        // A group needs a positive duration and at least one cue to be shown.
        return start < end && cues.size() > 0;
    }

}
