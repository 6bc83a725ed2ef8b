/*
 * Keeps TTML subtitles in step with a playback clock. A loader passes raw fragments to
 * onSubtitleData, which parses each one into a single SubtitleGroup and files it either into the
 * start-sorted pending list or, if it has already ended, into the back buffer. A tick every 40 ms
 * on one scheduler thread reads the clock and treats a jump over 2 s as a seek. It draws the head
 * of the pending list inside its window and moves it to the back buffer once it ends. Seeks run on
 * a new thread and rebuild the pending list around the new position; both lists share the
 * pendingCues monitor.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.logging.TtmlLogger;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parser.TtmlParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Subtitle presenter component: keeps TTML subtitles in sync with the video clock.
 * It buffers received cues, shows them when they are due and, when the clock jumps,
 * restores buffered cues or discards skipped ones.
 */
public class TtmlSubtitlePlayer implements SubtitleSource {
    /**
     * Back-buffer window in ms of video time: bufferCue trims groups starting before currentTime
     * minus this, and seek keeps only played groups starting after position minus this.
     */
    private int bufferBehindMs = 180000;
    /**
     * Look-ahead window in ms: on seek, pending groups starting before position plus this go to
     * the back buffer, and buffered groups starting within it that have not ended become pending
     * again.
     */
    private int bufferAheadMs = 180000;
    /**
     * Whether subtitles are shown.
     */
    private boolean visible = true;
    /**
     * Enables or disable buffering when seeking ahead of the first available cue.
     * if true, cues are added dynamically and all non displayed subtitles are preserved
     * if false, non-displayed subtitles are discarded until something is found in the buffer
     * that needs to be displayed.
     */
    private boolean keepBufferOnSeek = true;
    /**
     * The pause state
     */
    private boolean paused = false;

    /**
     * The TTML file url.
     */
    private String url = null;
    /**
     * You can use a text instead of an url. This can be used for verification.
     */
    private String text = null;
    /**
     * A parser for TTML content.
     */
    private TtmlParser ttmlParser;
    /**
     * The renderer will mostly clear and repaint/refresh stuff.
     */
    private SubtitleView renderer = null;
    /**
     * Live downloader or text reader, set by start or startText and nulled by stop; restart and
     * seek act on it only while it is non-null.
     */
    private SubtitleReader loader = null;
    /**
     * The video clock.
     * You will need to attach a clock here so the task knows the current video time and detects seeks.
     */
    private PlaybackPositionSource playbackClock = null;
    private SubtitleEventListener errorListener = null;
    private CaptionListener debugListener = null;
    /**
     * Last count passed to onReconnect; only shown in the debug status line.
     */
    private int reconnectCount = 0;
    /**
     * Wall-clock time of the previous tick, used to measure the gap between ticks; it is zero
     * before the first tick.
     */
    private long lastTickTime = 0;
    /**
     * How late the last group was drawn, as currentTime minus its start in ms.
     */
    private int renderDelay = 0;
    /**
     * Diagnostic counters that only feed the debug status line; start resets all four, startText
     * does not.
     */
    private int invalidCueCount = 0;
    private int overlapCount = 0;
    private int notUniformCount = 0;
    private int fragmentErrorCount = 0;
    /**
     * End of the last accepted group, so a new group starting before it counts as an overlap; zero
     * means no group yet.
     */
    private long lastCueEnd = 0;
    /**
     * Clock position from the last tick in ms; volatile because seek threads and other callers
     * read it off the tick thread.
     */
    private volatile int currentTime = 0;
    /**
     * Groups to show or now showing, kept in start order by insertCueSorted; the tick works only
     * on index 0, and this list's monitor also guards bufferedCues.
     */
    private final ArrayList<SubtitleGroup> pendingCues = new ArrayList<SubtitleGroup>();
    /**
     * Back buffer of played groups that a seek can turn into pending groups again.
     */
    private final ArrayList<SubtitleGroup> bufferedCues = new ArrayList<SubtitleGroup>();
    private ScheduledFuture<?> timerFuture;
    private ScheduledThreadPoolExecutor scheduler;
    private StatusListener statsListener = null;
    /**
     * True while the head group still has to be drawn; the tick clears it after drawing, so each
     * group is added to the renderer once per refresh.
     */
    private volatile boolean needsRefresh;
    /**
     * One status object, reused and handed to statsListener on every change.
     */
    private final TtmlStatus bufferStatus;

