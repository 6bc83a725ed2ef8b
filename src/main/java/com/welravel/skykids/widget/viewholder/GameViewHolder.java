/*
 * Keeps the bound Game in a field and sets the item view's content description to its title, so
 * accessibility services announce the game's name.
 */
package com.welravel.skykids.widget.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welravel.service.dataservice.model.Game;

/**
 * A game tile in the tablet mix (layout item_mix_game); the adapter sets its click listener.
 */
public class GameViewHolder extends RecyclerView.ViewHolder {

    private Game game;

    public GameViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Game game) {
        this.game = game;
        itemView.setContentDescription(game.getTitle());
    }
}
