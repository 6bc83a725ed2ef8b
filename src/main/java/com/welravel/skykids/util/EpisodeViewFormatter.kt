package com.welravel.skykids.util

/**
 * The episode tiles' name for the title formatter.
 */
typealias EpisodeViewFormatter = TitleFormatter
