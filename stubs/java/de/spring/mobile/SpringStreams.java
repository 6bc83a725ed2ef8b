/*
 * Stand-in for Kantar's SpringStreams SDK (not served by any registry): one tracker per process
 * for a site; it starts streams that sample the player and logs what the real SDK would send
 * (tag "SpringStreams"). It sends nothing.
 */
package de.spring.mobile;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpringStreams {
    static final String TAG = "SpringStreams";
    private static SpringStreams instance;

    final String site;
    final String application;
    volatile boolean tracking = true;
    volatile boolean offline;
    private final List<Stream> streams = new ArrayList<>();

    private SpringStreams(String site, String application) {
        this.site = site;
        this.application = application;
    }

    public static synchronized SpringStreams getInstance(String site, String application, Context context) {
        if (instance == null || !instance.site.equals(site)) {
            instance = new SpringStreams(site, application);
        }
        return instance;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public void setOfflineMode(boolean offline) {
        this.offline = offline;
    }

    public synchronized Stream track(StreamAdapter adapter, Map<String, Object> meta) {
        if (adapter == null || meta == null || meta.get("stream") == null) {
            throw new IllegalArgumentException("adapter and a stream name are required");
        }
        Stream stream = new Stream(this, adapter, meta);
        streams.add(stream);
        return stream;
    }

    public synchronized void unload() {
        for (Stream stream : streams) {
            stream.stop();
        }
        streams.clear();
        Log.i(TAG, "unload site=" + site);
    }
}
