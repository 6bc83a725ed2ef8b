package com.welravel.skykids.extensions

import android.support.annotation.XmlRes
import android.widget.TextView

/**
 * Sets the text that a territory map resource names for the territory (see
 * getTerritorySpecificStringId).
 */
fun setTextForCountry(textView: TextView, @XmlRes mapResId: Int, territory: String) {
    textView.setText(textView.resources.getTerritorySpecificStringId(textView.context, territory, mapResId))
}
