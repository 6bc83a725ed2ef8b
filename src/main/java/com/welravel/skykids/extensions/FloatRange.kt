package com.welravel.skykids.extensions

/**
 * A range of floats, from start to end.
 */
data class FloatRange(val start: Float, val end: Float) {

    /**
     * Maps value from this range onto the other one, keeping its relative place: with this range
     * 0..1 and the other 0.8..1, 0.5 gives 0.9.
     */
    fun interpolate(other: FloatRange, value: Float): Float =
            other.start + (value - start) / (end - start) * (other.end - other.start)
}
