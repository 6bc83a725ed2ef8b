/*
 * Holds one timed event decoded from a TTML paragraph: begin and end times as raw strings,
 * identifiers, rating, restart flag, start time, duration and language lists. TtmlParser fills it
 * through the setters. LinearEventBoundaryDetector links each reported event to the one reported
 * before it.
 */
package com.sky.playerframework.player.coreplayer.common.player.timedevents;

import java.util.ArrayList;
import java.util.List;

public class EventData {
    private String beginTime;
    private String endTime;
    private String presentId;
    private String followingId;
    private String programmeRating;
    private boolean restartable;
    private long programmeStartTime;
    private int programmeDuration;
    /**
     * The lists start empty and are mutable; the getters below return these same lists, so callers
     * can change them.
     */
    private List<String> audioLanguages = new ArrayList<>();
    private List<String> subtitleLanguages = new ArrayList<>();
    /**
     * Forms a backward chain with one link per reported boundary; it restarts once the detector's
     * stop clears its last event.
     */
    private EventData previousEvent;

    /**
     * Package-private, so only code in this package, such as the detector, can link events.
     */
    void setPreviousEvent(EventData previousEvent) {
        this.previousEvent = previousEvent;
    }

    /**
     * Kept as the raw attribute text; the detector later converts beginTime with TtmlTimeParser.
     */
    public void setBeginTime(String value) {
        beginTime = value;
    }

    public void setEndTime(String value) {
        endTime = value;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setPresentId(String presentId) {
        this.presentId = presentId;
    }

    public void setFollowingId(String followingId) {
        this.followingId = followingId;
    }

    public void setProgrammeRating(String programmeRating) {
        this.programmeRating = programmeRating;
    }

    public void setRestartable(boolean restartable) {
        this.restartable = restartable;
    }

    public void setProgrammeStartTime(long programmeStartTime) {
        this.programmeStartTime = programmeStartTime;
    }

    public void setProgrammeDuration(int programmeDuration) {
        this.programmeDuration = programmeDuration;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getPresentId() {
        return presentId;
    }

    public long getProgrammeStartTime() {
        return programmeStartTime;
    }

    public int getProgrammeDuration() {
        return programmeDuration;
    }

    public List<String> getAudioLanguages() {
        return audioLanguages;
    }

    public List<String> getSubtitleLanguages() { return subtitleLanguages; }

    /**
     * An event is valid only if it has a present id; TtmlParser drops the rest, which lets the
     * detector compare present ids without null checks.
     */
    public boolean isValid() {
        return presentId != null;
    }

    public void addAudioLanguage(String audioLanguage) {
        audioLanguages.add(audioLanguage);
    }

    public void addSubtitleLanguage(String subtitleLanguage) {
        subtitleLanguages.add(subtitleLanguage);
    }

    @Override
    public String toString() {
        // Includes previousEvent's own toString, so the output recurses down the whole chain and
        // grows with each linked boundary.
        return "EventData{" +
                "mBeginTime='" + beginTime + '\'' +
                ", mEndTime='" + endTime + '\'' +
                ", mPresentId='" + presentId + '\'' +
                ", mFollowingId='" + followingId + '\'' +
                ", mProgrammeRating='" + programmeRating + '\'' +
                ", mRestartable='" + restartable + '\'' +
                ", mProgrammeStartTime='" + programmeStartTime + '\'' +
                ", mProgrammeDuration='" + programmeDuration + '\'' +
                ", mAudioLanguages=" + audioLanguages + '\'' +
                ", mSubtitleLanguages=" + subtitleLanguages + '\'' +
                ", isValid = " + String.valueOf(isValid()) + '\'' +
                ", mPreviousEvent = " + previousEvent + '\'' +
                '}';
    }
}
