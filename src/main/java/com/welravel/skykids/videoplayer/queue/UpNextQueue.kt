/*
 * Tracks a play queue whose head is the item now playing and decides when to offer the second item
 * as "up next". The host implements UpNextable and feeds in time ticks, seeks and clicks. Near the
 * end of the item, showUpNext fires once. The shownUpNext flag stops it repeating until a seek
 * back, or resetUpNextState, re-arms it.
 */
package com.welravel.skykids.videoplayer.queue

class UpNextQueue<Playable>(
        list: List<Playable>,
        private val upNextable: UpNextable<Playable>)
{

    private var queue = list
    private var shownUpNext: Boolean = false

    // Longer videos offer the next item earlier before their end
    private fun firstItemThreshold() =
            if (upNextable.getCurrentPlaybackDuration() > 3 * 60 * 1000) 20 * 1000 else 10 * 1000

    /**
     * Throws NoSuchElementException if the queue was built from an empty list.
     */
    fun first(): Playable = queue.first()

    fun resetUpNextState()
    {
        shownUpNext = false
    }

    fun upNextClicked()
    {
        if(queue.size >= 2)
        {
            // The offered item becomes the new head, and the host receives the whole remaining
            // list.
            queue = queue.drop(1)
            upNextable.playNextItem(queue)
        }
    }

    fun scrubbedToPosition(position: Int)
    {
        // For a 300000 ms item the threshold is 20000, so seeking below 280000 re-arms the prompt.
        if(position < upNextable.getCurrentPlaybackDuration() - firstItemThreshold() )
        {
            shownUpNext = false
        }
    }

    fun onCurrentTimeUpdated(currentTimeInMilliseconds: Int, upNextEnabled: Boolean)
    {
        if(upNextEnabled && queue.size >= 2)
        {
            val upNextStart = upNextable.getCurrentPlaybackDuration() - firstItemThreshold()
            // A time exactly equal to upNextStart matches neither branch, so nothing changes on
            // that tick.
            if (currentTimeInMilliseconds < upNextStart)
            {
                upNextable.hideUpNext()
            }
            else if (currentTimeInMilliseconds > upNextStart
                    && !shownUpNext)
            {
                shownUpNext = true
                // Index 1 is safe because of the size check above.
                upNextable.showUpNext(queue[1])
            }
        }
    }

    interface UpNextable<Playable>
    {
        fun hideUpNext()
        fun showUpNext(episode: Playable)

        fun getCurrentPlaybackDuration() : Int
        fun playNextItem(episodes: List<Playable>)

    }

}
