/*
 * Builds GridBaseAdapter directly, with a span table, a style table, a span count of 3 and Rows
 * delegates that claim rows by matching text. The first test shows the view type coming from the
 * claiming delegate, a type missing from the span table filling the row and one missing from the
 * style table getting DefaultStyle; the second shows that a row no delegate claims makes
 * getItemViewType throw IllegalArgumentException.
 */
package com.welravel.skykids.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welravel.skykids.widget.style.DefaultStyle;
import com.welravel.skykids.widget.style.GridSpacing;
import com.welravel.skykids.widget.style.Style;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The grid that the home rails are laid out on: each row goes to the delegate that claims it, a
 * view type missing from the span table spans the whole row, and one missing from the style table
 * gets the default style.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridBaseAdapterTest {

    private final Style spacing = new GridSpacing();

    @Test
    public void rowsGoToTheirDelegatesAndTakeTheirSpansAndStyles() {
        // Both tables map view type 1 to a span of 1 and to the spacing style; view type 2, the
        // header, is in neither.
        GridBaseAdapter<String> adapter = new GridBaseAdapter<String>(
                Collections.singletonMap(1, 1), Collections.singletonMap(1, spacing), 3, null,
                new Rows(1, "tile"), new Rows(2, "header")) { };
        adapter.setData(Arrays.asList("header", "tile", "tile"));

        assertEquals(3, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(0));
        // The header has no span entry, so it spans the full 3 columns, while a tile keeps the 1
        // from the table.
        assertEquals(3, adapter.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, adapter.getSpanSizeLookup().getSpanSize(1));
        assertSame(spacing, adapter.getStyleLookup().getStyle(1));
        // Type 2 has no style entry, so the lookup falls back to DefaultStyle.INSTANCE; since
        // position 2 holds a tile of type 1, this shows getStyle is keyed by view type.
        assertSame(DefaultStyle.INSTANCE, adapter.getStyleLookup().getStyle(2));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aRowNoDelegateClaimsIsRefused() {
        // Both tables are null here; the failure comes from getItemViewType, not from setData.
        GridBaseAdapter<String> adapter = new GridBaseAdapter<String>(null, null, 3, null, new Rows(1, "tile")) { };
        adapter.setData(Collections.singletonList("promo"));
        adapter.getItemViewType(0);
    }

    /** Claims the rows equal to its text. */
    private static final class Rows extends AdapterDelegate<List<String>> {
        private final String text;

        Rows(int viewType, String text) {
            super(viewType);
            this.text = text;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Binding does nothing, so a holder around an empty View is enough.
            return new RecyclerView.ViewHolder(new View(RuntimeEnvironment.getApplication())) { };
        }

        @Override
        public boolean isForViewType(List<String> items, int position) {
            // A row is claimed when its text equals the delegate's text exactly, case included.
            return items.get(position).equals(text);
        }

        @Override
        public void onBindViewHolder(List<String> items, int position, RecyclerView.ViewHolder holder) {
        }
    }
}
