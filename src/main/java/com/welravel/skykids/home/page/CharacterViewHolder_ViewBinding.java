/*
 * Binds CharacterViewHolder's three views by id and reads its tile width and height from resources
 * as pixel sizes, then nulls the views on unbind.
 */
package com.welravel.skykids.home.page;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class CharacterViewHolder_ViewBinding implements Unbinder {
  private CharacterViewHolder target;

  public CharacterViewHolder_ViewBinding(CharacterViewHolder target, View source) {
    this.target = target;

    target.selectionImageView = Utils.findRequiredViewAsType(source, R.id.imageview_character_selection, "field 'selectionImageView'", ImageView.class);
    target.characterImageView = Utils.findRequiredViewAsType(source, R.id.imageview_character, "field 'characterImageView'", ImageView.class);
    target.characterTitleView = Utils.findRequiredViewAsType(source, R.id.textview_character_title, "field 'characterTitleView'", TextView.class);

    // getDimensionPixelSize converts each dimension to whole pixels for the current display.
    Resources res = source.getContext().getResources();
    target.tileWidth = res.getDimensionPixelSize(R.dimen.character_tile_width);
    target.tileHeight = res.getDimensionPixelSize(R.dimen.character_tile_height);
  }

  @Override
  public void unbind() {
    CharacterViewHolder target = this.target;
    // A second unbind throws, because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the views are cleared, and the two int dimensions keep their values.
    target.selectionImageView = null;
    target.characterImageView = null;
    target.characterTitleView = null;
  }
}
