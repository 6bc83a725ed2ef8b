/*
 * Binds a game tile holder to its inflated tile layout. The constructor finds the image view and
 * the two text views under the source view, and fails if one is absent or of another type. It also
 * reads the tile width and height as pixel sizes from the source's resources. unbind clears only
 * the three view fields and works once; a second call throws IllegalStateException.
 */
package com.welravel.skykids.home.page.games;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class GameTileAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private GameTileAdapterDelegate.ViewHolder target;

  public GameTileAdapterDelegate$ViewHolder_ViewBinding(GameTileAdapterDelegate.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageview_play_tile, "field 'imageView'", ImageView.class);
    target.gameTitleTextView = Utils.findRequiredViewAsType(source, R.id.textview_game_title, "field 'gameTitleTextView'", TextView.class);
    target.gamePartnerTextView = Utils.findRequiredViewAsType(source, R.id.textview_game_partner, "field 'gamePartnerTextView'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // Whole pixel sizes; GameTileAdapterDelegate passes them to the image loader each time a tile
    // is bound.
    target.gameTileHeight = res.getDimensionPixelSize(R.dimen.play_max_tile_height);
    target.gameTileWidth = res.getDimensionPixelSize(R.dimen.play_max_tile_width);
  }

  @Override
  public void unbind() {
    GameTileAdapterDelegate.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.gameTitleTextView = null;
    target.gamePartnerTextView = null;
  }
}
