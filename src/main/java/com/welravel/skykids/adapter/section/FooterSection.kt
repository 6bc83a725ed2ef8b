package com.welravel.skykids.adapter.section

/**
 * The space at the foot of a list.
 */
object FooterSection : Section
