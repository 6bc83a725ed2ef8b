package com.welravel.skykids.mix

/**
 * The active persona changed: the screen's title follows its name (and its accessibility label too
 * when accessible).
 */
data class SelectPersona(val name: String, val accessible: Boolean)