    private static int instanceCount;

    /**
     * Create an instance.
     * Call shutdown() when done so the scheduler thread is stopped.
     *
     * @param renderer The renderer component used.
     */
    public TtmlSubtitlePlayer(SubtitleView renderer) {
        // The parser and scheduler come from overridable factory methods; the scheduler exists
        // from here on, but no tick runs until start or startText.
        bufferStatus = new TtmlStatus();
        ttmlParser = createTtmlParser();
        scheduler = createScheduler();
        this.renderer = renderer;
    }

    /**
     * Delivers the error on the main looper. The listener is read when the posted runnable runs,
     * not when it is posted, and a null message becomes an empty string.
     */
    private void postError(final SubtitleEvent.ErrorType errorType, final String message) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onSubtitleError(new SubtitleEvent(errorType, message != null ? message : ""));
                }
            }
        });
    }

    /**
     * Sets the playback clock so we know the current time and seeks.
     *
     * @param playbackClock A subtitle clock - you must attach one to be able to read the current time
     */
    public void setPlaybackClock(PlaybackPositionSource playbackClock) {
        this.playbackClock = playbackClock;
    }

    public void setErrorListener(SubtitleEventListener errorListener) {
        this.errorListener = errorListener;
    }

    void setDebugListener(CaptionListener debugListener) {
        this.debugListener = debugListener;
    }

    void setStatsListener(StatusListener statsListener) {
        this.statsListener = statsListener;
    }

    /**
     * Sets the visibility of subtitles. When you are no longer interested in subtitles, you set it to false.
     * Otherwise, keep true - it must be set to true to see subtitles.
     *
     * @param visible The visible attribute.
     */
    public void setVisible(boolean visible) {
        // With no renderer only the flag changes; the tick checks the flag before calling refresh,
        // so cues are still added while hidden.
        if (renderer != null) {
            if (visible) {
                renderer.setVisibility(View.VISIBLE);
                renderer.refresh();
            } else {
                renderer.setVisibility(View.GONE);
                renderer.clearCues();
            }
        }
        this.visible = visible;
    }

    /**
     * Assigns the TTML url so the system will know where you get your subtitles.
     * @param url The TTML url.
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Inline TTML that startText loads in place of the url.
     */
    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Returns the position captured by the last tick, not a fresh clock read; it is 0 before any
     * tick.
     */
    @Override
    public int getCurrentTime() {
        return currentTime;
    }

    /**
     * Empties both lists under the one monitor and marks a refresh so the next head is drawn
     * again; it calls the renderer, so one must have been given.
     */
    private void clearAllCues() {
        renderer.clearCues();
        synchronized (pendingCues) {
            pendingCues.clear();
            log("REMOVE ALL PENDING CUES: " + pendingCues.size());
        }
        synchronized (pendingCues) {
            bufferedCues.clear();
        }
        needsRefresh = true;
    }

    /**
     * Stops subtitle rendering and loading and clears all cues and timers.
     */
    public void stop() {
        // cancel(false) lets a tick that is already running finish; the scheduler itself stays
        // alive, so start can schedule on it again.
        if (timerFuture != null) {
            timerFuture.cancel(false);
            timerFuture = null;
        }
        if (loader != null) {
            loader.stop();
            loader = null;
        }
        clearAllCues();
        // Clearing the flag makes the next start reload instead of just resuming.
        paused = false;
    }

    /**
     * Starts loading subtitles from the url and rendering them.
     */
    void start() {
        // After pause, start only clears the flag: the loader, the timer and both lists stay as
        // they were.
        if (paused) {
            paused = false;
        } else {
            stop();
            invalidCueCount = 0;
            overlapCount = 0;
            notUniformCount = 0;
            fragmentErrorCount = 0;
            lastCueEnd = 0;
            needsRefresh = true;

            // An empty url leaves no loader and no timer, so nothing is shown after the stop
            // above.
            if (!TextUtils.isEmpty(url)) {
                loader = createUrlLoader(url);

                // The loader gets the listener set at this moment; a later setErrorListener only
                // updates this class's field.
                loader.setListener(errorListener);
                loader.start();

                if (scheduler != null) {
                    // Ticks every 40 ms from now; the tick's long-delay check adds the same 40 ms
                    // to its measured gap.
                    timerFuture = scheduler.scheduleAtFixedRate(tickTask, 0, 40, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    /**
     * Starts loading subtitles from the text and rendering them.
     */
    public void startText() {
        // Like start but reads from text, and it does not reset the counters or lastCueEnd, so
        // overlap counting carries on from an earlier run.
        if(paused) {
            paused = false;
        } else {
            stop();

            if (!TextUtils.isEmpty(text)) {
                loader = createTextLoader(text);

                loader.setListener(errorListener);
                loader.start();

                if (scheduler != null) {
                    timerFuture = scheduler.scheduleAtFixedRate(tickTask, 0, 40, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    /**
     * Closes and destroys everything.
     */
    void shutdown() {
        // shutdownNow interrupts a running tick; afterwards scheduler is null, so a later start
        // loads data but schedules no ticks.
        stop();
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    /**
     * Reloads only while a loader is live, and always through start, so it uses the url even if
     * playback began with startText; a paused player is only unpaused.
     */
    private void restart() {
        if (loader != null) {
            start();
        }
    }

    /**
     * Sets the paused state of the player.
     */
    void pause() {
        // Only sets the flag that start and startText check; the tick never reads it, so loading
        // and rendering go on.
        paused = true;
    }

    /**
     * Performs seek when the video clock moves to another position (for any reason).
     */
    void seek(final int position, final boolean notify) {
        // Runs on its own thread and holds the pendingCues monitor for the whole rebuild, so ticks
        // and fragment inserts wait for it and it waits for them.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (pendingCues) {
                    logTrace("BUFFER SEEKING " + position + " CURRENT TIME " + currentTime);
                    renderer.clearCues();
                    long start = System.currentTimeMillis();
                    logTrace("BUFFER SIZE BEFORE " + bufferedCues.size() + " CUES " + pendingCues.size());
                    // Pending groups starting before position plus bufferAheadMs go to the back
                    // buffer; since the list is sorted, the first one beyond the window ends the
                    // loop and the rest are dropped with the clear.
                    for (SubtitleGroup g : pendingCues) {
                        if (g.getStart() < position + bufferAheadMs) {
                            bufferedCues.add(g);
                        } else {
                            break;
                        }
                    }
                    pendingCues.clear();

                    try {
                        // With keepBufferOnSeek off, seeking to before the first buffered group
                        // drops the whole buffer.
                        if (!keepBufferOnSeek && bufferedCues.size() > 0 && bufferedCues.get(0).getStart() > position) {
                            logTrace("BUFFER SEEK CLEAR ALL SEEKING: " + position + " FIRST " + bufferedCues.get(0).getStart());
                            bufferedCues.clear();
                        } else {
                            for (Iterator<SubtitleGroup> it = bufferedCues.iterator(); it.hasNext(); ) {
                                SubtitleGroup g = it.next();
                                // With both windows 180000 and position 600000: a group
                                // 500000–505000 has ended and starts after 420000, so it stays; a
                                // group 598000–603000 spans the position and becomes pending; a
                                // group 100000–105000, or one starting after 780000, is removed.
                                if (g.getStart() >= Math.max(position - bufferBehindMs, 0) && g.getEnd() < position) {
                                    logTrace("BUFFER SEEK NOT ADDED");
                                    // already played cues stay in the buffer
                                    continue;
                                } else if (g.getStart() <= position + bufferAheadMs && g.getEnd() >= position) {
                                    // Restored groups are appended in back-buffer order, not
                                    // through insertCueSorted.
                                    pendingCues.add(g);
                                    logTrace("BUFFER ADDED SEEK " + g.getStart() + " SIZE " + pendingCues.size());
                                }
                                it.remove();
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception is only logged; the finally block still marks a refresh
                        // and tells the loader about the seek.
                        logTrace("BUFFER ERROR!!!!!!!");
                    } finally {
                        long timeEnd = System.currentTimeMillis() - start;
                        logTrace("BUFFER SIZE AFTER " + bufferedCues.size() + " CUES " + pendingCues.size() + " TIME " + timeEnd);
                        needsRefresh = true;
                        if (loader != null) {
                            // Called while the monitor is still held.
                            loader.seek();
                        }

                    }
                    // With notify, restart runs on the main thread; seeks detected by the tick
                    // pass false.
                    if (notify) {
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                restart();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Each tick samples the clock first, then works only on the head of pendingCues under the
     * monitor, handling at most one group change per tick.
     */
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            long delay = System.currentTimeMillis() - lastTickTime;
            lastTickTime = System.currentTimeMillis();

            if (playbackClock != null) {
                try {
                    int newTime = playbackClock.getPosition();
                    int d = newTime - currentTime;
                    // Logs when the clock moved more than the wall time between ticks plus 40 ms.
                    if (d > (delay + 40)) {
                        logTrace("LONG DELAY TIMER PLAY: " + d);
                    }

                    // A jump of over 2000 ms either way counts as a seek: with currentTime 10000
                    // and a clock reading of 15000, d is 5000, so seek(15000, false) starts on its
                    // own thread while this tick goes on.
                    if (Math.abs(d) > 2000) {
                        logTrace("SEEK DETECTED !!!!! C:" + newTime + " R:" + currentTime + " DIFF:" + Math.abs(d));
                        seek(newTime, false);
                    }
                    // Set even while a seek thread is still working, so the next tick compares
                    // against the new position and does not detect the same jump again.
                    currentTime = newTime;
                } catch (Exception ex) {
                    // If the clock throws, currentTime keeps its old value and an error is posted
                    // on every tick that fails.
                    logTrace("getPlayingTime has exceptions: " + ex.toString());
                    postError(SubtitleEvent.ErrorType.TTMLErrorPlayingTime, "Exception when retrieving playing time");
                }
            }
            if (delay > 50) {
                logTrace("MAX DIFF TIMER: " + delay);
            }
            // Everything below holds the monitor, so seek threads and fragment inserts wait for
            // the rest of this tick.
            synchronized (pendingCues) {
                if (pendingCues.size() > 0) {

                    SubtitleGroup next = pendingCues.get(0);

                    if (pendingCues.size() > 1) {
                        SubtitleGroup last = pendingCues.get(pendingCues.size() - 1);
                        // If the last pending group starts before the head, the head is dropped
                        // and the tick ends; each tick drops only one such head.
                        if (last.getStart() < next.getStart()) {
                            logTrace("DISCARD PREVIOUS CUE " + (next.getStart() - last.getStart()));
                            renderer.clearCues();
                            pendingCues.remove(0);
                            needsRefresh = true;
                            if (debugListener != null) {
                                debugListener.onPlaybackStatus("CURRENT: " + currentTime + " DISCARD: " + next.getStart());
                            }
                            return;
                        }
                    }

                    if (debugListener != null) {
                        debugListener.onPlaybackStatus("CURRENT: " + currentTime + " NEXT START: " + next.getStart() + " LAST START: " + pendingCues.get(pendingCues.size() - 1).getStart() + " CUES: " + pendingCues.size() + " LAST DELAY: " + renderDelay + " INVALID CUES: " + invalidCueCount + " OVERLAPS: " + overlapCount + " NOT UNI: " + notUniformCount + " PAR/INS: " + fragmentErrorCount + " RC: " + reconnectCount);
                    }

                    // A group is drawn on the first tick strictly inside its window while
                    // needsRefresh is set; with start 5000 and end 8000, any time from 5001 to
                    // 7999 draws it, and a window that was skipped is never drawn.
                    if (currentTime > next.getStart() && needsRefresh && currentTime < next.getEnd()) {
                        try {
                            logTrace("        ------------------------------------------------------------------->");

                            for (Cue cue : next.getCues()) {
                                logTrace("        " + cue.getStartTime() + " " + cue.getText());

                                cue.decodeBitmap(); // bitmaps are decoded only when the cue is shown
                                renderer.addCue(cue);
                            }
                            logTrace("<       --------------------------------------------------------------------");
                            if (visible) {
                                logTrace("ABC requesting renderer to show subtitles. mTTMLRenderer visibility = " + renderer.getVisibility());
                                renderer.refresh();
                            }
                            needsRefresh = false;
                            // For example, drawn at 5120 for a start of 5000 gives 120; anything
                            // over 200 is logged.
                            renderDelay = (int)(currentTime - next.getStart());
                            if (renderDelay > 200) {
                                logTrace("LONG DELAY TTML AND RENDERING TIME: " + renderDelay);
                            }
                        } catch (Exception ex) {
                            // needsRefresh stays set after a failure, so the next tick inside the
                            // window tries again.
                            postError(SubtitleEvent.ErrorType.TTMLErrorRenderingCue, "Exception when rendering new cue");
                        }
                    }

                    // Once the clock passes the head's end, the head moves to the back buffer; if
                    // the next group starts within 600 ms of that end, such as end 8000 and next
                    // start 8400, the silent clear is used.
                    if (currentTime > next.getEnd()) {
                        if ((pendingCues.size() > 1) && ((pendingCues.get(1).getStart() - next.getEnd()) < 600)) {
                            renderer.clearCuesSilently();
                        } else {
                            renderer.clearCues();
                            if (pendingCues.size() == 1) {
                                logTrace("HIDDEN CAUSE NO ONE NEXT");
                            }
                        }

                        if (pendingCues.size() > 0) {
                            bufferCue(next);
                            pendingCues.remove(0);
                        }
                        // Marks the new head for drawing.
                        needsRefresh = true;
                    }
                } else if (debugListener != null) {
                    debugListener.onPlaybackStatus("CURRENT: " + currentTime + " EMPTY");
                }
            }
        }
    };

    /**
     * Called with the monitor held. It first trims from the front of the back buffer and stops at
     * the first group that is either new enough or created less than 20 s ago, then inserts the
     * group by start and reports stats.
     */
    private void bufferCue(SubtitleGroup cue) {
        // With currentTime 200000 this is 20000; near the start it is clamped to 0, so no group
        // with a non-negative start is trimmed.
        int oldest = Math.max(currentTime - bufferBehindMs, 0);
        for (Iterator<SubtitleGroup> it = bufferedCues.iterator(); it.hasNext(); ) {
            SubtitleGroup c = it.next();
            if ((c.getStart() < oldest) && (!c.isFresh(20000))) {
                it.remove();
            } else {
                break;
            }
        }
        // A group with a negative start is not stored, but the trim and the stats report still
        // run.
        if (cue.getStart() >= 0) {
            int index = insertCueSorted(cue, bufferedCues);
            log("BUFFER ADDED " + cue.getStart() + "AT INDEX " + index + " TOTAL: " + bufferedCues.size());
            if (debugListener != null) {
                debugListener.onBufferStatus("BUFFER ADDED " + cue.getStart() + " TOTAL: " + bufferedCues.size() + " BEGIN " + bufferedCues.get(0).getStart() + " END " + bufferedCues.get(bufferedCues.size() - 1).getStart());
            }
        }
        if (statsListener != null) {
            // Windows are derived from currentTime, not from list contents: back from oldest to
            // currentTime, forward from currentTime to currentTime plus bufferAheadMs.
            bufferStatus.setBackBufStart(oldest);
            bufferStatus.setBackBufEnd(currentTime);
            bufferStatus.setFwdBufStart(currentTime);
            bufferStatus.setFwdBufEnd(currentTime + bufferAheadMs);
            if (pendingCues.size() > 0) {
                bufferStatus.setFirstFwd((int) pendingCues.get(0).getStart());
                bufferStatus.setLastFwd((int) pendingCues.get(pendingCues.size() - 1).getStart());
            }
            if (bufferedCues.size() > 0) {
                bufferStatus.setFirstBack((int) bufferedCues.get(0).getStart());
                bufferStatus.setLastBack((int) bufferedCues.get(bufferedCues.size() - 1).getStart());
            }
            bufferStatus.setCurrentPlayingTime(currentTime);
            statsListener.onStatusChanged(bufferStatus);
        }
    }

    /**
     * Linear scan that returns the slot after every group starting at or before the new one, so
     * equal starts keep arrival order; starts [1000, 2000, 2000, 3000] with a new 2000 give index
     * 3.
     */
    private int findInsertIndex(SubtitleGroup cue, ArrayList<SubtitleGroup> lst) {
        int index = 0;
        for (SubtitleGroup c : lst) {
            if (cue.getStart() < c.getStart()) {
                break;
            }
            index++;
        }
        return index;
    }

    private int insertCueSorted(SubtitleGroup cue, ArrayList<SubtitleGroup> lst) {
        int index = findInsertIndex(cue, lst);
        lst.add(index, cue);
        return index;
    }

    /**
     * Builds one SubtitleGroup per parsed document from its displayable cues, counting the rest as
     * invalid, then normalizes the times; only a group with start before end and at least one cue
     * is kept.
     */
    private void addParsedFragment(TtmlDocument doc) {
        synchronized (pendingCues) {
            log("CUES QUEUE: " + pendingCues.size());

            if (pendingCues.size() > 0) {
                log("CUES QUEUE:  Begin: " + pendingCues.get(0).getStart());
                log("CUES QUEUE: Last Begin: " + pendingCues.get(pendingCues.size() - 1).getStart() + " Last End:" + pendingCues.get(pendingCues.size() - 1).getEnd());
            }
            List<SubtitleParagraph> cues = doc.getCues();

            if (cues != null) {
                SubtitleGroup group = new SubtitleGroup();
                for (SubtitleParagraph cue : cues) {
                    Cue c = new Cue(cue, doc);
                    if (c.isDisplayable()) {
                        group.getCues().add(c);
                    } else {
                        log("NON VALID CUE: " + c.getStartTime() + " " + c.getEndTime());
                        invalidCueCount++;
                    }
                }

                //normalize timings across fragment
                if (!group.normalizeTimes()) {
                    notUniformCount++;
                }

                if (group.isActive()) {
                    // For example, the previous group ended at 10000 and this one starts at 9500;
                    // this is only counted, and the group is still kept.
                    if (lastCueEnd != 0 && lastCueEnd > group.getStart()) {
                        overlapCount++;
                    }
                    lastCueEnd = group.getEnd();

                    if (statsListener != null) {
                        bufferStatus.setLastReceivedTtml((int) group.getStart());
                        statsListener.onStatusChanged(bufferStatus);
                    }
                    // A group that ended before the current time goes straight to the back buffer;
                    // one ending exactly at currentTime is still pending and the tick expires it.
                    if (group.getEnd() < currentTime) {
                        log("ADDING IN BUFFER: " + group.getStart() + " END: " + group.getEnd() + " " + currentTime);
                        bufferCue(group);
                    } else {
                        log("ADDING IN PENDING: " + group.getStart() + " END: " + group.getEnd() + " " + currentTime);
                        insertCueSorted(group, pendingCues);
                    }
                }
            }
        }
    }

    @Override
    public void onSubtitleData(long position, String content) {
        // fragments shorter than this are ignored
        if (content.length() < 150) {
            return;
        }

        ByteArrayInputStream in = null;

        // The content is trimmed so the XML begins at its first character, and it is encoded as
        // UTF-8 to match the encoding passed to setInput.
        try {
            in = new ByteArrayInputStream(content.trim().getBytes("UTF-8"));
            XmlPullParser parser = newXmlParser();
            parser.setInput(in, "UTF-8");
            // Any failure while parsing or adding drops the fragment, logs the whole content,
            // counts a fragment error and posts an error on the main thread.
            TtmlDocument doc = ttmlParser.parse(parser);
            addParsedFragment(doc);
        } catch (Exception e) {
            log(content);
            fragmentErrorCount++;
            postError(SubtitleEvent.ErrorType.TTMLErrorParsingFragment, "Error Parsing TTML fragment");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    log("Exception closing subtitle input stream: " + e.toString());
                }
            }
        }

    }

    @Override
    public void onReconnect(int count) {
        log("Reconnect: " + count);
        // Only recorded for the debug status line.
        this.reconnectCount = count;
    }

    protected ScheduledThreadPoolExecutor createScheduler() {
        // One thread, so ticks never run at the same time as each other; seeks use their own
        // threads.
        return new ScheduledThreadPoolExecutor(1);
    }

    protected XmlPullParser newXmlParser() throws XmlPullParserException {
        return XmlPullParserFactory.newInstance().newPullParser();
    }

    protected TtmlParser createTtmlParser() {
        return new TtmlParser();
    }

    protected TtmlHttpDownloader createUrlLoader(String url) {
        // The downloader is given this player as its SubtitleSource, so its data arrives in
        // onSubtitleData.
        return new TtmlHttpDownloader(url, this);
    }

    protected TtmlFileReader createTextLoader(String text) {
        return new TtmlFileReader(text, this);
    }

    protected void runInBackground(final Runnable runnable) {
        // Each call starts a new thread that is not pooled.
        new Thread(runnable).start();
    }

    static void logTrace(String msg) {
        log(msg);
    }

    private static void log(String msg) {
        TtmlLogger.debug("TTMLSubtitlePlayer", msg);
    }

}
