/*
 * Streams TTML fragments over HTTP to a SubtitleSource on a background thread, in a reconnect
 * loop. Before each attempt the host gets onReconnect(retryCount). The thread connects with a 3 s
 * connect and 9 s read timeout, rejects non-2xx responses, reads UTF-8 text in 1024-char chunks
 * and splits out each complete document ending in "</tt>". Whether the stream ends or fails, the
 * connection is closed, retryCount rises, and the thread sleeps 10 s before trying again. The loop
 * ends when listening is cleared, the thread field no longer points at this thread, the host is
 * collected, or more than 30 retries have passed. lock serializes each read with closeConnection.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.os.Handler;
import android.os.Looper;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.logging.TtmlLogger;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.SubtitleEvent.ErrorType;

import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP downloader that streams TTML fragments from a URL and hands them to a
 * {@link SubtitleSource}.
 */
public class TtmlHttpDownloader  implements SubtitleReader, Runnable {

    private final String url;
    private final WeakReference<SubtitleSource> hostRef;

    private int retryCount = 0;

    /**
     * Cleared by stop(), by the retry limit, or when the host is gone. The loop and readFragments
     * check it between reads.
     */
    private volatile boolean listening = false;

    private volatile Thread thread = null;
    private HttpURLConnection connection = null;
    private InputStreamReader reader = null;

    private final Object lock = new Object();

    private SubtitleEventListener listener = null;
    private boolean cancelled = false;

    /**
     * Constructor for the class
     * 
     * @param url URL to stream TTML data from, as a String.
     * @param host managing {@link SubtitleSource} that receives the loaded subtitles as
     * {@link SubtitleSource#onSubtitleData(long, String)} calls.
     */
    public TtmlHttpDownloader(final String url, final SubtitleSource host) {
        this.url = url;

        hostRef = new WeakReference<SubtitleSource>(host);
    }

    private static void log(String message) {
        TtmlLogger.debug("TTMLDownloader", message);
    }

    @Override
    public void setListener(SubtitleEventListener listener) {
        this.listener = listener;
    }

    private void postEvent(final ErrorType errorType, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onSubtitleStatus(new SubtitleEvent(errorType, message != null ? message : ""));
                }
            }
        });
    }

    @Override
    public void start() {
        // The count is reset even when a thread is already running, which restarts that thread's
        // retry budget.
        retryCount = 0;
        log("startListening");
        if (null != thread) {
            // already started
            return;
        }
        listening = true;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void stop() {
        log("stopListening");
        listening = false;
        thread = null;
        (new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    closeConnection();
                    logMessage("stopListening done");
                }
            }
        })).start();

        retryCount = 0;
    }

    @Override
    public void seek() {
    }

    private void closeConnection() {
        if (null != connection) {
            try {
                connection.disconnect();
            } catch (Exception ex) {
                log("exception: " + ex.getMessage());
            }
            connection = null;
        }

        if (null != reader) {
            try {
                reader.close();
            } catch (Exception ex) {
                log("exception: " + ex.getMessage());
            }
            reader = null;
        }
    }

    @Override
    public void run() {
        log("start thread " + this);
        // The identity check makes a thread left over from before a stop() and start() pair exit
        // once the field points to the newer thread.
        while (listening && Thread.currentThread() == thread) {

            synchronized (lock) {
                // Attempts are counted from 0, so the loop stops before the attempt that would
                // follow the 31st.
                if (retryCount > 30) {
                    // Limiting the max number of attempts - about 5 minutes
                    listening = false;
                }
                SubtitleSource host = hostRef.get();
                if (host != null) {
                    // The host is told about every attempt, including the first with 0.
                    host.onReconnect(retryCount);
                } else {
                    listening = false;
                }
                if (!listening) {
                    break;
                }
            }

            reader = null;

            try {
                log("attempt connection " + this);
                connection = (HttpURLConnection) (new URL(url)).openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(9000);

                // Any status outside 200–299 counts as a failed attempt. For example, 404 / 100 =
                // 4.
                if (connection.getResponseCode() / 100 != 2) {
                    log("bad response: " + connection.getResponseCode());
                    throw new Exception("Bad response: " + connection.getResponseCode());
                }

                reader = new InputStreamReader(connection.getInputStream(), "UTF-8");

                log("connection established");
                if (listening) { // check again, stop() may have been called meanwhile
                    readFragments();
                }

            } catch (Exception ex) {
                log("exception: " + ex.getMessage());
                postEvent(SubtitleEvent.ErrorType.TTMLErrorHTTPConnection, ex.getMessage());
            } finally {
                // This also runs after a stream that ended normally, so a server closing the
                // connection counts as a retry and triggers a reconnect after the sleep.
                retryCount++;

                closeConnection();

                try {
                    // stop() does not interrupt the thread, so a stopped downloader can linger for
                    // up to this 10 s sleep before the loop check lets it exit.
                    Thread.sleep(10 * 1000);
                } catch (Exception ex) {
                    log("exception: " + ex.getMessage());
                }

                if (cancelled) {
                    listening = false;
                }
            }
        }
        log("stop thread " + this);
    }

    private void readFragments() throws Exception {
        String ttmlEndTag = "</tt>";
        StringBuilder builder = new StringBuilder();
        char[] chars = new char[1024];
        int charsRead;
        while (listening && null != reader) {
            synchronized (lock) {
                // Blocks while holding lock until data arrives, the stream ends, or the 9 s read
                // timeout throws.
                charsRead = reader.read(chars);
                if (charsRead != -1) {
                    builder.append(chars, 0, charsRead);
                    // Every complete fragment read so far is handed on. Any text after the last end
                    // tag stays in the builder for the next fragment.
                    for (int endTag = builder.indexOf(ttmlEndTag); endTag != -1; endTag = builder.indexOf(ttmlEndTag)) {
                        int end = endTag + ttmlEndTag.length();
                        String fragment = builder.substring(0, end);
                        builder.delete(0, end);
                        // A complete fragment is dropped if the host has been collected or stop()
                        // was called during the read. For example, the buffer
                        // "…a</tt><?xml…b</tt><?x" yields two fragments and keeps "<?x".
                        if (hostRef.get() != null && listening) {
                            hostRef.get().onSubtitleData(0L, fragment);
                        }
                    }
                } else {
                    // End of stream returns to run(), whose finally block closes the connection
                    // and schedules a reconnect.
                    break;
                }
            }
        }
    }

    static void logMessage(String message) {
        log(message);
    }

}
