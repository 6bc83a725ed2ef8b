/*
 * Fills PlayNextEpisodeView's fields: five child views found by id with a type check, three pixel
 * dimensions and two format strings read from resources. The constructor does all the work at
 * binding time. unbind clears only the view fields and then refuses to run again.
 */
package com.welravel.skykids.widget;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.page.TileView;

public class PlayNextEpisodeView_ViewBinding implements Unbinder {
    private PlayNextEpisodeView target;

    public PlayNextEpisodeView_ViewBinding(PlayNextEpisodeView target, View view) {
        this.target = target;

        // A missing id or a view of another type makes the lookup throw with the quoted field name
        // in its message.
        target.tileView = Utils.findRequiredViewAsType(view,
                R.id.tileview, "field 'tileView'", TileView.class);
        target.glassView = Utils.findRequiredViewAsType(view,
                R.id.imageview_glass, "field 'glassView'", ImageView.class);
        target.decorationView = Utils.findRequiredViewAsType(view,
                R.id.imageview_decoration, "field 'decorationView'", ImageView.class);
        target.firstRowTextSwitcher = Utils.findRequiredViewAsType(view,
                R.id.textswitcher_episode_first_row, "field 'firstRowTextSwitcher'",
                TextSwitcher.class);
        target.secondRowTextView = Utils.findRequiredViewAsType(view,
                R.id.textview_episode_second_row, "field 'secondRowTextView'", TextView.class);

        // Resources are fetched once and reused for every dimension and string below.
        Resources resources = view.getContext().getResources();

        // getDimensionPixelSize converts the dimension to whole pixels, rounding it and keeping
        // any non-zero size at one pixel or more.
        target.tileWidth = resources.getDimensionPixelSize(R.dimen.show_and_episode_tile_width);
        target.tileHeight = resources.getDimensionPixelSize(R.dimen.show_tile_height);

        target.playNextShowTitleWidth = resources.getDimensionPixelSize(R.dimen.play_next_show_title_width);

        target.ageBadgeFormat = resources.getString(R.string.episode_age_rating_badge_format_string);
        target.ageBadgeWithSuffixFormat = resources.getString(R.string.episode_age_rating_badge_format_string_with_suffix);
    }

    @Override
    public void unbind() {
        PlayNextEpisodeView target = this.target;
        // A second unbind call finds the target already cleared and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // Dimension and string fields are left unchanged; only the view references are released.
        target.tileView = null;
        target.glassView = null;
        target.decorationView = null;
        target.firstRowTextSwitcher = null;
        target.secondRowTextView = null;
    }
}
