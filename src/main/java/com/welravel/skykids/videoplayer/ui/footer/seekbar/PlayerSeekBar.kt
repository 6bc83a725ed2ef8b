/*
 * A footer seek bar that draws a buddy-themed thumb and passes touch and drag events to
 * PlayerSeekBarPresenter as progress values. SeekBar listener callbacks feed three
 * PublishSubjects, which the presenter reads through the View methods. The presenter is created
 * last in init, through the application's screenManager, after the bar has set its padding,
 * progress drawable and listener. PublishSubjects keep no past values, so a subscriber sees only
 * events sent after it subscribes.
 */
package com.welravel.skykids.videoplayer.ui.footer.seekbar

import android.content.Context
import android.os.Build
import android.support.v7.widget.AppCompatSeekBar
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.SeekBar
import com.welravel.skykids.LifecycleView
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.model.avatar.Buddy
import rx.Observable
import rx.subjects.PublishSubject

class PlayerSeekBar : AppCompatSeekBar, SeekBar.OnSeekBarChangeListener, LifecycleView, PlayerSeekBarPresenter.View {

    /**
     * Press and release emit the progress at that moment, not a change in progress.
     */
    private val buddyHandlePressedSubject : PublishSubject<Int> = PublishSubject.create()
    private val buddyHandleReleasedSubject : PublishSubject<Int> = PublishSubject.create()
    private val userSeekChangedSubject : PublishSubject<Int> = PublishSubject.create()

    override val presenter : PlayerSeekBarPresenter

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Horizontal padding is zeroed so the track spans the full width. Top and bottom padding
        // are kept.
        setPadding(0, paddingTop, 0, paddingBottom)
        progressDrawable = ContextCompat.getDrawable(context, R.drawable.player_scrubber_progress)
        setOnSeekBarChangeListener(this)

        // splitTrack exists only from API 21. Turning it off draws the track unbroken beneath the
        // thumb.
        if (Build.VERSION.SDK_INT >= 21) {
            splitTrack = false
        }

        presenter = SkyKidsApplication.from(context).screenManager.createSeekBar(this)
    }

    override fun setBuddy(buddy: Buddy) {
        thumb = ContextCompat.getDrawable(context, buddy.resources.seekBarDrawable)
        // The offset is a quarter of the thumb's width, so a 40px thumb gives 10px.
        thumbOffset = thumb.intrinsicWidth / 4
    }

    override fun onBuddyHandlePressed(): Observable<Int> = buddyHandlePressedSubject

    override fun onBuddyHandleReleased(): Observable<Int> = buddyHandleReleasedSubject

    override fun onUserSeek(): Observable<Int> = userSeekChangedSubject

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress set from code is ignored, so only the user's drags reach onUserSeek.
        if (fromUser) {
            userSeekChangedSubject.onNext(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        buddyHandlePressedSubject.onNext(progress)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        buddyHandleReleasedSubject.onNext(progress)
    }

}
