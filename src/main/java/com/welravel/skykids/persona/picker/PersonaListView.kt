/*
 * Renders the picker's persona rows for either presenter. Each show call rebuilds a list of
 * sections, and an adapter built on AdapterDelegatesManager picks a delegate for each section to
 * draw it. Persona clicks and the add row's click go out through two subjects that the presenter
 * observes. The phone flag, read from resources, decides both the presenter and the list's
 * orientation.
 */
package com.welravel.skykids.persona.picker

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.welravel.skykids.BasePresenter
import com.welravel.skykids.LifecycleView
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.AdapterDelegatesManager
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.model.persona.Persona
import com.welravel.skykids.persona.PersonaOperation
import com.welravel.skykids.persona.picker.adapter.PersonaAdapterDelegate
import com.welravel.skykids.persona.picker.adapter.PersonaAddedSubTitleSection
import com.welravel.skykids.persona.picker.adapter.PersonaDeletedSubTitleSection
import com.welravel.skykids.persona.picker.adapter.PersonaSection
import com.welravel.skykids.persona.picker.adapter.PersonaSubTitleSection
import com.welravel.skykids.persona.picker.adapter.PersonaUpdatedSubTitleSection
import com.welravel.skykids.persona.picker.phone.PhonePersonaPickerPresenter
import com.welravel.skykids.persona.picker.tablet.TabletPersonaPickerPresenter
import rx.Observable
import rx.subjects.PublishSubject

/**
 * The persona picker's list: a vertical list with the last change noted and an "add" row on
 * phones, a row of personas (the sleeping ones marked) on tablets. Clicks go to its presenter.
 */
class PersonaListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        RecyclerView(context, attrs), LifecycleView, PhonePersonaPickerPresenter.View, TabletPersonaPickerPresenter.View {

    /**
     * Publish subjects hand clicks only to current subscribers, so a click while the presenter is
     * unsubscribed is dropped.
     */
    private val personaClicked = PublishSubject.create<Persona>()
    private val addClicked = PublishSubject.create<Void>()
    private val sections = ArrayList<Section>()
    /**
     * View types 0, 1 and 2 tell the persona, subtitle and add rows apart. Both persona callbacks
     * feed the same subject, so the presenter sees one click stream.
     */
    private val delegates = AdapterDelegatesManager<List<Section>>().apply {
        addDelegate(PersonaAdapterDelegate(0, { personaClicked.onNext(it) }, { personaClicked.onNext(it) }))
        addDelegate(SubTitleDelegate(1))
        addDelegate(AddDelegate(2))
    }

    /**
     * The phone presenter calls the four-argument showPersonas and the tablet presenter the
     * three-argument one.
     */
    override val presenter: BasePresenter = SkyKidsApplication.from(context).screenManager.let {
        if (context.resources.getBoolean(R.bool.phone)) it.createPhonePersonaPicker(this) else it.createTabletPersonaPicker(this)
    }

    init {
        layoutManager = LinearLayoutManager(context, if (context.resources.getBoolean(R.bool.phone)) VERTICAL else HORIZONTAL, false)
        // The adapter reads the shared sections list directly, so the list must be filled before
        // notifyDataSetChanged.
        delegates.setRecyclerView(this)
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemViewType(position: Int): Int = delegates.getItemViewType(sections, position)
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = delegates.onCreateViewHolder(parent, viewType)
            override fun onBindViewHolder(holder: ViewHolder, position: Int) = delegates.onBindViewHolder(sections, position, holder)
            override fun getItemCount(): Int = sections.size
        }
    }

    /**
     * For an update of Ann, with personas Ann and Bob, Bob active and adding allowed, this builds
     * four rows: the updated subtitle, Ann unselected, Bob selected and the add row.
     */
    override fun showPersonas(personas: List<Persona>, selected: Persona?, operation: PersonaOperation?, canAddPersona: Boolean) {
        sections.clear()
        when (operation) {
            is PersonaOperation.Create -> sections.add(PersonaAddedSubTitleSection(operation.persona.name))
            is PersonaOperation.Update -> sections.add(PersonaUpdatedSubTitleSection(operation.persona.name))
            is PersonaOperation.Delete -> sections.add(PersonaDeletedSubTitleSection(operation.persona.name))
            null -> Unit
        }
        // Selection compares by equality; a null selected persona leaves every row unselected.
        personas.forEach { sections.add(PersonaSection(it, it == selected)) }
        if (canAddPersona) {
            sections.add(AddSection)
        }
        // Every row is redrawn, since the list is rebuilt from scratch.
        adapter?.notifyDataSetChanged()
    }

    override fun showPersonas(personas: List<Persona>, selected: Persona?, sleeping: List<Persona>) {
        sections.clear()
        // A sleeping persona shows unselected, so only the awake active one looks chosen.
        personas.forEach { sections.add(PersonaSection(it, it == selected && it !in sleeping)) }
        adapter?.notifyDataSetChanged()
    }

    override fun onPersonaClicked(): Observable<Persona> = personaClicked

    override fun onAddPersonaClicked(): Observable<Void> = addClicked

    /**
     * A single object, matched by identity in AddDelegate.
     */
    private object AddSection : Section

    private class SubTitleDelegate(viewType: Int) : AdapterDelegate<List<Section>>(viewType) {
        /**
         * Matches only subtitle rows; its TextView is created bare and filled on bind.
         */
        override fun isForViewType(items: List<Section>, position: Int) = items[position] is PersonaSubTitleSection
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = object : ViewHolder(TextView(parent.context)) {}
        override fun onBindViewHolder(items: List<Section>, position: Int, holder: ViewHolder) {
            val section = items[position] as PersonaSubTitleSection
            (holder.itemView as TextView).apply {
                // The section's string resource takes the persona name as its format argument.
                text = context.getString(section.titleRes, section.personaName)
                setTextColor(context.resources.getColor(section.colorRes))
            }
        }
    }

    /**
     * Inner, so it can reach the outer list's add subject.
     */
    private inner class AddDelegate(viewType: Int) : AdapterDelegate<List<Section>>(viewType) {
        override fun isForViewType(items: List<Section>, position: Int) = items[position] === AddSection
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = object : ViewHolder(TextView(parent.context).apply {
            setText(R.string.persona_picker_add)
        }) {}
        override fun onBindViewHolder(items: List<Section>, position: Int, holder: ViewHolder) {
            // The listener is set again on each bind and emits null, the only value a Void stream
            // can carry.
            holder.itemView.setOnClickListener { addClicked.onNext(null) }
        }
    }
}
