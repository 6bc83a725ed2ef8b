/*
 * Preloads a fixed list of raw sound resources into a three-stream SoundPool and plays them by
 * resource id. The constructor loads each listed resource and records the sample id the pool
 * returns for it. Each play method looks up that id and plays the sound once at full volume. A
 * load-complete listener counts callbacks; when the count reaches the list size, it pushes a value
 * through a replaying subject that getLoaded exposes.
 */
package com.welravel.skykids.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.SparseIntArray;

import com.welravel.skykids.R;
import com.welravel.skykids.model.avatar.Buddy;

import java.util.ArrayList;
import java.util.Arrays;

public class SoundPlayer implements Analytics {

    /**
     * Each entry is loaded once, in this order, and the list size is the number of load callbacks
     * awaited before the loaded signal fires.
     */
    private final static ArrayList<Integer> SOUND_RESOURCE_IDS = new ArrayList<>();
    static {
        SOUND_RESOURCE_IDS.add(R.raw.select_show_episode);
        SOUND_RESOURCE_IDS.add(R.raw.channel_picker_down);
        SOUND_RESOURCE_IDS.add(R.raw.channel_picker_up);
        SOUND_RESOURCE_IDS.add(R.raw.fatal_error);
        SOUND_RESOURCE_IDS.add(R.raw.navigate_channel);
        SOUND_RESOURCE_IDS.add(R.raw.video_close);
        SOUND_RESOURCE_IDS.add(R.raw.video_pause);
        SOUND_RESOURCE_IDS.add(R.raw.video_play);
        SOUND_RESOURCE_IDS.add(R.raw.pop_high);
        SOUND_RESOURCE_IDS.add(R.raw.pop_medium);
        SOUND_RESOURCE_IDS.add(R.raw.pop_low);
        SOUND_RESOURCE_IDS.add(R.raw.search_button);
        SOUND_RESOURCE_IDS.add(R.raw.camera_shutter);
        // Appends the sound resource of each Buddy value, mapped with the Kotlin collections map
        // helper.
        SOUND_RESOURCE_IDS.addAll(
                kotlin.collections.CollectionsKt.map(
                        Arrays.asList(Buddy.values()),
                        buddy -> buddy.getResources().getSound()
                )
        );
    }

    private final Handler handler = new Handler();
    private final SoundPool soundPool;
    /**
     * Maps a raw resource id to the sample id SoundPool returned for it; a resource listed twice
     * keeps the id from its last load.
     */
    private final SparseIntArray soundIds = new SparseIntArray(SOUND_RESOURCE_IDS.size());
    /**
     * A BehaviorSubject replays its latest value, so a subscriber that arrives after every sound
     * has loaded still receives the signal.
     */
    private final rx.subjects.BehaviorSubject<Void> loadedSignal = rx.subjects.BehaviorSubject.create();
    private int loadedCount;

    public SoundPlayer(Context context) {
        soundPool = createSoundPool();
        // Set before any load call so that no completion callback can be missed.
        soundPool.setOnLoadCompleteListener(createLoadListener());
        for (int resId : SOUND_RESOURCE_IDS) {
            soundIds.put(resId, soundPool.load(context, resId, 1));
        }
    }

    @Override
    public void playSelectShowEpisode() {
        playSound(R.raw.select_show_episode);
    }

    @Override
    public void playSearchButton() {
        playSound(R.raw.search_button);
    }

    @Override
    public void playPopHigh() {
        playSound(R.raw.pop_high);
    }

    @Override
    public void playPopMedium() {
        playSound(R.raw.pop_medium);
    }

    @Override
    public void playPopLow() {
        playSound(R.raw.pop_low);
    }

    @Override
    public void playCameraShutter() {
        playSound(R.raw.camera_shutter);
    }

    @Override
    public void playSelectShowEpisodeAgain() {
        playSound(R.raw.select_show_episode);
    }

    @Override
    public void playSelectShowEpisodeOnce() {
        playSound(R.raw.select_show_episode);
    }

    @Override
    public void playSelectShowEpisodeLast() {
        playSound(R.raw.select_show_episode);
    }

    @Override
    public void playSelectShowEpisodeDelayed(int delayMillis) {
        // Runs on the looper of the thread that built this player, since the Handler was created
        // without an explicit looper.
        handler.postDelayed(() -> playSound(R.raw.select_show_episode), delayMillis);
    }

    @Override
    public void playChannelPickerDown() {
        playSound(R.raw.channel_picker_down);
    }

    @Override
    public void playChannelPickerUp() {
        playSound(R.raw.channel_picker_up);
    }

    @Override
    public void playFatalError() {
        playSound(R.raw.fatal_error);
    }

    @Override
    public void playNavigateChannel() {
        playSound(R.raw.navigate_channel);
    }

    @Override
    public void playVideoClose() {
        playSound(R.raw.video_close);
    }

    @Override
    public void playVideoPause() {
        playSound(R.raw.video_pause);
    }

    @Override
    public void playVideoPlay() {
        playSound(R.raw.video_play);
    }

    @Override
    public void playVideoPlayAgain() {
        playVideoPlay();
    }

    @Override
    public void playBuddy(Buddy buddy) {
        playSound(buddy.getResources().getSound());
    }

    @Override
    public void playPopMediumAgain() {
        playSound(R.raw.pop_medium);
    }

    @Override
    public void playPopMediumLast() {
        playSound(R.raw.pop_medium);
    }

    @Override
    public rx.Observable<Void> getLoaded() {
        return loadedSignal;
    }

    private void playSound(int resourceId) {
        // -1 marks a resource that was never loaded, such as one absent from the list, and such a
        // call is silently skipped.
        int soundId = soundIds.get(resourceId, -1);
        if (soundId != -1) {
            // Left and right volume 1, priority 1, no loop (0) and normal playback rate 1.
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    private SoundPool.OnLoadCompleteListener createLoadListener() {
        return (soundPool1, sampleId, status) -> {
            // Counts every callback whatever its status, so a failed load still moves the count
            // toward the list size.
            loadedCount++;
            // Equality makes the signal fire once; with 13 fixed sounds and n buddies it fires on
            // callback 13 + n.
            if (loadedCount == SOUND_RESOURCE_IDS.size()) {
                loadedSignal.onNext((Void) null);
            }
        };
    }

    @SuppressWarnings("deprecation")
    private SoundPool createSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // At most three sounds play at once on either path.
            return new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(attr).build();
        } else {
            return new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        }
    }
}
