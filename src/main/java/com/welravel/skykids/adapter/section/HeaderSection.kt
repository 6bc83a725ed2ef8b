/*
 * Renderers resolve marginTop and marginBottom as dimension resources, not pixels.
 */
package com.welravel.skykids.adapter.section

/**
 * A header row; the margins are dimension resource ids.
 */
interface HeaderSection : Section {
    val marginTop: Int
    val marginBottom: Int
}
