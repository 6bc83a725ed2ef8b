package com.welravel.skykids.adapter.section

/**
 * A row that shows one piece of content (an episode, a game); a marker, each kind names its own
 * fields.
 */
interface ContentSection : Section
