/*
 * Binds each PersonaSection row to the item_persona layout, setting its name, selection state,
 * avatar icon, swap-buddy button visibility and click handlers. The bound persona is stored as a
 * view tag and read back inside the click listeners. Because of this, a recycled holder reports
 * the persona it currently shows rather than the one it showed earlier.
 */
package com.welravel.skykids.persona.picker.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welravel.skykids.R
import com.welravel.skykids.ViewIds
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.extensions.ViewUtils
import com.welravel.skykids.model.persona.Persona
import com.welravel.skykids.widget.TightTextView
import com.welravel.skykids.widget.button.PersonaGlassButton

class PersonaAdapterDelegate(
        viewType: Int,
        private val personaClickListener: (Persona) -> Unit,
        private val swapBuddyClickListener: (Persona) -> Unit
) : AdapterDelegate<List<Section>>(viewType) {
    /**
     * onBindViewHolder casts to PersonaSection without checking, so it relies on this test having
     * claimed the position.
     */
    override fun isForViewType(items: List<Section>, position: Int): Boolean {
        return items[position] is PersonaSection
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return KidsViewHolder(ViewUtils.inflate(parent, R.layout.item_persona))
    }

    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
        val persona = (items[position] as PersonaSection).persona
        val itemView: View = holder.itemView
        val isSelected = (items[position] as PersonaSection).isSelected

        itemView.setTag(R.id.persona, persona)
        itemView.contentDescription = persona.name

        val personaNameTextView: TextView = itemView.findViewById(ViewIds.personaNameTextView)
        personaNameTextView.text = persona.name
        // findViewById gives null when the view is absent, and the safe calls then skip visibility
        // and listener setup.
        val swapBuddyButton: TightTextView? = itemView.findViewById(ViewIds.swapBuddyButton)
        swapBuddyButton?.visibility = if (isSelected) View.VISIBLE else View.GONE

        itemView.findViewById<PersonaGlassButton>(ViewIds.personaGlassButton).isSelected = isSelected
        // With buddy resources present, the glass icon follows the selection state; without them,
        // the placeholder is shown whether or not the row is selected.
        with(persona.avatar) {
            val resources = buddy?.resources
            if (resources != null) {
                itemView.findViewById<PersonaGlassButton>(ViewIds.personaGlassButton)
                        .setIcon(if (isSelected) resources.glassSelectedState
                                 else resources.glassNormalState
                        )
            } else {
                itemView.findViewById<PersonaGlassButton>(ViewIds.personaGlassButton)
                        .setIcon(R.drawable.profile_avatar_placeholder)
            }
        }
        // The listeners are set again on every bind and replace those from the previous bind of
        // this holder.
        swapBuddyButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                swapBuddyClickListener.invoke(itemView.getTag(R.id.persona) as Persona)
            }
        })

        itemView.findViewById<PersonaGlassButton>(ViewIds.personaGlassButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                personaClickListener.invoke(itemView.getTag(R.id.persona) as Persona)
            }
        })

        // Tapping the name reports the same persona click as tapping the glass button.
        itemView.findViewById<TextView>(ViewIds.personaNameTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                personaClickListener.invoke(itemView.getTag(R.id.persona) as Persona)
            }
        })
    }
}
