/*
 * Stand-in for Kantar's SpringStreams SDK (not served by any registry): one tracked stream. While
 * it runs it samples its adapter once a second and logs each sample (tag "SpringStreams").
 */
package de.spring.mobile;

import android.util.Log;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Stream {
    private final StreamAdapter adapter;
    private final Map<String, Object> meta;
    private final SpringStreams owner;
    private Timer timer;

    Stream(SpringStreams owner, StreamAdapter adapter, Map<String, Object> meta) {
        this.owner = owner;
        this.adapter = adapter;
        this.meta = meta;
        timer = new Timer("SpringStreams", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sample("play");
            }
        }, 0, 1000);
    }

    synchronized void sample(String event) {
        StreamAdapter.Meta m = adapter.getMeta();
        Log.i(SpringStreams.TAG, event + " stream=" + meta.get("stream") + " cq=" + meta.get("cq")
                + " site=" + owner.site + " player=" + m.getPlayerName() + "/" + m.getPlayerVersion()
                + " pos=" + adapter.getPosition() + " dur=" + adapter.getDuration()
                + " size=" + adapter.getWidth() + "x" + adapter.getHeight()
                + " offline=" + owner.offline + " tracking=" + owner.tracking);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            sample("stop");
        }
    }
}
