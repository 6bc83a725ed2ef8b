/*
 * Turns a game section into a clickable list item. The base delegate gets a click handler that
 * passes on the section's game, and this class inflates the game layout. Each view holder then
 * fills in the image, the three text rows and an accessibility label from the bound section.
 * Subclasses fix the concrete section type and the view type.
 */
package com.welravel.skykids.adapter.delegate

import android.view.View
import android.view.ViewGroup
import com.welravel.service.dataservice.model.Game
import com.welravel.skykids.R
import com.welravel.skykids.adapter.section.GameSection
import com.welravel.skykids.common.image.Transformations
import com.welravel.skykids.extensions.inflate
import com.welravel.skykids.widget.content.ChannelItemText
import com.welravel.skykids.widget.content.GameItemImage
import com.welravel.skykids.widget.content.ItemTextBinder

abstract class GameAdapterDelegate<T : GameSection>(
    gameClickListener: (Game) -> Unit,
    viewType: Int
) : ChannelItemAdapterDelegate<T>(
    { contentSection -> gameClickListener.invoke(contentSection.game) },
    viewType
) {

    override fun inflateView(parent: ViewGroup) = parent.inflate(R.layout.item_game)

    override fun createViewHolder(view: View) = GameViewHolder(view)

    inner class GameViewHolder(view: View) : ChannelItemAdapterDelegate<T>.ChannelItemViewHolder(view) {
        override fun bindContent(view: View, contentSection: T,position: Int) {
            with(itemView.findViewById<GameItemImage>(R.id.gameImage)) {
                // The same placeholder drawable covers both the empty and the error case.
                setContentImage(contentSection.game.thumbnailUrl,
                        R.drawable.game_empty_data_set,
                        R.drawable.game_empty_data_set,
                        Transformations.gameTransformation)
                setIconImage(R.drawable.play_game_icon)
            }

            with(itemView.findViewById<ChannelItemText>(R.id.gameText)) {
                setTitleText(ItemTextBinder(contentSection.title))
                // Falls back from show name to content provider to the app name, so the row never
                // gets null; for example, a game with no show name but provider "Kids" shows
                // "Kids".
                setSecondRowText(
                    ItemTextBinder(contentSection.game.showName
                        ?: contentSection.game.tvContentProvider ?: context.getString(R.string.app_name)
                    )
                )
                // Third row keeps the default text and only sets the flag explicitly
                setThirdRowText(ItemTextBinder(visible = false))
            }

            // The play phrase, formatted with the game's title, becomes the argument of the
            // general button string, and the result goes on the passed view rather than on a child
            // view.
            view.contentDescription = view.resources.getString(
                    R.string.general_button_accessibility,
                    view.resources.getString(
                        R.string.games_play_action_accessibility, contentSection.game.title
                    )
            )
        }
    }
}
