package com.welravel.skykids.adapter.section

/**
 * A tile of content (an episode or a game).
 */
interface ContentSection : Section
