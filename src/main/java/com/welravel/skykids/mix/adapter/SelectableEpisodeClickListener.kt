package com.welravel.skykids.mix.adapter

import com.welravel.skykids.downloads.phones.select.adapter.SelectableEpisodeSection

/**
 * What a press on a selectable episode tile hands on.
 */
typealias SelectableEpisodeClickListener = (SelectableEpisodeSection) -> Unit
