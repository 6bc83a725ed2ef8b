package com.welravel.skykids.videoplayer

import com.welravel.skykids.videoplayer.ui.footer.KidsBasicPlayerControl
import com.sky.playerframework.player.addons.playerui.playerpresenter.BasicPlayerControlListener
import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent as PlaybackState
import rx.Observable
import rx.subjects.PublishSubject

/**
 * Bridges player control callbacks to Rx streams; each setter pushes to a PublishSubject, so
 * subscribers only see values emitted after they subscribe, and nothing is replayed to late
 * subscribers.
 */
class VideoPlayerViewModel : KidsBasicPlayerControl {
    private var basicPlayerControlListener: BasicPlayerControlListener? = null
    private val seekBarMaxValueSubject: PublishSubject<Int> = PublishSubject.create()
    /**
     * Cached separately because a PublishSubject keeps no last value; getSeekBarMaxValue reads
     * this, and it is 0 until the first setSeekBarMaxValue call.
     */
    private var seekBarMaxValue: Int = 0
    private val seekBarValueSubject: PublishSubject<Int> = PublishSubject.create()
    private val userProgressSubject: PublishSubject<Int> = PublishSubject.create()
    private val showPlayButtonSubject: PublishSubject<Void> = PublishSubject.create()
    private val showPauseButtonSubject: PublishSubject<Void> = PublishSubject.create()
    private val playbackStartedSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val playbackCompletedSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val replayPositionSubject: PublishSubject<Int> = PublishSubject.create()
    private val playerPlaybackStateSubject: PublishSubject<PlaybackState> = PublishSubject.create()
    private val buddyHandlePressedSubject: PublishSubject<Void> = PublishSubject.create()
    private val buddyHandleReleasedSubject: PublishSubject<Int> = PublishSubject.create()

    fun getBasicPlayerControlListener(): BasicPlayerControlListener? {
        return basicPlayerControlListener
    }

    /**
     * Returns an Observable that is notified every time [setSeekBarMaxValue] is called
     *
     * @return Observable<Int>
     */
    fun onSetSeekBarMaxValue(): Observable<Int> {
        return seekBarMaxValueSubject
    }

    /**
     * Returns an Observable that is notified every time [setSeekBarCurrentValue] is called
     *
     * @return Observable<Int>
     */
    fun onSetSeekBarValue(): Observable<Int> {
        return seekBarValueSubject
    }

    /**
     * Returns an Observable that is notified every time [reportUserProgress] is called
     *
     * @return Observable<Int>
     */
    fun onProgressChanged(): Observable<Int> {
        return userProgressSubject
    }

    /**
     * Returns an Observable that is notified every time [setPlayButtonInPlayMode] is called
     *
     * @return Observable<Void>
     */
    fun onShowPlayButton(): Observable<Void> {
        return showPlayButtonSubject
    }

    /**
     * Returns an Observable that is notified every time [setPlayButtonInPauseMode] is called
     *
     * @return Observable<Void>
     */
    fun onShowPauseButton(): Observable<Void> {
        return showPauseButtonSubject
    }

    /**
     * Returns an Observable that emits false every time [setPlaybackCompleted] is called
     *
     * @return Observable<Boolean>
     */
    fun onPlaybackCompleted(): Observable<Boolean> {
        return playbackCompletedSubject
    }

    /**
     * Returns an Observable that emits true when [setPlaybackStarted] is called
     * and false when [setPlaybackCompleted] is called
     *
     * @return Observable<Boolean>
     */
    fun hasPlaybackStarted(): Observable<Boolean> {
        // Because the completed subject emits false, merging gives one started/stopped stream:
        // true on start, false on completion, in call order.
        return playbackStartedSubject.mergeWith(playbackCompletedSubject)
    }

    /**
     * Returns an Observable that is notified every time [setReplayPosition] is called
     *
     * @return Observable<Int>
     */
    fun onReplayTriggered(): Observable<Int> {
        return replayPositionSubject
    }

    /**
     * Returns an Observable of the playback states passed to [setPlayerPlaybackState],
     * skipping consecutive repeats of the same state.
     *
     * @return Observable<PlaybackState>
     */
    fun onPlayerPlaybackStateChanged(): Observable<PlaybackState> {
        // Repeated identical states are dropped per subscriber, so calling setPlayerPlaybackState
        // twice with the same state notifies once; a different state in between lets the repeat
        // through again.
        return playerPlaybackStateSubject.distinctUntilChanged()
    }

    /**
     * Returns an Observable that is notified when [setBuddyHandlePressed]
     * is called.
     *
     * @return Observable<Void>
     */
    fun onBuddyHandlePressed(): Observable<Void> {
        return buddyHandlePressedSubject
    }

    /**
     * Returns an Observable that is notified when [setBuddyHandleReleased]
     * is called.
     *
     * @return Observable<Int>
     */
    fun onBuddyHandleReleased(): Observable<Int> {
        return buddyHandleReleasedSubject
    }

    override fun setBasicPlayerControlListener(basicPlayerControlListener: BasicPlayerControlListener?) {
        this.basicPlayerControlListener = basicPlayerControlListener
    }

    override fun setSeekBarCurrentValue(value: Int) {
        seekBarValueSubject.onNext(value)
    }

    override fun setSeekBarMaxValue(maxValue: Int) {
        // Emits before the cached field is updated, so a subscriber that calls getSeekBarMaxValue
        // during onNext still reads the previous maximum.
        seekBarMaxValueSubject.onNext(maxValue)
        this.seekBarMaxValue = maxValue
    }

    override fun getSeekBarMaxValue(): Int {
        return this.seekBarMaxValue
    }

    /**
     * Separate from setSeekBarCurrentValue so progress reported by the user and position set by
     * the player reach different subscribers.
     */
    fun reportUserProgress(progress: Int) {
        userProgressSubject.onNext(progress)
    }

    override fun setPlayButtonInPlayMode() {
        // RxJava 1 subjects accept null, and Void has no instance, so null is the only value these
        // signal-only streams can carry.
        showPlayButtonSubject.onNext(null)
    }

    override fun setPlayButtonInPauseMode() {
        showPauseButtonSubject.onNext(null)
    }

    fun setPlaybackStarted() {
        playbackStartedSubject.onNext(true)
    }

    fun setPlaybackCompleted() {
        // Emits false rather than true so the same stream can feed both onPlaybackCompleted and
        // hasPlaybackStarted.
        playbackCompletedSubject.onNext(false)
    }

    fun setReplayPosition(position: Int) {
        replayPositionSubject.onNext(position)
    }

    fun setPlayerPlaybackState(playbackState: PlaybackState) {
        playerPlaybackStateSubject.onNext(playbackState)
    }

    fun setBuddyHandlePressed() {
        buddyHandlePressedSubject.onNext(null)
    }

    fun setBuddyHandleReleased(position: Int) {
        buddyHandleReleasedSubject.onNext(position)
    }
}
