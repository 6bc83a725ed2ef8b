/*
 * Holds one character tile. It binds the selection, image and title views, and setCharacter loads
 * the thumbnail at the bound tile size and sets the title and its accessibility description.
 */
package com.welravel.skykids.home.page;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.service.dataservice.model.Character;
import com.welravel.skykids.R;
import com.welravel.skykids.common.image.ImageLoader;

public class CharacterViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.imageview_character_selection)
    ImageView selectionImageView;

    @BindView(R.id.imageview_character)
    ImageView characterImageView;

    @BindView(R.id.textview_character_title)
    TextView characterTitleView;

    @BindDimen(R.dimen.character_tile_width)
    int tileWidth;

    @BindDimen(R.dimen.character_tile_height)
    int tileHeight;

    /**
     * Kept so callers can read back the shown character; it is null until setCharacter runs.
     */
    private Character character;

    public CharacterViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setSelected(boolean isSelected) {
        selectionImageView.setSelected(isSelected);
    }

    public Character getCharacter() {
        return character;
    }

    public void setCharacter(Character character) {
        this.character = character;

        loadThumbnail(character.getThumbnailUrl());
        characterTitleView.setText(character.getTitle());
        // The description is the formatted button string for the title, followed by a comma and
        // the episodes hint.
        characterTitleView.setContentDescription(characterTitleView.getResources()
                                                         .getString(R.string.general_button_accessibility, character.getTitle())
                                                         + ", " + characterTitleView.getResources().getString(R.string.mix_channel_episodes_accessibility_hint));
    }

    private void loadThumbnail(String characterThumbnail) {
        // Requests the image resized to the bound tile width and height in RGB_565, passing the
        // empty data set drawable to the loader as well.
        ImageLoader.loadUrlResized(characterImageView.getContext(), characterThumbnail, Bitmap.Config.RGB_565, tileWidth, tileHeight, R.drawable.channel_character_empty_data_set_1, characterImageView);
    }
}
