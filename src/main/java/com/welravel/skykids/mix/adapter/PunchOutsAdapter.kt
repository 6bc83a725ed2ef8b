/*
 * Binds a list of Characters to item_character tiles, each with a title, image and accessibility
 * label. setItems replaces the list and redraws every tile. A tap hands the character to
 * showClickListener, and styleLookUp gives every view type grid spacing.
 */
package com.welravel.skykids.mix.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welravel.service.dataservice.model.Character
import com.welravel.service.dataservice.model.Show
import com.welravel.skykids.R
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.inflate
import com.welravel.skykids.image.ImageLoader
import com.welravel.skykids.widget.style.GridSpacing
import com.welravel.skykids.widget.style.Style
import com.welravel.skykids.widget.style.StyleLookUp

/**
 * The characters of a punch-out row; a press opens the character's show.
 */
class PunchOutsAdapter(private val showClickListener: (Show) -> Unit, private val spanCount: Int) : RecyclerView.Adapter<KidsViewHolder>() {

    private var items: List<Character> = emptyList()

    val styleLookUp: StyleLookUp = object : StyleLookUp {
        // A new GridSpacing is built on each call, whatever the view type.
        override fun getStyle(viewType: Int): Style = GridSpacing()
    }

    fun setItems(characters: List<Character>) {
        items = characters
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KidsViewHolder = KidsViewHolder(parent.inflate(R.layout.item_character))

    override fun onBindViewHolder(holder: KidsViewHolder, position: Int) {
        val character = items[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.textview_character_title).text = character.title
            contentDescription = character.title
            // With placeholderRes 0 no placeholder resource is set. This overload neither resizes
            // nor fits, so the thumbnail loads at its decoded size.
            ImageLoader.load(findViewById<ImageView>(R.id.imageview_character), character.thumbnailUrl, placeholderRes = 0)
            // The character itself is what the listener receives.
            setOnClickListener { showClickListener(character) }
        }
    }
}
