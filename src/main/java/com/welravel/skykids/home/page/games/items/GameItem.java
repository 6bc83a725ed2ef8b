/*
 * Item whose value is a single game, passed straight to Item.
 */
package com.welravel.skykids.home.page.games.items;

import com.welravel.service.dataservice.model.Game;

public class GameItem extends Item<Game> {

    public GameItem(Game game) {
        super(game);
    }

}
