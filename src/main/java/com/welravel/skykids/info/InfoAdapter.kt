/*
 * Shows documents as plain Buttons made in code, one per entry. setDocuments replaces the whole
 * list and redraws every row, and a tap passes that row's DocumentSection to onClick.
 */
package com.welravel.skykids.info

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.Button
import com.welravel.skykids.extensions.getStringFromIdentifierName

/**
 * The info screen's grid of document buttons; a tap hands the document to onClick.
 */
class InfoAdapter(private val onClick: (DocumentSection) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var documents: List<DocumentSection> = emptyList()

    fun setDocuments(documents: List<DocumentSection>) {
        // The caller's list is kept as given and nothing else calls notify, so later edits to it
        // show only after another setDocuments.
        this.documents = documents
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(Button(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val document = documents[position]
        (holder.itemView as Button).apply {
            // The title key names a string resource; without one the key itself is shown.
            text = getStringFromIdentifierName(resources, context, document.titleKey, document.titleKey)
            setOnClickListener { onClick(document) }
        }
    }

    override fun getItemCount(): Int = documents.size
}
