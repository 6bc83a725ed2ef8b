/*
 * Streams a local file of concatenated TTML documents to a SubtitleSource on a background thread.
 * Lines are collected from an "<?xml" header up to a line containing "</tt>". The begin and end
 * times of "<div begin=" lines give each fragment's earliest positive begin and latest end. A
 * fragment is delivered only if its latest end is not before the current playback time. If the
 * reader gets more than 60 s ahead it waits up to 30 s. If playback drifts more than 60 s from the
 * fragment, or seek() was called, the file is reopened and skipped forward using a
 * begin-time-to-byte-offset map built by a separate thread in buildOffsetMap. stop() and seek()
 * change the volatile flags and notify the object monitor, which wakes any of these waits.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.os.Handler;
import android.os.Looper;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.logging.TtmlLogger;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.SubtitleEvent.ErrorType;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads TTML fragments from a local file and hands them to a {@link SubtitleSource} as playback
 * progresses.
 */

public class TtmlFileReader implements SubtitleReader, Runnable {

    /**
     * reading keeps the read loop alive, and inSync is cleared by seek() to force a repositioning
     * at the next fragment end.
     */
    private volatile boolean reading = false;
    private volatile boolean inSync = true;

    private Thread thread = null;
    private SubtitleEventListener listener = null;
    private final String path;
    private final WeakReference<SubtitleSource> hostRef;
    /**
     * Maps each fragment's smallest positive begin time, in ms, to a byte position near its
     * header. It is consulted only once offsetsBuilt is true.
     */
    private TreeMap offsetMap = null;
    private volatile boolean offsetsBuilt = false;

    /**
     * Constructor for the class
     * 
     * @param path absolute path of the TTML file in the filesystem
     * @param host managing {@link SubtitleSource} that receives the loaded subtitles as
     * {@link SubtitleSource#onSubtitleData(long, String)} calls.
     */
    public TtmlFileReader(final String path, final SubtitleSource host) {
        this.path = path;

        // The reader holds the host only weakly. Once the host is collected, fragments are no
        // longer delivered and sync handling is skipped, but reading continues.
        hostRef = new WeakReference<SubtitleSource>(host);
    }

