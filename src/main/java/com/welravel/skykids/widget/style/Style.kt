/*
 * Marker type for item styles; it declares no members.
 */
package com.welravel.skykids.widget.style

interface Style
