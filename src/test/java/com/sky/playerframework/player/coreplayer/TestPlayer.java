/*
 * Stands in for a real player in tests: the test writes position, duration and playing directly,
 * and the components under test register listeners that the test then drives by calling their
 * callbacks itself. The control methods only store or flip these fields, load does nothing, and
 * release drops every listener.
 */
package com.sky.playerframework.player.coreplayer;

import com.sky.playerframework.player.coreplayer.api.player.AlternativeStream;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfig;
import com.sky.playerframework.player.coreplayer.api.player.PlayerEventSource;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test double of a player: a position the test sets and the listeners that attach to it. */
public class TestPlayer implements PlayerInterface {
    /**
     * Copy-on-write, so a listener can be added or removed while another thread walks the list.
     * Tests reach the component's listener as the first entry, at index 0.
     */
    public final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the test writes it on its own thread while subtitle or event code may read
     * it from another thread.
     */
    public volatile long position;
    public int duration;
    public boolean playing;

    @Override public void addListener(PlayerListener l) { listeners.add(l); }
    @Override public void removeListener(PlayerListener l) { listeners.remove(l); }
    @Override public void load(PlaybackParams playbackParams) { }
    @Override public void seekTo(long position) { this.position = position; }
    @Override public void play2() { playing = true; }
    @Override public void pause() { playing = false; }
    @Override public void stop2() { playing = false; }
    /**
     * Clearing the list here means a component that still holds this player gets no further
     * callbacks from the test.
     */
    @Override public void release() { listeners.clear(); }
    @Override public boolean isPlaying() { return playing; }
    @Override public String getPlayerVersion() { return "1.0"; }
    @Override public String getPlayerName() { return "TestPlayer"; }
    @Override public PlayerEventSource getPlayerScreenInterface() { return null; }
    @Override public PlayerConfig getPlayerConfigInstance() { return null; }
    @Override public List<AlternativeStream> getAlternativeSubtitleStreams() { return Collections.emptyList(); }
    @Override public boolean isMuted() { return false; }
    @Override public int getCurrentContentDurationInMilliseconds() { return duration; }
    @Override public long getCurrentPlaybackPositionInMilliseconds() { return position; }
}