    /**
     * Listeners are always called on the main thread, and a null message becomes an empty string.
     * Offset-map failures go out as errors, while file-read failures go out as a status.
     */
    private void postSubtitleError(final ErrorType errorType, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onSubtitleError(new SubtitleEvent(errorType, message != null ? message : ""));
                }
            }
        });
    }

    private void postSubtitleStatus(final ErrorType errorType, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onSubtitleStatus(new SubtitleEvent(errorType, message != null ? message : ""));
                }
            }
        });
    }

    private static void log(String message) {
        TtmlLogger.debug("TTMLFileReader", message);
    }

    @Override
    public void setListener(SubtitleEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // Called on every start, even when the thread is already running. It returns at once once
        // a map has been completed.
        buildOffsetMap();
        log("start Reading file");
        if (null != thread) {
            // already started
            return;
        }
        reading = true;
        thread = new Thread(this);

        thread.start();
    }

    @Override
    public void stop() {
        log("stopReading");
        // The flags are changed under the monitor and notify() wakes a reader blocked in wait(),
        // so it sees reading == false and leaves the loop. Clearing offsetsBuilt makes the next
        // start rebuild the map.
        synchronized (this) {
            reading = false;
            thread = null;
            offsetsBuilt = false;
            inSync = true;
            notify();
        }
        logMessage("stopReading done");
    }

    @Override
    public void seek() {
        synchronized (this) {
            log("Seeking notify");
            // Only the flag is set here. The reader thread repositions when it next reaches a
            // "</tt>" line, or wakes early if it is currently waiting.
            inSync = false;
            notify();
        }
    }

    @Override
    public void run() {

        log("start thread " + this);

        InputStreamReader reader = null;
        FileInputStream fs = null;
        try {
            log("Creating FileInputStream");
            fs = new FileInputStream(path);
            if (null != fs) {
                reader = new InputStreamReader(fs);
                readStream(reader, fs);
            }
        } catch (Exception ex) {
            // Any failure, including a malformed time attribute, ends the thread after a single
            // status event. The file is not reopened.
            log("exception: " + ex.getMessage());
            postSubtitleStatus(ErrorType.TTMLErrorReadingFile, ex.getMessage());
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                    fs.close();
                } catch (Exception ex) {
                    log("exception: " + ex.getMessage());
                }
            }
        }

        log("stop thread " + this);
    }

    private void readStream(InputStreamReader reader, FileInputStream fs) throws Exception {

        FileInputStream fsFragments = fs;

        BufferedReader bufferedReader = new BufferedReader(reader);
        String line = null;
        StringBuilder builder = new StringBuilder();
        boolean foundHeader = false;
        long start = 0l;
        long end = 0l;
        long minTime = 0l;
        long maxTime = 0l;
        int playTime = 0;

        try {
        while (reading) {
            line = bufferedReader.readLine();

            if (line == null) {
                log("Waiting cause eof reached");

                // wait 30 seconds
                synchronized (this) {
                    // At end of file the thread waits up to 30 s, or until stop() or seek()
                    // notifies it, then rewinds the stream to byte 0 so the file is read again
                    // from the top.
                    wait(30 * 1000);
                }
                // rewind to the beginning of the file
                fsFragments.getChannel().position(0);
                continue;
            }

            builder.append(line);

            if (line.startsWith("<?xml")) {
                foundHeader = true;
            } else if (line.startsWith("<div begin=") && foundHeader) {
                // Assumes the form <div begin="1000ms" end="4000ms">: 12 characters skip `<div
                // begin="`, and +5 skips `end="`, giving start 1000 and end 4000. Any other layout
                // throws, which ends the thread.
                start = Long.parseLong(line.substring(12, line.indexOf("ms")));
                int sindex = line.indexOf("end=");
                end = Long.parseLong(line.substring(sindex + 5, line.indexOf("ms", sindex)));

                // minTime ends up as the smallest positive begin in the fragment, and zero begins
                // are ignored. For example, begins of 5000, 0 and 3000 give 3000.
                if (minTime == 0l && start > 0) {
                    minTime = start;
                }
                if (start > 0 && start <= minTime) {
                    minTime = start;
                }
                if (end > maxTime) {
                    maxTime = end;
                }

            } else if (line.contains("</tt>")) {
                String frag = builder.toString();

                if (hostRef.get() != null) {
                    playTime = hostRef.get().getCurrentTime();
                    log("Start: " + minTime + " End: " + maxTime + " Playing: " + playTime);
                    // Fragments that ended before the playback position are dropped. For example,
                    // maxTime 10000 with playTime 12000 is skipped. Nothing is delivered while a
                    // seek is pending.
                    if (maxTime >= playTime && reading && inSync) {

                        // This check only logs. The fragment is handed on whether or not it
                        // passes.
                        if (frag.startsWith("<?xml") && frag.endsWith("</tt>")) {
                            // VALID FRAGMENT
                        } else {
                            log("NOT VALID TTML FRAGMENT");
                        }

                        hostRef.get().onSubtitleData(0L, frag);
                        log("Added Cue: " + minTime);
                    }
                    // Waits when the fragment starts more than 60 s ahead. For example, minTime
                    // 100000 with playTime 30000 gives 100000 > 90000, so it waits up to 30 s. A
                    // pending seek skips the wait.
                    if (minTime > (playTime + 60 * 1000) || !inSync) {
                        if (inSync) {
                            synchronized (this) {
                                log("Sleeping Started:" + minTime + " " + playTime);
                                wait(30 * 1000);
                                log("Sleeping Finished:");
                            }
                        } else {
                            log("Handling Seeking: " + minTime + " " + playTime);
                        }
                        // Verify if we are reasonably in the Sync requested
                        long currentTime = hostRef.get().getCurrentTime();

                        // Repositions when playback lies outside minTime ± 60 s or a seek is
                        // pending. For example, minTime 100000 with currentTime 20000 is below
                        // 40000, so the file is reopened.
                        if (currentTime < (minTime - 60 * 1000) || currentTime > (minTime + 60 * 1000)
                                || !inSync) {
                            log("Seeking - Repositioned stream to the beginning");

                            // reopen the file to reposition the stream
                            reader.close();
                            fs.close();
                            bufferedReader.close();

                            fs = new FileInputStream(path);
                            reader = new InputStreamReader(fs);
                            bufferedReader = new BufferedReader(reader);

                            // The new stream must be the one that later end-of-file rewinds act
                            // on, so the rewind target is updated here.
                            fsFragments = fs;

                            if (offsetsBuilt) {
                                Long offset = 0l;
                                // floorEntry picks the last fragment that begins at or before the
                                // playback position. The recorded offset is the channel position
                                // after buffered read-ahead, not the header's own position, so the
                                // skip backs off 8 KB first. Math.max prevents a negative skip for
                                // offsets under 8 KB. Without a finished map, reading restarts
                                // from byte 0.
                                Map.Entry entry = offsetMap.floorEntry(currentTime);
                                if (entry != null) {
                                    offset = (Long) entry.getValue();
                                    long start2 = System.currentTimeMillis();
                                    fs.skip(Math.max(0, offset - 8 * 1024));
                                    long time = System.currentTimeMillis() - start2;
                                    log("Skipped in " + (time / 1000d) + " to " + (offset - 8 * 1024));
                                }
                            }

                            inSync = true;
                        }
                    }

                    // The parse state is reset for each fragment, whether or not it was delivered,
                    // so time ranges never carry over.
                    foundHeader = false;
                    start = 0l;
                    end = 0l;
                    minTime = 0l;
                    maxTime = 0l;

                }

                builder.setLength(0);
            }
        }
        } finally {
            bufferedReader.close();
            fs.close();
        }
        log("COMPLETED FILE READ");
    }

    /**
     * synchronized together with the flag check stops a call from launching a builder once a map
     * is complete. The scan runs on its own thread so start() returns at once.
     */
    private synchronized void buildOffsetMap() {
        if (offsetsBuilt) {
            return;
        }
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long start = System.currentTimeMillis();

                    offsetMap = new TreeMap();
                    FileInputStream fs = new FileInputStream(path);
                    if (null != fs) {
                        InputStreamReader reader = new InputStreamReader(fs);
                        BufferedReader bufferedReader = new BufferedReader(reader, 8 * 1024);
                        String line = null;

                        long tempTimeItem = 0l;
                        long offsetItem = 0l;
                        long maxTime = 0l;
                        long end = 0l;

                        while ((line = bufferedReader.readLine()) != null) {

                            if (line.startsWith("<?xml")) {
                                // This records where the stream has read to once the header line
                                // is consumed. Because of BufferedReader's 8 KB buffer, that can
                                // be up to a buffer's length past the header, which is why the
                                // reader skips to 8 KB before it.
                                offsetItem = fs.getChannel().position();
                            } else if (line.startsWith("<div begin=")) {
                                long timeIndex = Long.parseLong(line.substring(12, line.indexOf("ms")));

                                // Uses the same smallest-positive-begin rule as the reader, so map
                                // keys match the minTime values the reader compares against.
                                if (tempTimeItem == 0l && timeIndex > 0) {
                                    tempTimeItem = timeIndex;
                                }
                                if (timeIndex > 0 && timeIndex <= tempTimeItem) {
                                    tempTimeItem = timeIndex;
                                }

                                int sindex = line.indexOf("end=");
                                end = Long.parseLong(line.substring(sindex + 5, line.indexOf("ms", sindex)));

                                if (end > maxTime) {
                                    maxTime = end;
                                }

                            } else if (line.contains("</tt>") && tempTimeItem > 0l) {
                                offsetMap.put(tempTimeItem, offsetItem);
                                tempTimeItem = 0l;
                                maxTime = 0l;
                            }
                        }
                        bufferedReader.close();
                        reader.close();
                        fs.close();
                    }
                    long time = System.currentTimeMillis() - start;
                    logMessage("Map Offsets built in " + (time / 1000f) + "s");
                    // Set only after the whole map is built. On an exception it stays false, the
                    // error is posted, and repositioning falls back to reading from byte 0.
                    offsetsBuilt = true;

                } catch (Exception ex) {
                    logMessage("exception: " + ex.getMessage());
                    postSubtitleError(ErrorType.TTMLErrorBuildingOffsetMap, ex.getMessage());
                }
            }
        })).start();
    }

    static void logMessage(String message) {
        log(message);
    }

}
